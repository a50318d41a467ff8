/*
 * An edit text that keeps the theme's edit text style when inflated from a layout: @JvmOverloads
 * provides the view constructors, with editTextStyle as the default style attribute.
 */
package com.synotec.owner.ui.customviews.inputText

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/** A text input that tells whether anything but blanks was typed and can bring up the keyboard. */
class InputTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Blanks alone count as empty: "  " gives true, " a " gives false.
     */
    val isInputEmpty: Boolean
        get() = text.toString().trim().isEmpty()

    /** Never null: an input that was never filled reads as empty text. */
    override fun getText(): Editable = super.getText() ?: Editable.Factory.getInstance().newEditable("")

    fun showKeyboard() {
        // Asks with SHOW_IMPLICIT, so the keyboard is requested without being forced.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
