/*
 * Calls the inicioRotaRejeitada endpoint with idMov, base, device, courier and start coordinates.
 * On a confirmed reply it stores the returned movement, route, route point, total meters, km
 * limit, initial odometer, plate and route name through SharedUtils. Unlike InicioMovServicos, the
 * plate and odometer come from the reply, not from the caller. The listener gets onLoading, then
 * onFinish with "ok" or "erro".
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class InicioRotaRejeitada extends ApiUtils {

    private final int mIdCel;
    private final String mNumCel;
    private final int mIdBase;
    /**
     * Kept as a String and sent unchanged, unlike the int ids, which go through String.valueOf.
     */
    private final String mIdMov;
    private final String mEntregador;
    private final String mLat;
    private final String mLon;
    private final ListenerOnRun mListener;
    private final Context mContext;

    public InicioRotaRejeitada(
            String idMov, int idBase, int idCel, String numCel, String entregador, String lat,
            String lon, Context context, ListenerOnRun listener){

        mContext = context;
        mListener = listener;
        mIdMov = idMov;
        mIdBase = idBase;
        mIdCel = idCel;
        mNumCel = numCel;
        mEntregador = entregador;
        mLat = lat;
        mLon = lon;
    }

    private HashMap<String, String> getParam(){
        HashMap<String, String> param = new HashMap<>();

        param.put("idMov", mIdMov);
        param.put("idCel", String.valueOf(mIdCel));
        param.put("numCel", mNumCel);
        param.put("idBase", String.valueOf(mIdBase));
        param.put("entregador", mEntregador);
        param.put("latIni", mLat);
        param.put("lonIni", mLon);

        return param;
    }

    public void run(){
        try {
            mListener.onLoading(null);

            String url = getUrl(mContext, "inicioRotaRejeitada.php");
            JSONObject json = new JSONObject(NetUtils.performPostCall(url, getParam()));

            if (confirmaOk(json, "confirma")) {
                SharedUtils sp = new SharedUtils(mContext);

                // The arguments are positional, so their order must match the parameters of
                // saveInicioRotaRejeitada.
                sp.saveInicioRotaRejeitada(
                        getInt(json, "idMov"),
                        getInt(json, "idRota"),
                        getInt(json, "idRotaPonto"),
                        getInt(json, "mtsTotal"),
                        getInt(json, "kmLimite"),
                        getString(json, "odometroIni"),
                        getString(json, "placa"),
                        getString(json, "rota")
                );

                informarSucesso();
            }else {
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
