package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.bean.Aeroporto;

import java.util.List;

/**
 * Spinner of airports; getItem gives the Aeroporto at the same position of the list.
 */
public class AeroportoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Aeroporto> lista;

    public AeroportoAdapter(Context contexto, List<Aeroporto> lista) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return lista.get(position).getIdAeroporto();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(lista.get(position).getAeroporto());
        return view;
    }
}
