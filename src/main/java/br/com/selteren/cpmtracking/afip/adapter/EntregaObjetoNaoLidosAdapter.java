package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;

import java.util.List;

/**
 * Labels still waiting to be delivered, one per row; getItem gives the ObjetoEntrega.
 */
public class EntregaObjetoNaoLidosAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ObjetoEntrega> objs;

    public EntregaObjetoNaoLidosAdapter(Context contexto, List<ObjetoEntrega> objs) {

        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objs = objs;
    }

    public int getCount() {
        return this.objs.size();
    }

    public Object getItem(int i) {
        return this.objs.get(i);
    }

    public long getItemId(int i) {
        return this.objs.get(i).get_id();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        View view_list = view != null ? view : this.inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);

        ((TextView) view_list.findViewById(android.R.id.text1)).setText(this.objs.get(i).getNumObjeto());

        return view_list;
    }
}
