/*
 * Fetches the standalone service movements for a phone and base from the server and passes them to
 * a ListenerOnBuscaMovServicos as MovimentacaoAvulso objects. run calls onLoading, then either
 * onFinish with the parsed list or onError on a JSON error.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;

import br.com.selteren.cpmtracking.afip.avulso.bean.MovimentacaoAvulso;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaMovServicos extends ApiUtils {

    private final Context mContext;
    private final ListenerOnBuscaMovServicos mListener;
    private final int mIdBase;
    private final int mIdCel;
    private final String mNumCel;

    /**
     * A field that is never cleared, so calling run twice on one instance appends the second
     * reply's entries to the first's.
     */
    private List<MovimentacaoAvulso> movs = new ArrayList<>();

    public BuscaMovServicos(int idBase, int idCel, String numCel, Context contexto, ListenerOnBuscaMovServicos listener) {

        this.mContext = contexto;
        this.mListener = listener;
        this.mIdBase = idBase;
        this.mIdCel = idCel;
        this.mNumCel = numCel;

    }

    private HashMap<String, String> getParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("numCel", mNumCel);
        map.put("idCel", String.valueOf(mIdCel));
        map.put("idBase", String.valueOf(mIdBase));
        return map;
    }

    public void run() {

        try {

            mListener.onLoading();
            final JSONObject js = new JSONObject(NetUtils.performPostCall(getUrl(mContext, "buscaMovServicos_v2.php"), getParam()));

            // A reply without a usable "dados" field still ends in onFinish, with an empty list.
            if (confereString(js, "dados")) {

                final JSONArray dados = js.getJSONArray("dados");

                for (int i = 0; i < dados.length(); i++) {

                    JSONObject json = dados.getJSONObject(i);

                    MovimentacaoAvulso mov = new MovimentacaoAvulso();
                    mov.setIdMov(json.getInt("idMov"));
                    mov.setDtExecucao(json.getString("dtExecucao"));
                    mov.setTotSol(json.getInt("totSol"));

                    movs.add(mov);
                }
            }

            mListener.onFinish(movs);

        } catch (JSONException e) {
            e.printStackTrace();
            mListener.onError();
        }

    }

    public interface ListenerOnBuscaMovServicos {
        void onLoading();

        void onFinish(List<MovimentacaoAvulso> ms);

        void onError();
    }

}
