/*
 * Shows each MovimentacaoAvulso in a list row as a single line of protocol and execution-date
 * text. The caller's list is held by reference, and idMov serves both as the row id and as the
 * protocol number shown. The single text view is cached in a ViewHolder set as the row tag, so a
 * recycled row only needs setText.
 */
package br.com.selteren.cpmtracking.afip.avulso.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.MovimentacaoAvulso;

import java.util.List;

public class MovimentacaoAvulsoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MovimentacaoAvulso> movs;
    private ViewHolder holder;

    public MovimentacaoAvulsoAdapter(Context contexto, List<MovimentacaoAvulso> movs){

        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.movs = movs;
    }

    public int getCount() {
        return this.movs.size();
    }

    public Object getItem( int i) {
        return this.movs.get(i);
    }

    public long getItemId( int i) {
        return this.movs.get(i).getIdMov();
    }

    public View getView( int i,  View view, ViewGroup viewGroup) {

        // Recupera a lista atual
        final View view_list;

        if(view == null) {

            view_list = this.inflater.inflate(R.layout.movimentacao_avulso_adapter, null);

            holder = new ViewHolder();

            holder.textMov = view_list.findViewById(R.id.textMov);

            view_list.setTag(holder);

        }else{

            view_list = view;
            holder = (ViewHolder)view_list.getTag();
        }

        // For idMov 57 the row reads "Protocolo: 57 - " followed by dtExecucao as stored; a null
        // date is concatenated as the text "null".
        holder.textMov.setText("Protocolo: " + String.valueOf(this.movs.get(i).getIdMov()) +  " - " + this.movs.get(i).getDtExecucao());

        return view_list;
    }

    static class ViewHolder {

        private TextView textMov;

    }
}
