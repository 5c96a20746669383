package br.com.selteren.cpmtracking.afip.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP access to the server: every call is a form-encoded POST, made off the UI thread.
 */
public class NetUtils {

    /**
     * Posts the params form-encoded and returns the trimmed body; on any failure an empty string,
     * never null, since the callers parse the answer and report a failure as "erro".
     */
    public static String performPostCall(String requestURL, Map<String, String> postDataParams) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String valor = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(valor, "UTF-8"));
            }

            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes("UTF-8"));
            }

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }

            ByteArrayOutputStream resposta = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = is.read(buffer)) != -1) {
                    resposta.write(buffer, 0, lidos);
                }
            }
            // A BOM or a trailing newline would keep the answer from parsing or matching "0"/"1".
            return resposta.toString("UTF-8").replace("\uFEFF", "").trim();
        } catch (Exception e) {
            Log.e("NetUtils", "performPostCall " + requestURL, e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
