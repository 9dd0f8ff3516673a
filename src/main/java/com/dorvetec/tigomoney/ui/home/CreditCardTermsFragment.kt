/*
 * Shows the terms-and-conditions screen for activating a credit card. When the view is created,
 * the fragment obtains its view model, sets the action bar title and fills a link text from string
 * resources. The activate button is enabled only while the accept checkbox is checked, and
 * clicking it shows a toast.
 */
package com.dorvetec.tigomoney.ui.home

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import hn.tigo.mfsapp.R.id as ViewIds
import com.dorvetec.tigomoney.ui.JuvoFragment as BaseFragment
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory
import hn.tigo.mfsapp.R

class CreditCardTermsFragment : BaseFragment() {

    companion object Factory {
        /**
         * Takes no arguments, so the fragment sets no arguments bundle.
         */
        fun createInstance(): CreditCardTermsFragment {
            return CreditCardTermsFragment()
        }
    }

    private lateinit var viewModel: QrViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.credit_card_terms_and_conditions_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment with the owner `this`, so it is not shared with the activity or
        // with other fragments.
        viewModel = ViewModelProviders.of(this, ViewModelFactory()).get(QrViewModel::class.java)

        (activity as HomeActivity?)?.setActionBarTitle(getString(R.string.terms_and_conditions))

        // The read_terms_and_conditions string is formatted with the terms title as its argument.
        // The base fragment's makeClickableLinkText then combines that text with the URL, the
        // title phrase and the remaining arguments.
        requireView().findViewById<TextView>(ViewIds.read_terms_and_conditions_link).text = makeClickableLinkText(
            getString(
                R.string.read_terms_and_conditions,
                getString(R.string.terms_and_conditions)
            ),
            getString(R.string.terms_url),
            getString(R.string.terms_and_conditions),
            "Credit Card",
            true
        )

        // Without a LinkMovementMethod, the TextView draws link spans but does not deliver taps on
        // them.
        requireView().findViewById<TextView>(ViewIds.read_terms_and_conditions_link).movementMethod = LinkMovementMethod.getInstance()

        // The listener fires only when the checkbox changes, so the button's starting enabled
        // state comes from the layout.
        requireView().findViewById<CheckBox>(ViewIds.accept_terms_checkbox).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<Button>(ViewIds.activate_credit_card_button).isEnabled = isChecked
        }

        requireView().findViewById<Button>(ViewIds.activate_credit_card_button).setOnClickListener {
            showActivateToast()
        }
    }

    private fun showActivateToast() {
        Toast.makeText(context, "activar tarjeta clicked", Toast.LENGTH_LONG).show()
    }
}
