package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.bean.Companhia;

import java.util.List;

/**
 * Spinner of airlines; getItem gives the Companhia at the same position of the list.
 */
public class CompanhiaAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Companhia> lista;

    public CompanhiaAdapter(Context contexto, List<Companhia> lista) {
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
        return lista.get(position).getIdCompanhia();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(lista.get(position).getCompanhia());
        return view;
    }
}
