/*
 * Sends the screens' analytics through the Tracker that FactoryRegistry.getFactory() returns, the
 * same call ViewModelFactory uses for its view models. Most methods go through send, which names
 * the event, attaches each argument under a fixed snake_case key and sends it at once. The
 * exceptions are newEventBuilder, which returns an unsent event, and the two screen methods, which
 * call screen instead. Property values come only from the arguments other than the Context.
 * Several methods share one event name but attach different property sets.
 */
package com.dorvetec.tigomoney.util.analytics

import android.content.Context
import com.dorvetec.tigomoney.analytics.Tracker
import com.dorvetec.tigomoney.model.Transaction4
import com.dorvetec.tigomoney.util.FactoryRegistry

/**
 * The screens' analytics calls: each one is an event (or a screen) of the app's Tracker, so it
 * goes to the app's own tracking endpoints; the arguments become the event's properties.
 */
object Analytics {

    /**
     * Only trackScreenWithVersion uses this, appending it directly to the screen name.
     */
    private const val APP_VERSION_NAME = "5.4.1"

    /**
     * Builds a new event on each call, so properties from one call never carry into the next.
     * Pairs are attached in the order given, and a null value is passed to withProperty as it is
     * rather than skipped. Nothing is sent until every pair is on the event.
     */
    private fun send(name: String, vararg properties: Pair<String, Any?>) {
        val event = FactoryRegistry.getFactory().event(name)
        for ((key, value) in properties) event.withProperty(key, value)
        event.send()
    }

    /**
     * Unlike the track methods, this returns the event without sending it. The caller adds its
     * properties and must call send itself, or nothing is recorded.
     */
    @JvmStatic
    fun newEventBuilder(context: Context?, name: String): Tracker.Event = FactoryRegistry.getFactory().event(name)

    @JvmStatic
    fun trackEvent(context: Context?, name: String) = send(name)

    /**
     * The map becomes a pair array for send's vararg, so properties are attached in the map's
     * iteration order. An empty map sends the bare event.
     */
    @JvmStatic
    fun trackEventWithProperties(context: Context?, name: String, properties: Map<String, Any?>) =
        send(name, *properties.toList().toTypedArray())

    /**
     * Calls the tracker's screen method rather than send, so no properties are attached.
     */
    @JvmStatic
    fun trackScreen(context: Context?, name: String) = FactoryRegistry.getFactory().screen(name)

    /**
     * The version is joined with no separator: a name "Home" is tracked as "Home" followed
     * directly by APP_VERSION_NAME.
     */
    @JvmStatic
    fun trackScreenWithVersion(context: Context?, name: String) = trackScreen(context, name + APP_VERSION_NAME)

    /**
     * The error text is the only property, under the key "error"; a null error is still passed as
     * a null property.
     */
    @JvmStatic
    fun trackError(context: Context?, name: String, error: String?) = send(name, "error" to error)

    @JvmStatic
    fun trackLinkClicked(context: Context?, name: String, url: String?, label: String?) =
        send(name, "url" to url, "label" to label)

    @JvmStatic
    fun trackUrlEvent(context: Context?, name: String, url: String?) = send(name, "url" to url)

    @JvmStatic
    fun trackProductClicked(context: Context?, productSection: String?, productName: String?, productCategory: String?,
                            productPosition: Any?, listName: String?, listId: String?, productId: String?) =
        send("Product Clicked", "product_section" to productSection, "product_name" to productName,
            "product_category" to productCategory, "product_position" to productPosition, "list_name" to listName,
            "list_id" to listId, "product_id" to productId)

    /**
     * Takes the same arguments and attaches the same properties as trackTopUpsViewed below; only
     * the event name differs.
     */
    @JvmStatic
    fun trackProductListViewed(context: Context?, listName: String?, items: String?, category: String?) =
        send("Product List Viewed", "list_name" to listName, "items" to items, "category" to category)

    @JvmStatic
    fun trackTopUpsViewed(context: Context?, listName: String?, items: String?, category: String?) =
        send("Top Ups Viewed", "list_name" to listName, "items" to items, "category" to category)

    /**
     * Reads the amounts from the transaction's cent accessors. When receiver() is null, the safe
     * call makes destination null instead of throwing.
     */
    @JvmStatic
    fun trackTransaction(context: Context?, name: String, transaction: Transaction4) =
        send(name, "order_id" to transaction.orderId(), "amount" to transaction.amount_cents(),
            "fee" to transaction.fee_cents(), "price_model" to transaction.priceModel(),
            "destination" to transaction.receiver()?.msisdn())

    /**
     * The event is named by the page argument rather than a fixed name, so each page's failures
     * become separate events carrying the same ten properties.
     */
    @JvmStatic
    fun trackTransactionFailed(ctx: Context?, page: String, orderId: String?, product: String?, productCategory: String?,
                               currency: String?, transactionType: String?, fee: String?, amount: String?,
                               invoiceNumber: String?, errorCode: String?, errorMessage: String?) =
        send(page, "order_id" to orderId, "product" to product, "product_category" to productCategory,
            "currency" to currency, "transaction_type" to transactionType, "fee" to fee, "amount" to amount,
            "invoice_number" to invoiceNumber, "error_code" to errorCode, "error_message" to errorMessage)

    /**
     * Shares the name "Checkout Started" with trackCheckoutStartedDetailed; the two differ only in
     * which properties they attach.
     */
    @JvmStatic
    fun trackCheckoutStarted(context: Context?, orderId: String?, product: String?, transactionType: String?, currency: String?) =
        send("Checkout Started", "order_id" to orderId, "product" to product, "transaction_type" to transactionType,
            "currency" to currency)

    @JvmStatic
    fun trackCheckoutStartedDetailed(ctx: Context?, orderId: String?, item: String?, source: String?, paymentMethod: String?,
                                     transactionType: String?, selfAccount: String?, selectedCategory: String?,
                                     product: String?, productCategory: String?, currency: String?) =
        send("Checkout Started", "order_id" to orderId, "item" to item, "source" to source,
            "payment_method" to paymentMethod, "transaction_type" to transactionType, "self_account" to selfAccount,
            "selected_category" to selectedCategory, "product" to product, "product_category" to productCategory,
            "currency" to currency)

    /**
     * Shares the name "Amount Completed" with trackTransactionAmountCompleted. This one adds
     * transaction_type and msisdn, while the other adds product_category, self_account and reason.
     */
    @JvmStatic
    fun trackAmountCompleted(context: Context?, orderId: String?, product: String?, transactionType: String?,
                             destination: String?, currency: String?, msisdn: String?, fee: String?, amount: String?) =
        send("Amount Completed", "order_id" to orderId, "product" to product, "transaction_type" to transactionType,
            "destination" to destination, "currency" to currency, "msisdn" to msisdn, "fee" to fee, "amount" to amount)

    @JvmStatic
    fun trackTransactionAmountCompleted(context: Context?, orderId: String?, product: String?, productCategory: String?,
                                        currency: String?, destination: String?, selfAccount: String?, fee: String?,
                                        amount: String?, reason: String?) =
        send("Amount Completed", "order_id" to orderId, "product" to product, "product_category" to productCategory,
            "currency" to currency, "destination" to destination, "self_account" to selfAccount, "fee" to fee,
            "amount" to amount, "reason" to reason)

    /**
     * reason_empty is sent as a Boolean, while every other property here is a string.
     */
    @JvmStatic
    fun trackSetReasonCompleted(context: Context?, orderId: String?, product: String?, productCategory: String?,
                                transactionType: String?, currency: String?, reasonEmpty: Boolean, destination: String?,
                                fee: String?, amount: String?, reason: String?) =
        send("Reason Completed", "order_id" to orderId, "product" to product, "product_category" to productCategory,
            "transaction_type" to transactionType, "currency" to currency, "reason_empty" to reasonEmpty,
            "destination" to destination, "fee" to fee, "amount" to amount, "reason" to reason)

    @JvmStatic
    fun trackDestinationDetailsLoaded(context: Context?, product: String?, transactionType: String?,
                                      recipientType: String?, currency: String?) =
        send("Destination Details Loaded", "product" to product, "transaction_type" to transactionType,
            "recipient_type" to recipientType, "currency" to currency)

    @JvmStatic
    fun trackDestinationContactSelected(context: Context?, product: String?, transactionType: String?,
                                        recipientType: String?, currency: String?, source: String?, msisdn: String?) =
        send("Destination Contact Selected", "product" to product, "transaction_type" to transactionType,
            "recipient_type" to recipientType, "currency" to currency, "source" to source, "msisdn" to msisdn)

    /**
     * Named "QR Expiration", which is a different event from the "QR Expired" sent by
     * trackQrExpired, so the two are counted separately.
     */
    @JvmStatic
    fun trackExpirationEvent(context: Context?, orderId: String?, product: String?, productCategory: String?,
                             currency: String?, selectedCategory: String?, ownPhoneNumber: String?,
                             transactionDetails: String?, itemName: String?, revenueTransaction: String?,
                             funnelId: String?, invoiceNumber: String?, funnelName: String?) =
        send("QR Expiration", "order_id" to orderId, "product" to product, "product_category" to productCategory,
            "currency" to currency, "selected_category" to selectedCategory, "own_phone_number" to ownPhoneNumber,
            "transaction_details" to transactionDetails, "item_name" to itemName,
            "revenue_transaction" to revenueTransaction, "funnel_id" to funnelId, "invoice_number" to invoiceNumber,
            "funnel_name" to funnelName)

    @JvmStatic
    fun trackQrExpired(context: Context?, orderId: String?, product: String?, message: String?) =
        send("QR Expired", "order_id" to orderId, "product" to product, "message" to message)

    /**
     * The three share-receipt methods attach the same four properties and differ only in event
     * name, marking a click, a completion and a failure.
     */
    @JvmStatic
    fun trackShareReceiptClicked(context: Context?, action: String?, msisdn: String?, amount: String?, memo: String?) =
        send("Share Receipt Clicked", "action" to action, "msisdn" to msisdn, "amount" to amount, "memo" to memo)

    @JvmStatic
    fun trackShareReceiptCompleted(context: Context?, action: String?, msisdn: String?, amount: String?, memo: String?) =
        send("Share Receipt Completed", "action" to action, "msisdn" to msisdn, "amount" to amount, "memo" to memo)

    @JvmStatic
    fun trackShareReceiptFailed(context: Context?, action: String?, msisdn: String?, amount: String?, memo: String?) =
        send("Share Receipt Failed", "action" to action, "msisdn" to msisdn, "amount" to amount, "memo" to memo)
}
