/*
 * Lists PontoAvulso entries. Each row shows the text from getInformacoesPontoAvulso, converted by
 * StringXmlUtils.getHtml, on a background coloured by the urgency flag. Here the ViewHolder is a
 * local variable and the fields are final, so no binding state sits on the adapter between calls.
 * Row ids come from each point's _id.
 */
package br.com.selteren.cpmtracking.afip.avulso.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

import java.util.List;

public class PontoAvulsoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<PontoAvulso>pontos;

    public PontoAvulsoAdapter(Context contexto, List<PontoAvulso>pontos){

        this.inflater =  (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pontos = pontos;
    }

    public int getCount() {
        return this.pontos.size();
    }

    public Object getItem(int i) {
        return this.pontos.get(i);
    }

    public long getItemId(int i) {
        return this.pontos.get(i).get_id();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        PontoAvulso p = this.pontos.get(i);

        ViewHolder holder;


        // Recupera a lista atual
        if(view == null) {

            view = this.inflater.inflate(R.layout.ponto_avulso_adapter, null);

            holder = new ViewHolder();

            holder.layoutPai = view.findViewById(R.id.layoutPai);
            holder.textInfoPonto = view.findViewById(R.id.textInfoPonto);

            view.setTag(holder);

        }else{

            holder = (ViewHolder)view.getTag();
        }

        // Only 0 counts as not urgent and gets white; every other value, such as 1 or -1, gets the
        // purple. Both branches set a colour, so a recycled row never keeps the previous item's
        // background.
        holder.layoutPai.setBackgroundColor(p.getUrgente() == 0? Color.WHITE: Color.parseColor("#9479C5"));

        holder.textInfoPonto.setText(StringXmlUtils.getHtml(p.getInformacoesPontoAvulso()));

        return view;
    }

    static class ViewHolder {

        private RelativeLayout layoutPai;
        private TextView textInfoPonto;

    }
}
