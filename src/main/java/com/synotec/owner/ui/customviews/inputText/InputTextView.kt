package com.synotec.owner.ui.customviews.inputText

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * A text field that can tell whether anything but blanks was written and open the keyboard on
 * itself.
 */
class InputTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    val isInputEmpty: Boolean
        get() = text.isNullOrBlank()

    fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
