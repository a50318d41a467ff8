/*
 * Address autocomplete field whose filter requests go through a Handler, so only the latest
 * pending one runs. enoughToFilter returns true, so even empty text is filtered regardless of any
 * threshold.
 */
package com.synotec.owner.core.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import app.autocomplete.PlacesAutoCompleteAdapter;

import com.synotec.owner.R;
import com.synotec.owner.core.utils.AndroidUtils;

/**
 * Properly sets the filter so that the dropdown always shows up
 * Also takes care of clearing the view when the focus is received
 */
public class SearchAddressView extends AppCompatAutoCompleteTextView {
    /**
     * Bound to the Looper of the thread that builds the view, it runs the real filtering with the
     * text and key code carried in the message.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SearchAddressView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public SearchAddressView(Context context) {
        super(context);
    }

    public SearchAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        // The context must be an Activity, or this cast throws.
        AndroidUtils.hideKeyboard((Activity) getContext());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused && getAdapter() != null && isShown()) {
            ((PlacesAutoCompleteAdapter) getAdapter()).clearResults();
            // The empty query is delayed by one second like any other, so the dropdown may open
            // before fresh results arrive.
            performFiltering("", 1);
            setText("");
            setTextColor(ContextCompat.getColor(this.getContext(), R.color.Blue_SynoTec));
            showDropDown();
        }
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    // Filtering is delayed by one second; a newer request replaces a pending one
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        mHandler.removeMessages(0);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, keyCode, 0, text),
                1000);
    }
}
