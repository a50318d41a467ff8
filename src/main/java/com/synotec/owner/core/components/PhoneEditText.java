/*
 * Phone-number input that formats its text with the app's mask pattern while the user types. Every
 * constructor attaches one PhoneTextWatcher as both text listener and focus listener, and its
 * completion callback does nothing.
 */
package com.synotec.owner.core.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.synotec.owner.core.utils.PhoneUtils;

import mask.PhoneTextWatcher;

public class PhoneEditText extends AppCompatEditText {

    public PhoneEditText(Context context) {
        super(context);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher(
                PhoneUtils.Companion.getMaskPattern(),
                true,
                this,
                null,
                (maskFilled, extractedValue, formattedValue) -> {}
        );

        addTextChangedListener(phoneTextWatcher);
        // Setting another focus listener later replaces this one and cuts the watcher off from
        // focus events.
        setOnFocusChangeListener(phoneTextWatcher);
    }
}
