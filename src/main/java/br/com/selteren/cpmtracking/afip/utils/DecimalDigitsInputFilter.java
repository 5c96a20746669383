package br.com.selteren.cpmtracking.afip.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps a decimal field to an optional leading "-", digits and at most digitsAfterDot decimals.
 * "" and a lone "-" pass, so TemperaturaDialog can preset "-" for frozen goods.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern pattern;

    public DecimalDigitsInputFilter(int digitsAfterDot) {
        pattern = Pattern.compile("^-?\\d*(\\.\\d{0," + digitsAfterDot + "})?$");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String resultado = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // null keeps the edit; "" drops it.
        return pattern.matcher(resultado).matches() ? null : "";
    }
}
