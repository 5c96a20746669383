/*
 * Downloads the occurrence list for one cell id with a POST and replaces the locally stored
 * occurrences with it. run calls onLoading(null) first, then onFinish with a Bundle whose
 * "retorno" is "ok" after the data is processed, or "erro" when a JSONException is thrown.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaOcorrencias extends ApiUtils {
    private final Context mContext;
    private final ListenerOnRun mListener;
    private final int mIdCel;

    public BuscaOcorrencias(int idCel, Context mContext, ListenerOnRun mListener) {
        this.mIdCel = idCel;
        this.mContext = mContext;
        this.mListener = mListener;
    }

    private HashMap<String, String> getParam() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("idCel", String.valueOf(mIdCel));
        return hashMap;
    }

    public void run(){
        try {
            mListener.onLoading(null);

            String result = NetUtils.performPostCall(getUrl(mContext, "buscaOcorrencias.php"), getParam());

            JSONObject js = new JSONObject(result);
            // Stored occurrences are cleared only when confereString accepts the "ocorrencias"
            // key. Without it the old rows stay and success is still reported.
            if (confereString(js, "ocorrencias")) {
                // Deletion happens before any entry is read. A JSONException partway through the
                // array therefore leaves only the entries inserted before it, and the old rows are
                // already gone.
                OcorrenciaModel.deletarTodos(mContext);
                JSONArray arr = js.getJSONArray("ocorrencias");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsObj = arr.getJSONObject(i);

                    Ocorrencia ocorrencia = new Ocorrencia();
                    ocorrencia.set_id(getInt(jsObj, "idOcorrencia"));
                    ocorrencia.setOcorrencia(getString(jsObj, "ocorrencia"));
                    ocorrencia.setTipo(getInt(jsObj, "tipo"));

                    OcorrenciaModel.inserir(mContext, ocorrencia);
                }
            }

            informarSucesso();

        } catch (JSONException e) {
            e.printStackTrace();
            informarErro();
        }
    }
    private void informarErro(){
        Bundle b = new Bundle();
        b.putString("retorno", "erro");
        mListener.onFinish(b);
    }
    private void informarSucesso(){
        Bundle b = new Bundle();
        b.putString("retorno", "ok");
        mListener.onFinish(b);
    }
}
