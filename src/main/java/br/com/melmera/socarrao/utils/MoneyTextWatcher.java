/*
 * Keeps an EditText showing a pt-BR amount with two decimals by treating every typed digit as a
 * cent. The digits are extracted, divided by 100 and formatted with "." for thousands and "," for
 * decimals. current holds the last formatted text, so the watcher does not reformat its own
 * output. The listener is detached around setText so that call does not re-enter. Static helpers
 * turn display text back into plain numbers and format raw numbers.
 */
package br.com.melmera.socarrao.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyTextWatcher implements TextWatcher {

    private final String TAG = MoneyTextWatcher.class.getName();

    private EditText editText;
    private String current = "";

    public MoneyTextWatcher(EditText editText) {

        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            if (!charSequence.toString().equals(current)) {
                editText.removeTextChangedListener(this);

                // Example: the field shows "0,12" and the user types 3, giving "0,123". The digits
                // "0123" parse as 123, which becomes 1.23 and is shown as "1,23".
                String cleanString = charSequence.toString().replaceAll("[$,.]", "")
                        .replaceAll("[^\\d.]", "").replaceAll("[\\s|\\u00A0]+", "");

                // Text with no digits throws here; the catch below logs it and restores this watcher.
                double parsed = Double.parseDouble(cleanString);

                String formatted = new DecimalFormat("#,##0.00",
                        new DecimalFormatSymbols(new Locale("pt", "BR"))).format((parsed / 100));

                current = formatted;

                editText.setText(current);
                editText.setSelection(current.length());
                editText.addTextChangedListener(this);
            }

        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Turns display text such as "R$ 1.234,56" into "1234.56": it removes "R$", the dot thousands
     * separators and spaces (including non-breaking ones), then turns the decimal comma into a dot
     * for Double parsing.
     */
    public static String getCleanString(String text) {

        return text.replaceAll("R[$]", "").replaceAll("[.]", "")
                .replaceAll("[\\s|\\u00A0]+", "").replaceAll(",", ".");
    }

    public static String formatString(String text) {

        DecimalFormat format = new DecimalFormat("#.##");

        format.setMinimumFractionDigits(2);

        format.setMaximumFractionDigits(2);

        // The text is formatted to exactly two decimals in the default locale, then the pt-BR
        // currency symbol, commas and dots are removed, leaving cents. For example, "12.5" becomes
        // "12.50", then 1250, and 12.5 after division, which is formatted as pt-BR currency.
        double parsed = Double.parseDouble(format.format(Float.parseFloat(text))
                .replaceAll(String.format("[%s,.]", NumberFormat.getCurrencyInstance(
                        new Locale("pt", "BR")).getCurrency().getSymbol()), ""));

        String formatted = NumberFormat.getCurrencyInstance(
                new Locale("pt", "BR")).format((parsed / 100));

        return formatted;
    }
}
