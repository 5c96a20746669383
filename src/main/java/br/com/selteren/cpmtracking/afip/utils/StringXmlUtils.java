/*
 * Static helpers that turn an HTML string into styled text and read a string resource through a
 * context.
 */
package br.com.selteren.cpmtracking.afip.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

public class StringXmlUtils {

    public static Spanned getHtml(String texto) {
        return Html.fromHtml(texto);
    }

    private static String getStr(Context context, int rId) {
        return context.getResources().getString(rId);
    }
}
