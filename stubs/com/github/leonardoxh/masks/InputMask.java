/*
 * Stand-in for the leonardoxh "masks" library (not served by any registry): a TextWatcher that
 * rewrites an EditText to follow a mask such as "(##) #####-####". Each '#' takes the next digit
 * of the input; every other mask character is a literal, written only when more digits follow
 * (so deleting never gets stuck on a separator). Non-digits are dropped and digits beyond the
 * mask are cut off. The field is rewritten (setText, cursor at the end) on every edit. mMask is
 * protected and may be changed by subclasses at any time; it applies from the next edit on.
 */
package com.github.leonardoxh.masks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class InputMask implements TextWatcher {

    protected String mMask;
    private final EditText mEditText;
    private boolean mUpdating;

    public InputMask(EditText editText, String mask) {
        mEditText = editText;
        mMask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mUpdating) {
            return;
        }
        String formatted = format(s.toString());
        mUpdating = true;
        try {
            // Rewritten on every edit (even when already well formed), so watchers see the whole
            // masked text inserted at once.
            mEditText.setText(formatted);
            mEditText.setSelection(mEditText.getText().length());
        } finally {
            mUpdating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    private String format(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mMask.length() && next < digits.length(); i++) {
            char m = mMask.charAt(i);
            if (m == '#') {
                out.append(digits.charAt(next++));
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }
}
