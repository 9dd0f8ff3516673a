/*
 * Builds one editable form row for a RecyclerView list. InputItem holds the row's state: typed
 * text, error flag, type and length cap. InputViewHolder pushes that state into the inflated
 * item_input views. On bind the item hands its values and a write-back lambda to the holder, which
 * sets up the keyboard by InputType, fills the field, then attaches a fresh watcher that stores
 * each edit back on the item. Because holders are recycled, the old watcher is removed before the
 * field is touched.
 */
package com.dorvetec.tigomoney.ui.list

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hn.tigo.mfsapp.R.id as ViewIds
import com.dorvetec.tigomoney.util.TextWatchers
import hn.tigo.mfsapp.R
import kotlinx.android.extensions.LayoutContainer

class InputItem @JvmOverloads constructor(
    var type: InputType,
    private val errorText: String,
    private val hint: String? = null,
    var label: String? = null,
    var input: String = ""
) : ListItem<InputItem.InputViewHolder>() {

    /**
     * Edits write back into input and errorShown on this item, so binding again after a scroll
     * restores the typed text.
     */
    override fun bind(holder: InputViewHolder) {
        holder.bind(input, errorText, hint, label, maxLength, errorShown, type, { text, v ->
            input = text
            errorShown = v
        })
    }

    /**
     * The single factory object for every InputItem, so all input rows share one view type id and
     * can reuse each other's holders.
     */
    private object InputViewType : ViewHolderFactory<InputViewHolder>() {
        override fun createViewHolder(context: Context, parent: ViewGroup) =
            InputViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_input, parent, false)
            )
    }

    class InputViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Watcher from the last bind, kept so the next bind can remove it before the view is
         * filled for a different item.
         */
        private var textWatcher: TextWatcher? = null

        private fun attachTextWatcher(callback: TextWatchers.TextChangeCallback) {
            textWatcher = TextWatchers.bindAfterTextChanged(
                itemView.findViewById(ViewIds.inputField),
                callback
            )
        }

        private fun detachTextWatcher() {
            with(itemView.findViewById<EditText>(ViewIds.inputField)) {
                if (textWatcher != null) removeTextChangedListener(textWatcher)
            }
        }

        fun bind(
            input: String,
            errorText: String,
            hint: String?,
            label: String?,
            maxLength: Int,
            errorShown: Boolean,
            type: InputType,
            onTextStateChanged: (String, Boolean) -> Unit
        ) {
            // Must run before setText below, otherwise the previous item's watcher would fire on
            // the new text and write it into that item's input.
            detachTextWatcher()
            with(itemView.findViewById<TextView>(ViewIds.errorLabel)) {
                visibility = if (errorShown) View.VISIBLE else View.GONE
                text = errorText
            }
            with(itemView) {
                when (type) {
                    InputType.AMOUNT -> {
                        findViewById<EditText>(ViewIds.inputField)?.run {
                            inputType = android.text.InputType.TYPE_CLASS_NUMBER
                            // Accepts only digits and the dot, so a value like 12.50 can be typed.
                            keyListener = DigitsKeyListener.getInstance("0123456789.")
                        }
                        TextWatchers.addTwoDecimalFilter(findViewById(ViewIds.inputField))
                    }
                    InputType.TEXT -> {
                        findViewById<EditText>(ViewIds.inputField).inputType =
                            android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    }
                    InputType.NAME -> {
                        findViewById<EditText>(ViewIds.inputField).inputType =
                            android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS or android.text.InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                    }
                    InputType.NUMERIC -> {
                        findViewById<EditText>(ViewIds.inputField).inputType = android.text.InputType.TYPE_CLASS_NUMBER
                    }
                }
                findViewById<EditText>(ViewIds.inputField)?.run {
                    setText(input)
                    // Assigning filters replaces whatever filters the field already had with this
                    // single length cap.
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                    // The field's hint comes from label, while the inputLabel TextView below shows
                    // hint.
                    setHint(label)
                }
                with(findViewById<TextView>(ViewIds.inputLabel)) {
                    visibility = if (hint == null) View.GONE else View.VISIBLE
                    setText(hint)
                }
            }
            // Attached last, after the text is set, so only the user's own edits reach
            // onTextStateChanged.
            attachTextWatcher(object : TextWatchers.TextChangeCallback {
                override fun afterTextChanged(editable: Editable) {
                    // Reports the errorShown value captured at bind time, so typing on its own
                    // never changes errorShown.
                    onTextStateChanged(editable.toString(), errorShown)
                    with(itemView.findViewById<TextView>(ViewIds.errorLabel)) {
                        // Hiding is view-only, and a later rebind shows the label again while the
                        // item's errorShown is still true.
                        visibility = View.GONE
                    }
                }
            })
        }
    }

    var errorShown: Boolean = false
    override val itemId: Long = -1
    /**
     * The default Int.MAX_VALUE leaves the LengthFilter in bind with no real cap.
     */
    var maxLength: Int = Int.MAX_VALUE

    fun getValue(): String = input

    /**
     * Changes only the stored text, and the row shows it after the next bind, for example after
     * ListItemAdapter.refreshItem.
     */
    fun setValue(value: String) {
        input = value
    }

    /**
     * The error label shows while errorShown is true.
     */
    fun setErrorVisible(visible: Boolean) {
        errorShown = visible
    }

    /**
     * The helper text goes into the field as its hint (label).
     */
    fun setHelperText(text: String) {
        label = text
    }

    fun setInputType(inputType: InputType) {
        type = inputType
    }
    override val viewType: ViewHolderFactory<InputViewHolder> = InputViewType

    /**
     * Being the same item also needs matching errorShown, type and maxLength. The cast holds
     * because isSameContent checked the type first.
     */
    override fun isSameItem(item: ListItem<*>): Boolean {
        return isSameContent(item) && with(item as InputItem) {
            errorShown == this@InputItem.errorShown && type == this@InputItem.type && maxLength == this@InputItem.maxLength
        }
    }

    /**
     * Compares only errorText and hint, so items that differ in input or label still count as the
     * same content and DiffUtil does not rebind them.
     */
    override fun isSameContent(item: ListItem<*>): Boolean {
        return item is InputItem && item.errorText == errorText && item.hint == hint
    }

    enum class InputType {
        NUMERIC, AMOUNT, TEXT, NAME
    }
}
