package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Rota;

import java.util.List;

/**
 * Lists the routes by name; getItem gives the Rota.
 */
public class RotaAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Rota> rotas;

    public RotaAdapter(Context contexto, List<Rota> rotas) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rotas = rotas;
    }

    @Override
    public int getCount() {
        return rotas.size();
    }

    @Override
    public Object getItem(int position) {
        return rotas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rotas.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.rota_adapter, parent, false);
        }

        ((TextView) view.findViewById(R.id.textRota)).setText(rotas.get(position).getRota());

        return view;
    }
}
