/*
 * Checks a text input against a rule set: empty text is rejected first, then, when the rules are
 * enabled, text they mark invalid, each time with a message the rules supply.
 */
package com.synotec.owner.ui.customviews.inputText;

import com.synotec.owner.R;

import v4.ValidationRules;

 class TextValidator {

    private ValidationRules rules;

    private void checkNotEmpty(String text) throws ValidationException {
        if (text.isEmpty()) {
            throw new ValidationException(rules.getMessage(R.string.empty));
        }
    }

    private void checkValid(String text) throws ValidationException {
        if (rules.isEnabled() && rules.isInvalid(text)) {
            throw new ValidationException(rules.getMessage(R.string.invalid));
        }
    }

     /**
      * Never returns false; failure is signalled only by the exception, and setValidator must come
      * first because both checks read rules.
      */
     boolean validate(String text) throws ValidationException {
         checkNotEmpty(text);
         checkValid(text);
         return true;
    }

     void setValidator(ValidationRules rules) {
        this.rules = rules;
    }
}
