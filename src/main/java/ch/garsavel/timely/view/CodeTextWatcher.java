/*
 * After every edit, enables or disables submission on the field's listener, depending on whether
 * getCode() has exactly 12 characters.
 */
package ch.garsavel.timely.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Lets the listener submit only a complete code of 12 characters.
 */
class CodeTextWatcher implements TextWatcher {
    private final ReferralCodeEditText editText;

    CodeTextWatcher(ReferralCodeEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, 11 characters call disableSubmit, typing the 12th calls enableSubmit, and a
        // 13th disables submission again.
        if (editText.getCode().length() == 12) {
            editText.submitListener.enableSubmit();
        } else {
            editText.submitListener.disableSubmit();
        }
    }
}
