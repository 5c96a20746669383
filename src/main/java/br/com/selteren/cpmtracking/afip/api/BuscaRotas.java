/*
 * Fetches the routes available to a phone, identified by number, cell id and base id, and hands
 * them to the caller as Rota objects without storing them locally. run calls onLoading, then
 * either onFinish with the list or onError when a JSONException is thrown.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;

import br.com.selteren.cpmtracking.afip.bean.Rota;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaRotas extends ApiUtils {

    private final String mNumCel;
    private final int mIdCel;
    private final int mIdBase;
    private final Context mContext;
    private final ListenerOnBuscaRotas mListener;
    /**
     * Filled by run and passed to onFinish as the same instance. run never clears it, so a second
     * run on one object also passes the routes from the first run.
     */
    private final List<Rota> rotas = new ArrayList<>();

    public BuscaRotas(int idBase, int idCel, String numCel, Context context, ListenerOnBuscaRotas listener){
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

    public void run(){
        try {
            mListener.onLoading();

            String result = NetUtils.performPostCall(getUrl(mContext, "buscaRotas.php"), getParam());

            JSONObject js = new JSONObject(result);
            // Without "dados" the list goes out empty and is still reported through onFinish
            // rather than onError.
            if (confereString(js, "dados")) {
                JSONArray arr = js.getJSONArray("dados");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsObj = arr.getJSONObject(i);

                    Rota r = new Rota();
                    r.set_id(getInt(jsObj,"id_rota"));
                    r.setIdRotaPonto(getInt(jsObj,"id_rota_ponto"));
                    r.setRota(getString(jsObj,"rota"));

                    rotas.add(r);

                }
            }
            mListener.onFinish(rotas);
        } catch (JSONException e) {
            e.printStackTrace();
            mListener.onError();
        }
    }
    /**
     * Callback contract for the route lookup: onLoading before the request, then onFinish or
     * onError depending on whether parsing succeeds.
     */
    public interface ListenerOnBuscaRotas{
        void onLoading();
        void onFinish(List<Rota> dados);
        void onError();
    }
}
