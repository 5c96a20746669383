/*
 * Activates the device against the server by posting the phone number and password. When the reply
 * confirms success, it stores the activation data and replaces the local Entregador records with
 * the ones sent back. A ListenerOnRun gets onLoading with null first, then onFinish with a Bundle
 * whose STR_RETORNO entry is RETORNO_OK or RETORNO_ERRO.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.bean.Entregador;
import br.com.selteren.cpmtracking.afip.model.EntregadorModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtivaCel extends ApiUtils {

    private final Context mContext;
    private final ListenerOnRun mListener;

    private final String mNumCel;
    private final String mSenha;

    public AtivaCel(String numCel, String senha, final Context contexto, final ListenerOnRun listener) {

        this.mContext = contexto;
        this.mListener = listener;

        this.mNumCel = numCel;
        this.mSenha = senha;

    }

    private HashMap<String, String> getParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("numCel", mNumCel);
        map.put("senha", mSenha);
        return map;
    }

    public void run() {
        mListener.onLoading(null);

        try {

            final JSONObject js = new JSONObject(NetUtils.performPostCall(getUrl(mContext, "ativaCel.php"), getParam()));

            // Only the string "1" under "confirma" counts as success; any other value, or a
            // missing key, ends in an error result.
            if (confirmaUm(js, "confirma")) {

                // Both ids are read before the save runs, so a reply without idCel or idBase
                // throws before anything is stored; after the save, a later JSONException still
                // reports an error even though the activation stays stored.
                new SharedUtils(mContext).saveAtivaCelular(mNumCel, "3", js.getInt("idCel"), js.getInt("idBase"));

                if (confereString(js, "dadosEntregador")) {

                    final List<Entregador> entregadores = new ArrayList<>();

                    final JSONArray dados = js.getJSONArray("dadosEntregador");

                    for (int i = 0; i < dados.length(); i++) {
                        JSONObject json = dados.getJSONObject(i);

                        Entregador e = new Entregador();
                        e.set_id(json.getInt("idEntregador"));
                        e.setNome(json.getString("entregador"));
                        // The password is read as an int, so a non-numeric value throws and sends
                        // the whole call to the error path.
                        e.setSenha(json.getInt("senha"));

                        entregadores.add(e);

                    }

                    // The local list is wiped only when the response carries new data and every
                    // entry of it was read, so an empty or malformed answer keeps the old entries.
                    EntregadorModel.deletarTodos(mContext);
                    for (Entregador e : entregadores) {
                        EntregadorModel.inserir(mContext, e);
                    }
                }

                informarSucesso();
                return;
            }

            informarErro();

        } catch (JSONException e) {
            e.printStackTrace();
            informarErro();
        }

    }

    private void informarErro() {
        final Bundle bundle = new Bundle();
        bundle.putString(ApiUtils.STR_RETORNO, ApiUtils.RETORNO_ERRO);
        mListener.onFinish(bundle);
    }

    private void informarSucesso() {
        final Bundle bundle = new Bundle();
        bundle.putString(ApiUtils.STR_RETORNO, ApiUtils.RETORNO_OK);
        mListener.onFinish(bundle);
    }

}
