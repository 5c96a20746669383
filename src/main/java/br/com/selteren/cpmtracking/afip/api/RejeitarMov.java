/*
 * Asks the server to reject a movement by idMov. Once the server confirms, it clears the local
 * route state: the points of mIdRota, every route history row and the saved route start. mIdRota
 * is never posted; it only selects which local points are deleted. The listener gets onLoading,
 * then onFinish with "ok" or "erro".
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.model.PontoRotaHistoricoModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class RejeitarMov extends ApiUtils {

    private final int mIdMov;
    private final int mIdRota;

    private final ListenerOnRun mListener;
    private final Context mContext;

    public RejeitarMov(int idMov, int idRota, Context context, ListenerOnRun listener){
        mContext = context;
        mListener = listener;
        mIdMov = idMov;
        mIdRota = idRota;
    }

    private HashMap<String, String> getParam(){
        HashMap<String, String> param = new HashMap<>();

        param.put("idMov", String.valueOf(mIdMov));

        return param;
    }

    public void run() {
        // onLoading is called outside the try, before any network work starts.
        mListener.onLoading(null);

        try{
            String url = getUrl(mContext, "rejeitarMov.php");
            JSONObject json = new JSONObject(NetUtils.performPostCall(url, getParam()));
            boolean confirma = confirmaOk(json, "confirma");

            // local points are only deleted once the server confirmed the rejection
            if( !confirma ){
                informarErro();
            }else{
                PontoModel.deletarPontoByIdRota(mContext, mIdRota);
                // History is cleared for every route, not filtered by mIdRota.
                PontoRotaHistoricoModel.deletarTodos(mContext);
                new SharedUtils(mContext).resetInicioRota();

                informarSucesso();
            }


        }catch (JSONException e){
            // A reply that fails to parse reports an error before any local deletion runs.
            e.printStackTrace();

            informarErro();
        }
    }

    private void informarErro(){
        Bundle param = new Bundle();

        param.putString("retorno", "erro");
        mListener.onFinish(param);
    }

    private void informarSucesso(){
        Bundle param = new Bundle();

        param.putString("retorno", "ok");
        mListener.onFinish(param);
    }
}
