/*
 * Binds a list of ObjetoAvulso to list rows that show the object number and, when present, the
 * collection temperature. The constructor keeps the caller's own list, so getCount, getItem and
 * getItemId read it at each call. getView inflates the row layout only when no recycled view is
 * passed in. It stores the looked-up text views in a ViewHolder set as the row's tag, so later
 * binds skip findViewById.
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

public class ColetaObjetoAvulsoAdapter extends BaseAdapter{


    private Context context;
    private LayoutInflater inflater;
    private List<ObjetoAvulso> objs;
    /**
     * Reassigned on every getView call, so it only holds the holder of the row being bound at that
     * moment.
     */
    private ViewHolder holder;

    public ColetaObjetoAvulsoAdapter(Context contexto, List<ObjetoAvulso> objs){

        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objs = objs;
        this.context = contexto;
    }

    public int getCount() {
        return this.objs.size();
    }

    public Object getItem( int i) {
        return this.objs.get(i);
    }

    public long getItemId( int i) {
        // Row ids are the objects' _id values, not list positions.
        return this.objs.get(i).get_id();
    }

    public View getView( int i,  View view, ViewGroup viewGroup) {

        // Recupera a lista atual
        final View view_list;

        if(view == null) {

            view_list = this.inflater.inflate(R.layout.coleta_avulso_adapter, null);

            holder = new ViewHolder();

            holder.textNumObjeto = view_list.findViewById(R.id.textNumObjeto);
            holder.textTemperatura = view_list.findViewById(R.id.textTemperatura);

            view_list.setTag(holder);

        }else{

            view_list = view;
            holder = (ViewHolder)view_list.getTag();
        }

        holder.textNumObjeto.setText(this.objs.get(i).getNumObjeto());

        String temp = this.objs.get(i).getTemperaturaColeta();

        // An empty string hides the line; ObjetoAvulso starts this field as "", so an unset
        // temperature never shows a bare "Temperatura: °".
        if(temp.equals("")){
            holder.textTemperatura.setVisibility(View.GONE);
        }else{
            // Visibility is set again because a recycled row may still be GONE from an earlier
            // item; a value of "25" shows as "Temperatura: 25°".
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
