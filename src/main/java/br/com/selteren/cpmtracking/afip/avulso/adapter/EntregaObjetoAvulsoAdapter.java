/*
 * Does the same row binding as the collection adapter but for delivery: each ObjetoAvulso row
 * shows its number and, if set, getTemperaturaEntrega. It holds the caller's list by reference and
 * uses each object's _id as the row id. It inflates entrega_objeto_adapter only when the list
 * offers no recycled view, keeping the two text views in a ViewHolder tag.
 */
package br.com.selteren.cpmtracking.afip.avulso.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.ObjetoAvulso;

import java.util.List;

public class EntregaObjetoAvulsoAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<ObjetoAvulso> objs;
    /**
     * Overwritten on every getView call, so it only holds the holder of the row currently being
     * bound.
     */
    private ViewHolder holder;

    public EntregaObjetoAvulsoAdapter(Context contexto, List<ObjetoAvulso> objs){

        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objs = objs;
    }

    public int getCount() {
        return this.objs.size();
    }

    public Object getItem( int i) {
        return this.objs.get(i);
    }

    public long getItemId( int i) {
        return this.objs.get(i).get_id();
    }

    public View getView( int i,  View view, ViewGroup viewGroup) {

        // Recupera a lista atual
        final View view_list;

        if(view == null) {

            // Inflated with a null parent; the list attaches the row itself once getView returns
            // it.
            view_list = this.inflater.inflate(R.layout.entrega_objeto_adapter, null);

            holder = new ViewHolder();

            holder.textNumObjeto = view_list.findViewById(R.id.textNumObjeto);

            holder.textTemperatura = view_list.findViewById(R.id.textTemperatura);

            view_list.setTag(holder);

        }else{

            view_list = view;
            holder = (ViewHolder)view_list.getTag();
        }

        holder.textNumObjeto.setText(this.objs.get(i).getNumObjeto());

        String temp = this.objs.get(i).getTemperaturaEntrega();

        // An empty string hides the line, and the else branch restores VISIBLE for recycled rows;
        // a value of "4" yields "Temperatura: 4°".
        if(temp.equals("")){
            holder.textTemperatura.setVisibility(View.GONE);
        }else{
            holder.textTemperatura.setVisibility(View.VISIBLE);
            holder.textTemperatura.setText("Temperatura: " + temp + "°" );
        }

        return view_list;
    }

    static class ViewHolder {

        private TextView textNumObjeto;
        private TextView textTemperatura;

    }

}
