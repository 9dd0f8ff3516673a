/*
 * Runs a full-screen, transparent, untitled dialog for entering an SMS code. The code is validated
 * through a TfaViewModel that is shared with the parent fragment when one exists. The user submits
 * through the continue button or the keyboard action, both of which call submitCode. LiveData
 * observers then update the input, the request-new-SMS controls, the error views and the
 * validation outcome. A valid code is reported to the parent through OnSmsCodeEntered before the
 * dialog dismisses itself. The error flag is mirrored into the arguments bundle, so it stays with
 * the fragment's saved arguments.
 */
package com.dorvetec.tigomoney.ui.home

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import hn.tigo.mfsapp.R.id as ViewIds
import com.dorvetec.tigomoney.util.ErrorHandler
import com.dorvetec.tigomoney.util.ViewUtils
import com.dorvetec.tigomoney.viewmodel.CodeValidationResult
import com.dorvetec.tigomoney.viewmodel.TfaViewModel
import com.dorvetec.tigomoney.viewmodel.ViewModelFactory
import hn.tigo.mfsapp.R

/**
 * Shows a dialog in which the user enters the SMS verification code.
 */
class TfaDialogFragment : DialogFragment() {

    companion object Factory {

        /**
         * Used in onDestroyView to find a dialog registered in the parent fragment manager under
         * this tag.
         */
        val TAG: String = TfaDialogFragment::class.java.simpleName

        fun newInstance(codeIncorrect: Boolean): TfaDialogFragment = create(codeIncorrect, false, null)
        fun create(
            codeIncorrect: Boolean = false,
            apiErrorOccurred: Boolean = false,
            journey: String? = null
        ): TfaDialogFragment {
            // The bundle keys must match those read by isCodeIncorrect, isApiErrorOccurred and
            // getJourney, and the one written by storeCodeIncorrect.
            return TfaDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("code_incorrect", codeIncorrect)
                    putBoolean("api_error_occurred", apiErrorOccurred)
                    putString("journey", journey)
                }
            }
        }

    }

    /**
     * Implemented by the parent fragment. If the parent does not implement it, getListener returns
     * null and both callbacks are skipped.
     */
    interface OnSmsCodeEntered {
        fun onSmsCodeEntered(smsCode: String?)
        fun onDismissed(manual: Boolean)
    }

    /**
     * Scoping the view model to the parent fragment, when there is one, lets parent and dialog
     * observe the same instance. It is created lazily on first use, which may be in onViewCreated
     * or in onDismiss.
     */
    private val viewModel: TfaViewModel by lazy {
        ViewModelProviders.of(
            this.run { parentFragment ?: this },
            ViewModelFactory()
        )[TfaViewModel::class.java]
    }
    /**
     * Captured in onViewCreated, because setErrorState(true) sets the input's background to null
     * and setErrorState(false) restores this value.
     */
    private var defaultBackground: Drawable? = null

    private fun getListener(): OnSmsCodeEntered? = getParentFragment() as? OnSmsCodeEntered

    private fun getJourney() = getArguments()?.getString("journey")

    /**
     * On a valid result, dismiss triggers onDismiss, so the listener receives onSmsCodeEntered
     * followed by onDismissed(false).
     */
    private fun handleValidationResult(result: CodeValidationResult) {
        if (result.isValid) {
            this.getListener()?.onSmsCodeEntered(result.smsCode)
            this.dismiss()
            return
        }
        setErrorState(true)
        ViewUtils.indicateError(requireView().findViewById(ViewIds.smsCode))
    }

    private fun isApiErrorOccurred() = getArguments()?.getBoolean("api_error_occurred") ?: false


    private fun isCodeIncorrect() = getArguments()?.getBoolean("code_incorrect") ?: false


    private fun observeViewModel() {
        // Errors arrive wrapped and are unwrapped with consume before being passed to ErrorHandler
        // for the host activity.
        viewModel.errorEvents.observe(getViewLifecycleOwner()) {
            it.consume { error ->
                ErrorHandler.create(requireActivity()).handleGenericError(error)
            }
        }

        viewModel.smsCodeText.observe(getViewLifecycleOwner()) {
            requireView().findViewById<EditText>(ViewIds.smsCode).apply {
                setText(it)
                // Moves the cursor to the end after the text is set programmatically.
                setSelection(length())
            }
        }

        viewModel.requestNewSmsState.observe(getViewLifecycleOwner()) { state ->
            requireView().findViewById<Button>(ViewIds.requestNewSmsButton).isEnabled = state.isRequestEnabled()
            requireView().findViewById<Button>(ViewIds.requestNewSmsButton).visibility =
                if (state.isRequestHidden()) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.requestSmsLabel).visibility =
                if (state.isRequestHidden()) View.GONE else View.VISIBLE
            // This also writes the code_incorrect flag through setErrorState.
            setErrorState(state.isError())

            // The info listeners are re-registered on every state emission, so each one reads the
            // latest state's hidden flag. INVISIBLE keeps the space the buttons occupy. The
            // request button is restored only when the state does not hide it.
            requireView().findViewById<ImageButton>(ViewIds.closeInfoButton).setOnClickListener {
                requireView().findViewById<Group>(ViewIds.infoView).visibility = View.GONE
                requireView().findViewById<Button>(ViewIds.continueButton).visibility = View.VISIBLE
                if (!state.isRequestHidden()) {
                    requireView().findViewById<Button>(ViewIds.requestNewSmsButton).visibility = View.VISIBLE
                }
            }

            requireView().findViewById<ImageButton>(ViewIds.infoButton).setOnClickListener {
                requireView().findViewById<Group>(ViewIds.infoView).visibility =
                    View.VISIBLE
                requireView().findViewById<Button>(ViewIds.continueButton).visibility = View.INVISIBLE
                if (!state.isRequestHidden()) {
                    requireView().findViewById<Button>(ViewIds.requestNewSmsButton).visibility = View.INVISIBLE
                }
            }
        }

        viewModel.validationResults.observe(getViewLifecycleOwner()) { event ->
            event.consume(::handleValidationResult)
        }
    }

    /**
     * Has no effect when the fragment has no arguments. Instances built by create always have
     * them.
     */
    private fun storeCodeIncorrect(value: Boolean) {
        getArguments()?.apply {
            putBoolean("code_incorrect", value)
        }
    }

    private fun setErrorState(isError: Boolean) {
        if (isError) {
            requireView().findViewById<Group>(ViewIds.errorViews).visibility = View.VISIBLE
            // Requests focus on the root view. The input's focus listener clears the error only
            // when the input itself gains focus.
            this.getView()?.requestFocus()
            requireView().findViewById<TextView>(ViewIds.inputDescriptionText).visibility = View.GONE
            requireView().findViewById<EditText>(ViewIds.smsCode).background = null
        } else {
            requireView().findViewById<EditText>(ViewIds.smsCode).background = defaultBackground
            requireView().findViewById<Group>(ViewIds.errorViews).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.inputDescriptionText).visibility = View.VISIBLE
        }
        storeCodeIncorrect(isError)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tfa_dialog_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // commit after the state is saved throws IllegalStateException, so the removal is skipped
        // in that case.
        val previous: DialogFragment? =
            getParentFragmentManager().findFragmentByTag(TAG) as DialogFragment?

        if (previous != null && !getParentFragmentManager().isStateSaved) {
            getParentFragmentManager().beginTransaction().remove(previous).commit()
        }
    }


    /**
     * Runs on every dismissal, including after a valid code and after the close button. It always
     * reports false and clears the code held in the view model.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.getListener()?.onDismissed(false)
        viewModel.resetSmsCode("")
    }

    override fun onStart() {
        super.onStart()
        // make the background transparent.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Together with the transparent background, MATCH_PARENT lets the layout fill the
            // screen with its own visuals.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(ViewIds.requestNewSmsButton).apply {
            setOnClickListener { viewModel.requestNewSms() }
        }

        requireView().findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener {
            // journey may be null when the dialog was created without one.
            viewModel.cancel(getJourney())
            dismiss()
        }

        requireView().findViewById<Button>(ViewIds.continueButton).setOnClickListener {
            requireView().findViewById<EditText>(ViewIds.smsCode).apply {
                viewModel.submitCode(text.toString())
            }
        }

        requireView().findViewById<EditText>(ViewIds.smsCode).apply {
            // On focus, a code flagged as incorrect is cleared. setErrorState(false) then hides
            // the error views and resets the flag to false.
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    if (isCodeIncorrect()) {
                        setText("")
                    }
                    setErrorState(false)
                }
            }
            // Go and Done submit the same way the continue button does. Returning true consumes
            // the action, while other actions return false and keep their default handling.
            setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    requireView().findViewById<EditText>(ViewIds.smsCode).apply {
                        viewModel.submitCode(text.toString())
                    }
                    true
                } else {
                    false
                }
            }
            // Captured before observeViewModel runs, because the first state emission may call
            // setErrorState(false), which needs this value.
            defaultBackground = background
        }

        if (isCodeIncorrect()) {
            // Carries a code_incorrect flag from the arguments into the view model, whether it was
            // set by the creator or by an earlier error state.
            viewModel.markCodeIncorrect()
        }

        if (isApiErrorOccurred()) {
            // An earlier API error triggers a new SMS request as soon as the view exists.
            viewModel.requestNewSms()
        }

        // Called last, after the listeners are set and defaultBackground is captured.
        observeViewModel()
    }
}
