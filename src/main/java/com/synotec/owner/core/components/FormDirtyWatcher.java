/*
 * Tracks whether form inputs differ from the values they were filled with. Each DirtyWatcher is
 * attached to one input as its listener and keeps a flag that every change event recomputes
 * against the stored starting value. The form-level class only collects watchers and reports dirty
 * as soon as any one flag is set.
 */
package com.synotec.owner.core.components;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * This component enable us to check if some input from a form (EditText, Spinner, etc) has been modified by the user since it was filled
 * This way we can detect unsaved changes from a form
 */
public class FormDirtyWatcher {
    private List<DirtyWatcher> textWatcherList;

    public FormDirtyWatcher() {
    }

    public FormDirtyWatcher(List<DirtyWatcher> textWatcherList) {
        // The list is stored as given, not copied, so later additions also land in the caller's
        // list.
        this.textWatcherList = textWatcherList;
    }

    public void addDirtyTextWatcher(DirtyWatcher textWatcher) {
        if (textWatcherList == null)
            textWatcherList = new ArrayList<>();

        textWatcherList.add(textWatcher);
    }

    public boolean isFormDirty() {
        if (textWatcherList == null)
            return false;

        for (DirtyWatcher watcher : textWatcherList) {
            if (watcher.isInputDirty()) {
                return true;
            }
        }

        return false;
    }

    public abstract static class DirtyWatcher {
        protected String firstString = null;
        protected boolean inputIsDirty = false;

        public DirtyWatcher() {
            // With no starting value the baseline is empty text, so any non-empty input counts as
            // changed.
            firstString = "";
        }

        public DirtyWatcher(String firstString) {
            this.firstString = firstString;
        }

        public boolean isInputDirty() {
            return inputIsDirty;
        }
    }

    public static class DirtyTextWatcher extends DirtyWatcher implements TextWatcher {
        public DirtyTextWatcher() {
        }

        public DirtyTextWatcher(String firstString) {
            super(firstString);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the latest text matters: typing "ab" over a starting "a" sets the flag, and
            // deleting back to "a" clears it. A null baseline never marks the input dirty.
            inputIsDirty = firstString != null && !firstString.equals(editable.toString());
        }
    }

    public static class DirtySpinnerWatcher
            extends DirtyWatcher
            implements AdapterView.OnItemSelectedListener {
        private AdapterView.OnItemSelectedListener innerListener = null;

        public DirtySpinnerWatcher() {

        }

        public DirtySpinnerWatcher(String firstString, AdapterView.OnItemSelectedListener _innerListener) {
            super(firstString);
            innerListener = _innerListener;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected item is compared with String.equals, so it matches the baseline only
            // when it is a String with the same characters. The flag is updated before the wrapped
            // listener runs.
            inputIsDirty = firstString != null && !firstString.equals(parent.getAdapter().getItem(position));

            if (innerListener != null)
                innerListener.onItemSelected(parent, view, position, id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Losing the selection counts as dirty unless the baseline was empty text.
            inputIsDirty = firstString != null && !firstString.equals("");

            if (innerListener != null)
                innerListener.onNothingSelected(parent);
        }
    }
}
