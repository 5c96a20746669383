/*
 * Shared helpers for the server calls: building endpoint URLs from string resources, reading
 * fields of a JSON reply with defaults instead of exceptions, and showing toasts. The status
 * constants are the key and values that the API classes put into their result Bundle.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.widget.Toast;

import br.com.selteren.cpmtracking.afip.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {

    public static final String RETORNO_OK = "ok";
    public static final String RETORNO_ERRO = "erro";
    public static final String RETORNO_ERRO_DT_HR = "erroDtHora";
    public static final String STR_RETORNO = "retorno";
    public static final String STR_MENSAGEM = "msg";

    public static String getUrl(Context c, String path) {
        return c.getString(R.string.urlDominio) + c.getString(R.string.pathMobile) + path;
    }

    /**
     * A key counts as present only when it exists and its string form is neither empty nor "null";
     * a JSON null read through getString gives the text "null", so it is rejected too.
     */
    public static boolean confereString(JSONObject objParam, String keyParam) throws JSONException {
        return objParam.has(keyParam) && !objParam.getString(keyParam).equals("null") && !objParam.getString(keyParam).equals("");
    }

    public static boolean confirmaOk(JSONObject objParam, String keyParam) throws JSONException {
        boolean confirma = objParam.has(keyParam) && !objParam.getString(keyParam).equals("null") && !objParam.getString(keyParam).equals("");
        return confirma ? objParam.getString(keyParam).equals("ok") : false;
    }

    public static boolean confereInt(JSONObject objParam, String keyParam) throws JSONException {
        // Unlike the string checks, this treats 0 as absent, and a non-numeric value makes getInt
        // throw a JSONException.
        return objParam.has(keyParam) && objParam.getInt(keyParam) != 0;
    }

    public static boolean confirmaUm(JSONObject objParam, String keyParam) throws JSONException {
        boolean confirma = objParam.has(keyParam) && !objParam.getString(keyParam).equals("null") && !objParam.getString(keyParam).equals("");
        return confirma ? objParam.getString(keyParam).equals("1") : false;
    }

    /**
     * Missing, empty or "null" values give 0 instead of an exception, but a value that is present
     * and not numeric still throws.
     */
    public static int getInt(JSONObject objParam, String keyParam) throws JSONException {
        return (objParam.has(keyParam) && confereString(objParam, keyParam)) ? objParam.getInt(keyParam) : 0;
    }

    public static double getDouble(JSONObject objParam, String keyParam) throws JSONException {
        return (objParam.has(keyParam) && confereString(objParam, keyParam)) ? objParam.getDouble(keyParam) : 0;
    }

    public static String getString(JSONObject objParam, String keyParam) throws JSONException {
        return (objParam.has(keyParam) && confereString(objParam, keyParam)) ? objParam.getString(keyParam) : "";
    }

    protected void msg(final Context c, String msg) {
        msg(c, msg, false);
    }

    protected void msg(final Context c, String msg, boolean longa) {
        Toast.makeText(c, msg, (longa) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

}
