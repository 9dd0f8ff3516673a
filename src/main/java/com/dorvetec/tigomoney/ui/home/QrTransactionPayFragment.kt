/*
 * Shows a scanned QR payment request and carries it through fee lookup, two-factor confirmation
 * and payment. onViewCreated fills the recipient, reason, fee and amount rows from the fragment
 * arguments. It then wires btnPay either as a Next button, which asks typeViewModel for a fee, or
 * as a Pay button, which opens the TFA dialog. The fee reply turns the button into Pay, and the
 * entered code sends the payment through payViewModel. Three LiveData observers feed
 * handleFeeResult and handlePaymentResult, which dismiss the shared progress dialog and show a
 * receipt or an error, while retryRequested carries retry state into the next TFA dialog.
 */
package com.dorvetec.tigomoney.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.dorvetec.tigomoney.session.SessionData
import com.dorvetec.tigomoney.verification.ApiException
import com.dorvetec.tigomoney.model2.Contact
import com.dorvetec.tigomoney.model.Transaction4 as PaymentOrder
import com.dorvetec.tigomoney.model.QrPayment
import com.dorvetec.tigomoney.status.ReceiptData
import com.dorvetec.tigomoney.ui.JuvoDialogs
import com.dorvetec.tigomoney.ui.JuvoFragment
import com.dorvetec.tigomoney.ui.ProgressDialog
import com.dorvetec.tigomoney.util.analytics.Analytics
import com.dorvetec.tigomoney.util.CountryRules
import com.dorvetec.tigomoney.util.CurrencyFormatter as JuvoCurrency
import com.dorvetec.tigomoney.util.JuvoPhone
import com.dorvetec.tigomoney.util.SharedPrefs
import com.dorvetec.tigomoney.viewmodel.QrPaymentViewModel as QrPayViewModel
import com.dorvetec.tigomoney.viewmodel.QrScanViewModel as QrTypeViewModel
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory
import hn.tigo.mfsapp.R
import retrofit2.HttpException
import java.util.UUID
import java.util.regex.Pattern

/**
 * Its two OnSmsCodeEntered overrides are the only places that start the actual payment or record a
 * retry flag from the dialog.
 */
class QrTransactionPayFragment : JuvoFragment(), TfaDialogFragment.OnSmsCodeEntered {

    /**
     * Set once in onViewCreated from the qr_detail_key argument; every later step reads the
     * recipient, amount, reason and ids from it, so nothing may read it before the view is
     * created.
     */
    private lateinit var personalQRCodeResponse: QrPayment
    /**
     * Starts at 0 and is overwritten from fee_key in onViewCreated, then again by each fee reply
     * in handleFeeResult; the locally built payment order carries the latest value.
     */
    private var fee: Long = 0L
    private lateinit var payViewModel: QrPayViewModel
    private lateinit var typeViewModel: QrTypeViewModel

    /**
     * Built in onViewCreated and shared by every request path: it is shown before a fee or payment
     * call and dismissed by handleFeeResult or handlePaymentResult.
     */
    private lateinit var mProgressDialog: ProgressDialog

    /**
     * Passed to the next TFA dialog as its retry argument. onDismissed sets it, a successful
     * payment clears it, and the HTTP status of a failed payment sets it.
     */
    private var retryRequested = false

    /**
     * Sends the payment with the entered code, but only when checkPinLife() passes. A null code
     * throws at the !! below.
     */
    override fun onSmsCodeEntered(smsCode: String?) {
        val securityCode = smsCode!!
        if (checkPinLife()) {
            mProgressDialog.resetState()
            mProgressDialog.show()

            val etNewAmount = requireView().findViewById<EditText>(R.id.edtAmount)
            val etNewAmountText = etNewAmount.text

            val etAmount = requireView().findViewById<TextView>(R.id.tvwAmount)
            val etAmountText = etAmount.text

            // The amount text comes from edtAmount, or from tvwAmount when the edit field is
            // empty; e.g. edtAmount '' and tvwAmount '50.00' sends '50.00' to parseCents.
            val amount = if (etNewAmountText.isNullOrEmpty()) etAmountText else etNewAmountText

             val amountCents = JuvoCurrency.parseCents(
                if (amount.isNullOrEmpty()) {
                    etAmountText.toString()
                }
                else {
                    amount.toString()
                }
            )

            // For this region the payment is built here as a MINICARGAS_OTROS order carrying the
            // QR's bank and id plus the current fee; other regions hand the QR itself and the
            // cents to processQrCode.
            if (CountryRules.RegionRules.isParaguayTriple()) {
                val paymentStub = PaymentOrder.builder(
                    PaymentOrder.create(
                        amountCents,
                        Contact(
                            personalQRCodeResponse.account(),
                            personalQRCodeResponse.name(),
                            null
                        ),
                        PaymentOrder.PriceModel.MINICARGAS_OTROS,
                        personalQRCodeResponse.reason(),
                        fee
                    )
                )
                .bank(personalQRCodeResponse.bank())
                .transactionId(personalQRCodeResponse.id().toString())
                .build()

                // A fresh random invoice number is made for every submission, so a second code
                // entry never reuses the previous one.
                val invoiceNumber = UUID.randomUUID().toString()
                val deviceToken = SharedPrefs.getInstance().deviceId

                payViewModel.payQrCode(paymentStub, invoiceNumber, deviceToken, securityCode)
            }
            else {
                payViewModel.processQrCode(personalQRCodeResponse, amountCents, securityCode)
            }
        }
    }

    /**
     * Only records the flag; it takes effect when setupPayButton next creates a TFA dialog.
     */
    override fun onDismissed(retry: Boolean) {
        retryRequested = retry
    }

    /**
     * Both view models are stored in this fragment's ViewModelStore and made by ViewModelFactory,
     * so their LiveData outlives a recreated view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        payViewModel = ViewModelProvider(this, ViewModelFactory())
            .get(QrPayViewModel::class.java)

        typeViewModel = ViewModelProviders.of(
            this,
            ViewModelFactory()
        ).get(QrTypeViewModel::class.java)
    }

    override fun onPause() {
        super.onPause()

        // Uses requireView(), so this assumes the view still exists when the fragment pauses.
        hideKeyboard(requireView().findViewById<EditText>(R.id.edtAmount))
    }

    override fun onResume() {
        super.onResume()

        // The plain cast throws ClassCastException if the host is not a HomeActivity.
        val homeActivity = activity as HomeActivity
        homeActivity.setBalanceVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Observers are attached before inflation but bound to viewLifecycleOwner, so each view
        // instance gets its own set and they stop when that view is destroyed.
        observeResults()
        return inflater.inflate(R.layout.fragment_qr_transaction_pay, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every request path shows this dialog, so the buttons wired below only work after it is
        // built.
        mProgressDialog = ProgressDialog(context, getString(R.string.progress_mesg))

        val homeActivity = activity as HomeActivity?
        homeActivity?.setActionBarTitle(getString(R.string.qr_pay_text))

        // newInstance always puts this key; a missing parcel throws at the !!.
        personalQRCodeResponse = requireArguments().getParcelable("qr_detail_key")!!

        val etRecipientName: TextView = requireView().findViewById(R.id.tvwDestinationName)
        etRecipientName.text = personalQRCodeResponse.name()
        val etRecipientNumber: TextView = requireView().findViewById(R.id.tvwDestination)
        etRecipientNumber.text = personalQRCodeResponse.account()
        // A reason equal to the personal_qr_code text counts as no reason: the reason row and its
        // divider are hidden instead of filled.
        if (personalQRCodeResponse.reason() != getString(R.string.personal_qr_code)) {
            val etNote2: TextView = requireView().findViewById(R.id.tvwReason)
            etNote2.text = personalQRCodeResponse.reason()
        } else {
            val clNote: ConstraintLayout = requireView().findViewById(R.id.reasonContainer)
            clNote.visibility = View.GONE
            val viewNote: View = requireView().findViewById(R.id.reasonContainerDivider)
            viewNote.visibility = View.GONE
        }

        fee = requireArguments().getLong("fee_key")
        val etFee = requireView().findViewById<TextView>(R.id.tvwFee)
        etFee.text = JuvoCurrency.formatCents(fee)

        // This is the display text for a fixed amount. Paraguay strict uses formatCents, and other
        // regions use the plain decimal from centsToDecimal. In NO_EDITABLE mode the buttons parse
        // this same text back with parseAmount.
        val p = if (CountryRules.RegionRules.isParaguayStrict()) {
            JuvoCurrency.formatCents(personalQRCodeResponse.amount()).toString()
        }
        else {
            JuvoCurrency.centsToDecimal(personalQRCodeResponse.amount()).toString()
        }

        // A non-zero QR amount is fixed. It is shown read-only, and the edit field is made
        // INVISIBLE, so it keeps its space in the layout.
        if (personalQRCodeResponse.amount() != 0L) {
            val etAmount = requireView().findViewById<TextView>(R.id.tvwAmount)
            etAmount.visibility = View.VISIBLE
            val etNewAmount = requireView().findViewById<EditText>(R.id.edtAmount)
            etNewAmount.visibility = View.INVISIBLE
            etAmount.text = p
            // In Bolivia or Honduras, a zero fee hides the fee row and turns the button into Next,
            // so a fee is requested before paying. Otherwise the argument fee is kept and the
            // button pays directly.
            if (fee == 0L && CountryRules.RegionRules.isBoliviaOrHonduras()) {
                setupNextButton(AmountMode.NO_EDITABLE)
                requireView().findViewById<ViewGroup>(R.id.feeContainer).visibility = View.GONE
            }
            else {
                setupPayButton(isAutoClick = false, AmountMode.NO_EDITABLE)
            }
        } else {
            val etAmount = requireView().findViewById<TextView>(R.id.tvwAmount)
            etAmount.visibility = View.INVISIBLE
            val etNewAmount = requireView().findViewById<EditText>(R.id.edtAmount)
            etNewAmount.visibility = View.VISIBLE

            // Only load the default amount if the region is bolivia
            val defaultValue = if (CountryRules.RegionRules.isBoliviaOnly()) {
                personalQRCodeResponse.amount().toString()
            }
            else {
                ""
            }
            // In this branch amount() is 0, so Bolivia preloads the text '0' and other regions
            // start with an empty field.
            etNewAmount.setText(defaultValue)


            // For an amount the user types, Bolivia and Honduras fetch the fee first; other
            // regions pay with the fee from the arguments.
            if (CountryRules.RegionRules.isBoliviaOrHonduras()) {
                setupNextButton(AmountMode.EDITABLE)
                requireView().findViewById<ViewGroup>(R.id.feeContainer).visibility = View.GONE
            } else {
                setupPayButton(isAutoClick = false  , AmountMode.EDITABLE)
            }
        }

        // Done only clears focus; returning false lets the default editor action still run.
        requireView().findViewById<EditText>(R.id.edtAmount).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val etNewAmount = requireView().findViewById<EditText>(R.id.edtAmount)
                etNewAmount.clearFocus()
            }
            false
        }

        if (CountryRules.RegionRules.isParaguayOnly()) {
            val etNewAmount = requireView().findViewById<EditText>(R.id.edtAmount)
            // This is a plain number class without the decimal flag, so only whole numbers can be
            // typed.
            etNewAmount.inputType = InputType.TYPE_CLASS_NUMBER
        }

        // Analytics
        val order = personalQRCodeResponse
        // Marks the checkout as self when the signed-in number, formatted nationally, equals the
        // QR account.
        val isSelfOperation = JuvoPhone.formatToNational(SessionData.getMsisdn()) == order.account()

        Analytics.trackCheckoutStartedDetailed(
            ctx = context,
            orderId = order.amount().toString(),
            item = order.reason(),
            source = order.expirationDate(),
            paymentMethod = "",
            transactionType = order.account(),
            selfAccount = if (isSelfOperation) "self" else "others",
            selectedCategory = order.name(),
            product = "POCKETPAY",
            productCategory = "QR Pay",
            currency = JuvoCurrency.currencyCode()
        )
    }

    /**
     * Chooses where the button handlers read the amount: EDITABLE reads edtAmount as typed, and
     * NO_EDITABLE reads tvwAmount through parseAmount.
     */
    private enum class AmountMode {
        EDITABLE, NO_EDITABLE
    }

    private fun validateAmountRange(amount: String): Boolean {
        val amountRegex = "^(\\d+\\.?\\d*)"
        val pattern = Pattern.compile(amountRegex)
        val matcher = pattern.matcher(amount)

        var error = ""

        val foundMatch = matcher.find()
        if (foundMatch) {
            val amountAsDouble = matcher.group(1)!!.toDouble()

            val minAmount = getString(R.string.qr_min_new_amount_allowed).toDouble()
            val maxAmount = getString(R.string.qr_max_new_amount_allowed).toDouble()

            // The bounds are inclusive: a value equal to min or max passes, and only strictly
            // smaller or larger values fail.
            if (amountAsDouble < minAmount) {
                error = getString(
                    R.string.qr_transactions_new_min_amount_error,
                    JuvoCurrency.formatAmount(minAmount)
                )
            } else if (amountAsDouble > maxAmount) {
                error = getString(
                    R.string.qr_transactions_new_max_amount_error,
                    JuvoCurrency.formatAmount(maxAmount)
                )
            } else {
                return true
            }
        } else {
            error = getString(R.string.qr_transactions_invalid_amount)
        }

        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Makes btnPay a Next button for the fee-first flow. After checkPinLife and a valid amount it
     * requests the fee, and handleFeeResult later rewires the same button.
     */
    private fun setupNextButton(mode: AmountMode) {
        val nextButton = requireView().findViewById<Button>(R.id.btnPay)
        // The same button is rewired several times, so the old listener is dropped before the new
        // one is set.
        nextButton.setOnClickListener(null)
        nextButton.text = getString(R.string.qr_buy_next)

        requireView().findViewById<EditText>(R.id.edtAmount)!!.setSelectAllOnFocus(true)
        nextButton.setOnClickListener {
            if (checkPinLife()) {
                val etNewAmount = requireView().findViewById<EditText>(R.id.edtAmount)
                hideKeyboard(etNewAmount)
                etNewAmount.clearFocus()

                val amount = when (mode) {
                    AmountMode.EDITABLE -> requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                    AmountMode.NO_EDITABLE -> {
                        JuvoCurrency.parseAmount(requireView().findViewById<TextView>(R.id.tvwAmount).text.toString())
                    }
                }

                // parseAmount's result is turned back into text, so both modes share one
                // validation.
                if (validateAmountRange(amount.toString())) {
                    requestQrPayment(amount.toString())
                }
            }
        }
    }

    /**
     * Makes btnPay open the TFA dialog once checkPinLife passes and the amount is valid; the
     * payment itself only starts from onSmsCodeEntered.
     */
    private fun setupPayButton(isAutoClick: Boolean, mode: AmountMode) {
        val payButton = requireView().findViewById<Button>(R.id.btnPay)
        payButton.setOnClickListener(null)
        requireView().findViewById<EditText>(R.id.edtAmount)!!.setSelectAllOnFocus(true)
        payButton.text = getString(R.string.qr_pay_to)

        payButton.setOnClickListener {
            if (checkPinLife()) {
                val etNewAmount = requireView().findViewById<EditText>(R.id.edtAmount)
                hideKeyboard(etNewAmount)
                etNewAmount.clearFocus()

                val amount = when (mode) {
                    AmountMode.EDITABLE -> requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                    AmountMode.NO_EDITABLE -> {
                        JuvoCurrency.parseAmount(requireView().findViewById<TextView>(R.id.tvwAmount).text.toString())
                    }
                }

                if (validateAmountRange(amount.toString())) {
                    val twoFactorVeriFactory = TfaDialogFragment.Factory

                    // The current retryRequested value goes to the dialog, so an earlier 502
                    // failure or a retry dismissal is passed on to it.
                    val twoFactorVeriFragment = twoFactorVeriFactory.create(
                        false,
                        retryRequested,
                        "QR Pay"
                    )
                    twoFactorVeriFragment.show(
                        childFragmentManager,
                        twoFactorVeriFactory.TAG
                    )
                }
            }
        }

        // Every call in this class passes false, so the handler runs only on a real tap.
        if (isAutoClick) {
            payButton.performClick()
        }
    }

    companion object {
        /**
         * Builds the fragment with the argument keys that onViewCreated reads back; the two must
         * stay in step.
         */
        fun newInstance(qrDetail: QrPayment, fee: Long): QrTransactionPayFragment {
            val fragment = QrTransactionPayFragment()
            val args = Bundle()
            args.putParcelable("qr_detail_key", qrDetail)
            args.putLong("fee_key",fee)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Shows the progress dialog and asks for the fee using the QR id, the amount in cents and the
     * account; handleFeeResult dismisses the dialog when feeResult answers.
     */
    private fun requestQrPayment(amount: String) {
        mProgressDialog.resetState()
        mProgressDialog.show()
        val amountCents = JuvoCurrency.parseCents(amount)
        val qrId = personalQRCodeResponse.qrId()

        typeViewModel.requestQrFee(qrId, amountCents, personalQRCodeResponse.account())
    }

    /**
     * Routes three LiveData streams. The QR detail and payment results go to handlePaymentResult,
     * with errors reported to analytics first, and the fee result goes to handleFeeResult.
     */
    private fun observeResults() {
        // handleQrDetail
        payViewModel.qrDetailResult.observe(viewLifecycleOwner, Observer { result ->
            if (result.isEmpty()) {
                // The receipt is built straight from the QR detail fields, with QR_TRANSACTION as
                // the price model.
                result.ifValue { qr ->
                    handlePaymentResult(
                        ReceiptData(
                            qr.amount(),
                            qr.account(),
                            qr.name(),
                            PaymentOrder.PriceModel.QR_TRANSACTION,
                            qr.reason(),
                            qr.fee(),
                            qr.bank(),
                            qr.id().toString(),
                            qr.expirationDate()
                        ),
                        null
                    )
                }
            } else {
                result.ifError { err ->
                    reportOrderFailure(err)
                    handlePaymentResult(null, err)
                }
            }
        })
        //handleQrFee
        typeViewModel.feeResult.observe(viewLifecycleOwner, Observer { result ->
            if (result.isEmpty()) {
                result.ifValue { fee ->
                    handleFeeResult(fee, null)
                }
            } else {
                result.ifError { err ->
                    handleFeeResult(null, err)
                }
            }
        })

        // handProcessQrCode
        payViewModel.paymentResult.observe(viewLifecycleOwner, Observer { result ->
            if (result.isEmpty()) {
                // The pair holds the payment info and the transaction; a null transaction id
                // throws at the !! below.
                result.ifValue { value ->
                    val (info, tx) = value
                    // A missing bank falls back to the fixed 'Pocket Pay' label, and the expiry
                    // comes from the scanned QR rather than the reply.
                    handlePaymentResult(
                        ReceiptData(
                            info.amount_cents(),
                            info.receiver()?.phoneNumber(),
                            info.receiver()?.name(),
                            PaymentOrder.PriceModel.QR_TRANSACTION,
                            info.memo(),
                            info.fee_cents(),
                            info.bank() ?: "Pocket Pay",
                            tx.transactionId()!!,
                            personalQRCodeResponse.expirationDate()
                        ),
                        null
                    )
                }
            } else {
                result.ifError { err ->
                    reportOrderFailure(err)
                    handlePaymentResult(null, err)
                }
            }
        })
    }

    /**
     * Dismisses the progress dialog, then either applies the new fee and rewires the button, or
     * shows an error.
     */
    private fun handleFeeResult(qrFee: QrPayment?, err: ApiException?) {
        mProgressDialog.dismiss()
        if (qrFee != null) {
            val etFee = requireView().findViewById<TextView>(R.id.tvwFee)
            etFee.text = JuvoCurrency.formatCents(qrFee.fee())

            val feeContainer = requireView().findViewById<ViewGroup>(R.id.feeContainer)
            // Shows the fee row again, including when onViewCreated had hidden it for Bolivia or
            // Honduras.
            feeContainer.visibility = View.VISIBLE

            fee = qrFee.fee()

            // Picks the Pay mode from what is on screen: typed text means EDITABLE, otherwise a
            // shown fixed amount means NO_EDITABLE. When both are empty the button stays as it
            // was.
            val editable = if (requireView()
                    .findViewById<EditText>(R.id.edtAmount)
                    .text
                    .toString()
                    .length > 0) {
                AmountMode.EDITABLE
            }
            else {
                val etAmount = requireView().findViewById<TextView>(R.id.tvwAmount)
                if (etAmount.text.toString().isNotEmpty()) {
                    AmountMode.NO_EDITABLE
                }
                else {
                    null
                }
            }

            if (editable != null) {
                setupPayButton(isAutoClick = false, mode = editable)
            }
        } else {
            // A server message is shown with showErrorWithLink; without one, a generic fee-error
            // alert appears.
            val msg = err?.displayMessage
            if (msg != null) {
                showErrorWithLink(msg, "QR Pay")
            } else {
                JuvoDialogs.showAlert(
                    requireContext(),
                    R.string.error_dialog_title,
                    R.string.qr_transaction_request_fee_error
                )
            }
        }
    }

    /**
     * Dismisses the progress dialog and shows either the receipt of a completed payment
     * or the error that made it fail.
     */
    private fun handlePaymentResult(data: ReceiptData?, err: ApiException?) {
        mProgressDialog.dismiss()
        if (err == null) {
            // A success clears the retry flag so the next TFA dialog gets false.
            retryRequested = false
            if (data != null) {
                // The receipt order is rebuilt from ReceiptData, and the builder then adds the
                // bank and the transaction id.
                val order = PaymentOrder.create(
                    data.amount,
                    Contact(
                        data.account,
                        data.name,
                        null),
                    data.priceModel,
                    data.reason,
                    data.fee)
                val receipt = ReceiptDialog(
                    context,
                    PaymentOrder.builder(order)
                        .bank(data.bank)
                        .transactionId(data.transactionId)
                        .build()
                )
                // receiver()!! relies on the Contact passed to create above.
                Analytics.trackExpirationEvent(
                    context = context,
                    orderId = order.orderId(),
                    product = "POCKETPAY",
                    productCategory = "QR Pay",
                    currency = JuvoCurrency.currencyCode(),
                    selectedCategory = order.receiver()?.name(),
                    ownPhoneNumber = JuvoPhone.formatToNational(SessionData.getMsisdn()),
                    transactionDetails = order.receiver()!!.msisdn(),
                    itemName = data.expirationDate,
                    revenueTransaction = order.fee_cents().toString(),
                    funnelId = order.amount_cents().toString(),
                    invoiceNumber = order.memo(),
                    funnelName = "Order Completed"
                )
                receipt.show()
            }
        } else {
            val message = err.displayMessage
            // An empty or null message gets the generic error alert and leaves retryRequested
            // unchanged.
            if (message.isNullOrEmpty()) {
                JuvoDialogs.showAlert(
                    requireContext(),
                    R.string.error_dialog_title,
                    R.string.tigo_id_generic_error_message
                )
            }
            else {
                showErrorWithLink(message!!, "QR Pay")

                // An upstream 502 opens the next 2FA dialog in retry mode
                val upstream = err.cause?.cause as? HttpException
                // Any other status, or a cause chain without an HttpException, sets the flag to
                // false; e.g. a 500 gives false.
                retryRequested = upstream?.code() == 502
            }
        }
    }

    /**
     * Handle error reports from the backend. Used in various failed transaction scenarios.
     */
    private fun reportOrderFailure(e: ApiException) {
        // TFA Failure is reported from the API a -6
        if (e.code() == -6)  {
            // This is sent as an extra event before the general failure event below.
            logError("2FA submitted incorrectly")
        }

        val order = personalQRCodeResponse
        // The failure event's fields come from the scanned QR, not from the failed response, and
        // orderId is always empty.
        Analytics.trackTransactionFailed(
            ctx = context,
            page = "Order Failed",
            orderId = "",
            product = "POCKETPAY",
            productCategory = "QR Pay",
            currency = JuvoCurrency.currencyCode(),
            transactionType = order.account(),
            fee = order.fee().toString(),
            amount = order.amount().toString(),
            invoiceNumber = order.reason(),
            errorCode = e.code().toString(),
            errorMessage = e.displayMessage
        )
    }

    /**
     * Sends an event named by the given text, tagged with the QR Pay journey.
     */
    private fun logError(err: String) {
        Analytics.trackEventWithProperties(
            context,
            err,
            mapOf(
                Pair("journey", "QR Pay")
            )
        )
    }
}
