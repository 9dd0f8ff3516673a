/*
 * Reports the QR charge amount to analytics when the amount field loses focus. The amount is sent
 * in cents, or empty when the field is empty, together with the reason field's current text.
 */
package com.dorvetec.tigomoney.ui.home

import android.view.View
import android.widget.EditText
import com.dorvetec.tigomoney.util.CurrencyFormatter
import com.dorvetec.tigomoney.util.analytics.Analytics
import hn.tigo.mfsapp.R

internal class AmountFocusListener(private val amount: EditText, private val qrBuyFragment: QrBuyFragment) :
    View.OnFocusChangeListener {
    /**
     * Reads the activity and the reason field through the fragment, so this must run while the
     * fragment is attached and its view exists; requireActivity and requireView throw otherwise.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // false means focus just left the field.
        if (!hasFocus) {
            // Amount had focus
            Analytics.trackTransactionAmountCompleted(
                qrBuyFragment.requireActivity(),
                "",
                "TIGOMONEY",
                "QR Charge",
                CurrencyFormatter.currencyCode(),
                "",
                "",
                "",
                if (amount.text.toString().isNotEmpty()) CurrencyFormatter.parseCents(amount.text.toString()).toString() else "",
                qrBuyFragment.requireView().findViewById<EditText>(R.id.edtReason).text.toString()
            )
        }
    }

}
