/*
 * Downloads the couriers and their numeric passwords for a phone and base, then replaces the
 * locally stored couriers with them. run calls onLoading(null) before the request and ends with
 * onFinish carrying "retorno" set to "ok" or "erro".
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.bean.Entregador;
import br.com.selteren.cpmtracking.afip.model.EntregadorModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaSenhas extends ApiUtils {

    private final int mIdCel;
    private final String mNumCel;
    private final int mIdBase;
    private final Context mContext;
    private final ListenerOnRun mListener;

    public BuscaSenhas(int idBase, int idCel, String numCel, Context context, ListenerOnRun listener){
        this.mIdBase = idBase;
        this.mIdCel = idCel;
        this.mNumCel = numCel;
        this.mContext = context;
        this.mListener = listener;
    }

    private HashMap<String, String> getParam() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", mNumCel);
        hashMap.put("idCel", String.valueOf(mIdCel));
        hashMap.put("idBase", String.valueOf(mIdBase));
        return hashMap;
    }

    public void run() {
        mListener.onLoading(null);

        try {
            String result = NetUtils.performPostCall(getUrl(mContext,"buscaSenhas.php"), getParam());

            JSONObject js = new JSONObject(result);
            // If "dadosEntregador" is absent, the stored couriers are kept and success is still
            // reported.
            if(confereString(js, "dadosEntregador")){
                List<Entregador> entregadores = new ArrayList<>();

                JSONArray arr = js.getJSONArray("dadosEntregador");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsObj = arr.getJSONObject(i);

                    Entregador ent = new Entregador();
                    // These reads use JSONObject's own getters, which throw JSONException when a
                    // key is missing or cannot be converted. One bad entry therefore aborts the
                    // whole list before anything is deleted, and "senha" must be numeric.
                    ent.set_id(jsObj.getInt("idEntregador"));
                    ent.setNome(jsObj.getString("entregador"));
                    ent.setSenha(jsObj.getInt("senha"));

                    entregadores.add(ent);
                }
                // The stored couriers are replaced only once every entry has been read.
                EntregadorModel.deletarTodos(mContext);
                for (Entregador ent : entregadores) {
                    EntregadorModel.inserir(mContext, ent);
                }
            }
            informarSucesso();
        } catch (JSONException e) {
            e.printStackTrace();
            informarErro();
        }
    }

    /**
     * Reached only on a JSONException; the "retorno" value lets the listener tell this from
     * success.
     */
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
