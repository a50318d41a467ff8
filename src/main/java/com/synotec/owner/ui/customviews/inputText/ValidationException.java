package com.synotec.owner.ui.customviews.inputText;

/**
 * Checked, so every caller of validate must handle a failed check.
 */
class ValidationException extends Exception {

    /**
     * @param message Error message to display.
     */
    ValidationException(String message) {
        super(message);
    }
}
