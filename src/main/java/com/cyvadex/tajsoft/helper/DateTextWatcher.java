/*
 * Reformats an EditText as the user types a month and a slash, keeping a two-digit month before
 * the "/": a single digit above 1 gets a leading zero, and a slash follows two digits. Deletion is
 * detected by comparing the length saved in beforeTextChanged with the length after the change, so
 * backspacing over the slash is not undone.
 */
package com.cyvadex.tajsoft.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DateTextWatcher implements TextWatcher {
    private EditText editText;
    private int previousLength;

    public DateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * True for 0, 1 and any non-digit; a first digit from 2 to 9 can only be a one-digit month.
     */
    private boolean isValidMonthDigit(char first) {
        int digit = Character.isDigit(first) ? Integer.parseInt(String.valueOf(first)) : 0;
        return (digit <= 1);
    }

    private boolean containsDigit(String s) {
        return s.matches(".*\\d.*");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = this.editText.getText().length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        editText.setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int currentLength = this.editText.getText().length();
        boolean isDeletionStarted = previousLength > currentLength;

        if (isDeletionStarted && editable.toString().startsWith("/"))
            return;

        // Each setText re-runs this watcher. Results such as "05/" (length 3, ending in a slash)
        // match no branch, which ends the recursion. Examples: "x" becomes "01/", "5" becomes
        // "05/", "5/" becomes "05/", and "12" becomes "12/".
        if (editable.length() == 1 && !containsDigit(String.valueOf(editable.charAt(0))))
            this.editText.setText("01" + "/");
        else if (editable.length() == 1 && !isValidMonthDigit(editable.charAt(0)))
            this.editText.setText("0" + String.valueOf(editable.charAt(0)) + "/");
        else if (editable.length() == 2 && String.valueOf(editable.charAt(editable.length() - 1)).equals("/"))
            this.editText.setText("0" + String.valueOf(editable));
        else if (!isDeletionStarted && editable.length() == 2 && !String.valueOf(editable.charAt(editable.length() - 1)).equals("/"))
            this.editText.setText(this.editText.getText().toString() + "/");
        else if (editable.length() == 3 && !String.valueOf(editable.charAt(editable.length() - 1)).equals("/") && !isDeletionStarted) {
            // For example, "123" becomes "12/3".
            editable.insert(2, "/");
            this.editText.setText(String.valueOf(editable));

        } else if (editable.length() > 3 && !isValidMonthDigit(editable.charAt(0))) {
            this.editText.setText("0" + String.valueOf(editable));
        }
        // After typing, the caret moves to the end; during deletion it stays where the user put
        // it.
        if (!isDeletionStarted)
            this.editText.setSelection(this.editText.getText().toString().length());

    }
}
