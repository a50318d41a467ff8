/*
 * Delays autocomplete filtering until typing pauses. Each performFiltering call cancels any
 * pending request and posts a new one carrying the text and arg. The handler forwards that request
 * to the superclass filtering after typingThreshold ms, which is one second by default.
 */
package com.synotec.owner.core.components

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.format.DateUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.synotec.owner.core.utils.LogUtils

class CarAutocompleteView : AppCompatAutoCompleteTextView {

    companion object {
        private val TAG = CarAutocompleteView::class.java.name
    }

    private var typingThreshold: Long = DateUtils.SECOND_IN_MILLIS

    // Throttles autocompletion: filtering only runs once typing has paused for typingThreshold ms
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            LogUtils.d(TAG, "Handling car autocomplete msg: ${msg.obj} - arg: ${msg.arg1}")
            // This must call the superclass, because this class's own performFiltering would only
            // post the request again.
            super@CarAutocompleteView.performFiltering(msg.obj as CharSequence, msg.arg1)
        }
    }

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    override fun performFiltering(text: CharSequence, arg: Int) {
        // Only the last text typed within the window gets filtered, e.g. typing "abc" quickly
        // filters once, for "abc".
        mHandler.removeMessages(0)
        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, arg, 0, text), typingThreshold)
    }

    fun setTypingThresholdMs(typingThreshold: Long) {
        this.typingThreshold = typingThreshold
    }
}
