/*
 * Reformats an EditText's text as the user types so it fits a mask: each '#' takes one letter or
 * digit of the input, and any other mask character is inserted as is. Each edit strips the text to
 * letters and digits and then walks the mask. The watcher's own setText call re-enters
 * onTextChanged with isUpdating set. That pass only stores the stripped text in mOldString and
 * clears the flag, so the next user edit can be compared by length.
 */
package br.com.melmera.socarrao.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

public class EditTextMask implements TextWatcher {

    protected String mMask;
    protected String mOldString = "";
    protected boolean isUpdating;
    protected boolean mIsUpperCase;
    private final EditText mEditText;

    public EditTextMask(@NonNull EditText editText, @NonNull String mask, boolean isUpperCase) {

        mEditText = editText;
        mIsUpperCase = isUpperCase;
        mMask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Once the text is as long as the mask, no further reformatting happens.
        if (s.toString().length() >= mMask.length()) {
            return;
        }

        String string = s.toString().replaceAll("[^a-zA-Z0-9]", "");
        StringBuilder mask = new StringBuilder();

        if (isUpdating) {
            mOldString = string;
            isUpdating = false;
            return;
        }

        int i = 0;

        for (char m : mMask.toCharArray()) {

            // Literal mask characters are added only while the stripped text is growing; on
            // deletion they are skipped. For example, with mask "###-##", old "123" and new
            // "1234", the loop builds "123-" and then "123-4".
            if (m != '#' && string.length() > mOldString.length()) {
                mask.append(m);
                continue;
            }

            try {
                mask.append(string.charAt(i));
                i++;
            } catch (Exception e) {
                break;
            }
        }

        if (mIsUpperCase) {
            mask = new StringBuilder(mask.toString().toUpperCase());
        }

        isUpdating = true;
        mEditText.setText(mask.toString());
        mEditText.setSelection(mask.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
