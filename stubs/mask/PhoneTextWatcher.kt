// Part of the stand-in for the input-mask library (see Mask.kt): its MaskedTextChangedListener, which
// formats an EditText through a Mask as the user types and reports the extracted value.
package mask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.mask.CaretString

class PhoneTextWatcher(
    format: String,
    private val autocomplete: Boolean,
    private val field: EditText,
    private val listener: TextWatcher?,
    private val valueListener: ValueListener?
) : TextWatcher, View.OnFocusChangeListener {

    fun interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val mask = Mask(format)
    private var formattedText = ""
    private var caretPosition = 0
    private var updating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!updating) listener?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(text: CharSequence, cursorPosition: Int, before: Int, count: Int) {
        if (updating) return
        val deleting = before > 0 && count == 0
        val caret = if (deleting) cursorPosition else cursorPosition + count
        // A deletion is formatted here with Forward gravity and autocomplete off, unlike the
        // input-mask library's listener, which switches to Backward gravity when text is deleted.
        format(text.toString(), caret, autocomplete && !deleting)
        listener?.onTextChanged(text, cursorPosition, before, count)
    }

    override fun afterTextChanged(edit: Editable) {
        if (updating) return
        updating = true
        edit.replace(0, edit.length, formattedText)
        field.setSelection(caretPosition.coerceIn(0, field.length()))
        updating = false
        listener?.afterTextChanged(edit)
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (autocomplete && hasFocus) {
            val text = field.text?.toString() ?: ""
            format(text, text.length, true)
            updating = true
            field.setText(formattedText)
            field.setSelection(caretPosition.coerceIn(0, field.length()))
            updating = false
        }
    }

    private fun format(text: String, caret: Int, complete: Boolean) {
        val result = mask.apply(CaretString(text, caret, CaretString.CaretGravity.Forward(complete)))
        formattedText = result.formattedText.string
        caretPosition = result.formattedText.caretPosition
        valueListener?.onTextChanged(result.complete, result.extractedValue, formattedText)
    }
}
