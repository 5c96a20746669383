/*
 * Registers the start of a service movement. It posts device, base, plate, courier, initial
 * odometer and start coordinates, and when the reply carries an idMov it saves the start state
 * through SharedUtils. The listener gets onLoading, then onFinish with "retorno" set to "ok" or
 * "erro".
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.avulso.bean.MovimentacaoAvulso;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class InicioMovServicos extends ApiUtils{

    private final int mIdCel;
    private final String mNumCel;
    private final MovimentacaoAvulso mov;
    private final int mIdBase;
    private final int mIdMov;
    private final String mPlaca;
    private final String mEntregador;
    private final String mOdoInicial;
    private final String mLat;
    private final String mLon;
    private final ListenerOnRun mListener;
    private final Context mContext;

    public InicioMovServicos(int idBase, int idCel, String numCel, String entregador,
                             String odoInicial, String placa, String lat, String lon,
                             MovimentacaoAvulso mov, Context context, ListenerOnRun listener){

        mContext = context;
        mListener = listener;
        this.mov = mov;
        // idMov is read from mov once, here, so the posted value is whatever mov held at
        // construction.
        mIdMov = this.mov.getIdMov();
        mIdBase = idBase;
        mIdCel = idCel;
        mNumCel = numCel;
        mOdoInicial = odoInicial;
        mPlaca = placa;
        mEntregador = entregador;
        mLat = lat;
        mLon = lon;
    }

    private HashMap<String, String> getParam(){
        HashMap<String, String> param = new HashMap<>();

        param.put("idCel", String.valueOf(mIdCel));
        param.put("numCel", mNumCel);
        param.put("idBase", String.valueOf(mIdBase));
        param.put("odometro", mOdoInicial);
        param.put("placa", mPlaca);
        param.put("idMov", String.valueOf(mIdMov));
        param.put("entregador", mEntregador);
        param.put("latIni", mLat);
        param.put("lonIni", mLon);

        return param;
    }

    public void run(){
        try {
            mListener.onLoading(null);

            String url = getUrl(mContext, "inicioMovServicos_v2.php");
            JSONObject json = new JSONObject(NetUtils.performPostCall(url, getParam()));

            // Success is judged by confereInt on "idMov", not by a "confirma" flag as in the other
            // calls.
            if (confereInt(json, "idMov")) {
                // The saved idMov is the one from the reply, which may differ from the posted one.
                // The total and execution date are read from mov at this moment, and the odometer
                // is the caller's value.
                new SharedUtils(mContext).saveInicioMovServicos(
                        getInt(json,"idMov"),
                        mov.getTotSol(),
                        mov.getDtExecucao(),
                        mOdoInicial
                );

                informarSucesso();
            } else {
                informarErro();
            }
        }catch (JSONException e){
            // A reply that fails to parse reports an error and saves nothing.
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
