package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Objeto;

import java.util.List;

/**
 * One row per object of an AWB: its number and the volume label assigned to it.
 */
public class VerObjetoAwbAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Objeto> objetos;

    public VerObjetoAwbAdapter(Context contexto, List<Objeto> objetos) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objetos = objetos;
    }

    @Override
    public int getCount() {
        return objetos.size();
    }

    @Override
    public Object getItem(int position) {
        return objetos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return objetos.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(R.layout.awb_adapter, parent, false);

        Objeto objeto = objetos.get(position);

        ((TextView) view.findViewById(R.id.textTitulo)).setText(objeto.getNumObjeto());
        view.findViewById(R.id.textInfo).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.textQtde)).setText(objeto.getEtiqueta().equals("") ? "Sem etiqueta" : "Etiqueta: " + objeto.getEtiqueta());

        return view;
    }
}
