/*
 * Asks the server for the latest published app version. When that version differs from the one in
 * the app's resources and a download URL is given, run builds an Intent for the download screen
 * and passes it to the listener instead of reporting success. The constructor reads the current
 * version once, getParam posts it with the app key, app version and device id, and run does the
 * request and the comparison. run never calls onPendenteSincronizacao.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.download.AtualizarApp;
import br.com.selteren.cpmtracking.afip.activity.download.DownloadActivity;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class BuscaVersao extends ApiUtils {

    private final SharedUtils mSp;
    private final Activity mActivity;
    private final Context mContext;
    private final ListenerOnBuscaVersao mListener;
    private String versaoAtual;
    private String versaoApk;
    private String urlApk;

    public BuscaVersao(SharedUtils sp, Activity activity, ListenerOnBuscaVersao listener) {
        mSp = sp;
        mActivity = activity;
        // The application context serves resources and the URL; the Activity itself is kept only
        // as the source of the Intent.
        mContext = mActivity.getApplicationContext();
        mListener = listener;
        versaoAtual = mContext.getString(R.string.versaoAtual);
    }

    private HashMap<String, String> getParam() {
        HashMap<String, String> param = new HashMap<>();

        param.put("versaoControle", versaoAtual);
        param.put("chave", mContext.getString(R.string.chaveApp));
        param.put("versaoApp", mContext.getString(R.string.versaoApp));
        param.put("idCel", String.valueOf(mSp.getIdCel()));

        return param;
    }

    public void run() {
        try {
            mListener.onLoading();

            String url = getUrl(mContext, "buscaVersao.php");
            String buscaVersaoResult = NetUtils.performPostCall(url, getParam());
            JSONObject json = new JSONObject(buscaVersaoResult);

            boolean existeAtualizacao = false;

            // A reply without "dados" counts as no update and ends in onSuccess.
            if( confereString(json, "dados")){
                // "dados" arrives as a string that holds JSON, so it is parsed a second time.
                JSONObject result = new JSONObject(json.getString("dados"));
                versaoApk = result.getString("ultimaVersao");
                urlApk = result.getString("urlVersao");

                // This is plain string inequality, not an ordering: a server "1.2" against a local
                // "1.3" still triggers the update. An empty URL suppresses it.
                if( !versaoApk.equals(versaoAtual) && !urlApk.equals("")){
                    existeAtualizacao = true;
                }
            }

            if( existeAtualizacao ){
                // Android 10 (API 29, Q) and newer go to DownloadActivity; older versions go to
                // AtualizarApp.
                boolean androidNovo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                Class classeDestino = androidNovo ? DownloadActivity.class : AtualizarApp.class;

                Intent intent = new Intent(mActivity, classeDestino);
                intent.putExtra("apkUrl", urlApk);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

                // The Intent is only built here; starting it is left to the listener.
                mListener.onTrocaVersao(intent);
            }else{
                mListener.onSuccess();
            }

        } catch (JSONException e){
            // A missing "ultimaVersao" or "urlVersao" also makes getString throw JSONException, so
            // that case ends here as onError.
            e.printStackTrace();
            mListener.onError();
        }
    }

    public interface ListenerOnBuscaVersao{
        void onLoading();
        void onTrocaVersao(Intent intent);
        void onPendenteSincronizacao();
        void onSuccess();
        void onError();
    }
}
