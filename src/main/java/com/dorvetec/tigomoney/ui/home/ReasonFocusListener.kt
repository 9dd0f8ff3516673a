/*
 * Sends the reason-completed analytics event when the reason field loses focus. The event carries
 * a flag that is true for an empty reason, the reason text, and the amount field's value in cents,
 * or an empty string when that field is empty.
 */
package com.dorvetec.tigomoney.ui.home

import android.view.View
import android.widget.EditText
import com.dorvetec.tigomoney.util.CurrencyFormatter
import com.dorvetec.tigomoney.util.analytics.Analytics
import hn.tigo.mfsapp.R

internal class ReasonFocusListener(private val reason: EditText,private val qrBuyFragment: QrBuyFragment) :
    View.OnFocusChangeListener {
    /**
     * Reads the amount field through the fragment's view, so this must run while that view exists;
     * requireView and requireActivity throw otherwise.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            // reason had focus
            Analytics.trackSetReasonCompleted(
                qrBuyFragment.requireActivity(),
                "",
                "TIGOMONEY",
                "QR Charge",
                "",
                CurrencyFormatter.currencyCode(),
                reason.text.toString().isEmpty(),
                "",
                "",
                if (qrBuyFragment.requireView().findViewById<EditText>(R.id.edtAmount).text.toString().isNotEmpty()) CurrencyFormatter.parseCents(qrBuyFragment.requireView().findViewById<EditText>(R.id.edtAmount).text.toString()).toString() else "",
                reason.text.toString()
            )
        }
    }
}
