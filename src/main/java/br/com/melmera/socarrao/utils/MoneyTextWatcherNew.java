/*
 * Applies the same cents-entry typing as a TextWatcher, but with the device's default-locale
 * currency instead of a fixed one. Its static helpers convert between currency text, integer minor
 * units and doubles. In the integer form, a currency with two fraction digits stores 12.34 as
 * 1234. currencyStringToDouble chains string to int and then int to double, and
 * currencyIntToString goes the other way.
 */
package br.com.melmera.socarrao.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class MoneyTextWatcherNew implements TextWatcher {
    private EditText editText;
    private static final String TAG = "MoneyTextWatcherNew";
    private String current = "";

    public MoneyTextWatcherNew(EditText editText) {
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!s.toString().equals(current)){
            editText.removeTextChangedListener(this);

            // The character class is built from the locale's currency symbol plus comma, dot and
            // whitespace. For example, in a dollar locale, "$1.234" becomes "1234", then 12.34,
            // and is shown as "$12.34".
            String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol();
            String replaceable = String.format("[%s,.\\s]",symbol);
            String cleanString = s.toString().replaceAll(replaceable, "");
            // Text left empty is read as zero; other text with no digits throws
            // NumberFormatException, and nothing here catches it.
            double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
            String formatted = NumberFormat.getCurrencyInstance().format((parsed/100));

            current = formatted;
            editText.setText(formatted);
            editText.setSelection(formatted.length());

            // Re-attached only after setText, so the watcher's own change does not trigger another
            // pass.
            editText.addTextChangedListener(this);
        }
    }

    public void afterTextChanged(Editable s) { }

    /**
     * Example: "R$ 1.234,56" loses its dots, commas, symbol and spaces, leaving "123456", which
     * becomes 123456. Leftover non-digits, empty text or more than 2147483647 minor units make
     * Integer.parseInt throw NumberFormatException.
     */
    public static int currencyStringIntoInteger(String string) {
        String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol();
        String withRemovedSeparators =
                string.replaceAll("\\.", "")
                        .replaceAll("\\,", "")
                        .replace(symbol, "")
                        .replaceAll("[\\s\\u00A0]", "");

        int result = Integer.parseInt(withRemovedSeparators);
        Log.i(TAG, "Input string = " + withRemovedSeparators);
        return result;
    }

    public static double currencyIntToDouble(int input) {
        Currency currency = Currency.getInstance(Locale.getDefault());
        // With two fraction digits the power is 100, so 1234 becomes 12.34; with zero fraction
        // digits the input comes back unchanged.
        double power = Math.pow(10.0, currency.getDefaultFractionDigits());
        return (double) input / power;
    }

    public static String currencyDoubleToString(double input) {
        return NumberFormat.getCurrencyInstance().format(input);
    }

    public static String currencyIntToString(int input) {
        return currencyDoubleToString(currencyIntToDouble(input));
    }

    /**
     * The result is rounded to the nearest minor unit. For example, 0.29 becomes 29.
     */
    public static int currencyDoubleToInt(double input) {
        Currency currency = Currency.getInstance(Locale.getDefault());
        int power = (int) Math.pow(10.0, currency.getDefaultFractionDigits());
        // Math.round rather than a plain cast keeps binary floating-point error from dropping a
        // minor unit.
        return (int) Math.round(input * power);
    }

    public static double currencyStringToDouble(String input) {
        return currencyIntToDouble(currencyStringIntoInteger(input));
    }
}
