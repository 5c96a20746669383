/*
 * Binds a list of Ponto entries to list rows, each showing an HTML-formatted description and a
 * background colour chosen by request kind and point type. getView stores the current entry in the
 * ponto field before calling getBackgroundFixo, which reads that field instead of taking a
 * parameter, so the two must run in that order. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package br.com.selteren.cpmtracking.afip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

import java.util.List;

public class PontoAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Set by getView for the row being bound; getBackgroundFixo reads it, so its value only
     * matters during that call.
     */
    private Ponto ponto;
    private final LayoutInflater inflater;
    private final List<Ponto> pontos;

    public PontoAdapter(Context contexto, List<Ponto> pontos) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pontos = pontos;
        this.context = contexto;
    }

    @Override
    public int getCount() {
        return pontos.size();
    }

    @Override
    public Object getItem(int position) {
        return pontos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return pontos.get(position).get_id();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ponto = pontos.get(position);

        ViewHolder holder;

        if (view == null) {

            view = inflater.inflate(R.layout.ponto_adapter, null);

            holder = new ViewHolder();
            holder.layoutPai = view.findViewById(R.id.layoutPai);
            holder.textInfoPonto = view.findViewById(R.id.textInfoPonto);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Entries that are neither fixed-route nor standalone keep an empty text and -1, which as
        // an ARGB int is opaque white; setting both on every call stops a recycled row from
        // showing the previous entry's values.
        String textoPonto = "";

        int background = -1;

        // Fixed-route is checked first, so an entry reporting both kinds is shown as fixed-route.
        if (ponto.isSolRotaFixa()) {
            textoPonto = ponto.getInformacoesPontoFixo(context);
            background = getBackgroundFixo();
        } else if (ponto.isSolAvulso()) {
            textoPonto = ponto.getInformacoesPontoAvulso();
            background = getBackgroundAvulso();
        }

        holder.textInfoPonto.setText(StringXmlUtils.getHtml(textoPonto));
        holder.layoutPai.setBackgroundColor(background);

        return view;
    }

    private int getBackgroundFixo() {
        if (ponto.getTipoPonto() == Global.TP_PONTO_INICIO) {
            return 0xFF4CAF50;
        } else if (ponto.getTipoPonto() == Global.TP_PONTO_NORMAL) {
            // A normal point is highlighted only when getEntrega returns exactly 1; any other
            // value gives opaque white.
            return ponto.getEntrega() == 1 ? 0xFFFDFD96 : -1;
        } else if (ponto.getTipoPonto() == Global.TP_PONTO_FINAL) {
            return 0xFFF44336;
        }

        return -1;
    }

    private int getBackgroundAvulso() {
        return 0xFF9479C5;
    }

    static class ViewHolder {
        private ConstraintLayout layoutPai;
        private TextView textInfoPonto;
    }

}
