package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;

import java.util.List;

/**
 * One row per AWB attached at delivery: the number, state, airport, airline, flight and how many
 * objects carry it.
 */
public class EntregaAwbAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Objeto> objetos;

    public EntregaAwbAdapter(Context contexto, List<Objeto> objetos) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objetos = objetos;
        this.context = contexto;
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
        int qtde = ObjetoModel.listaObjetoByAwb(context, objeto.getAwb()).size();

        ((TextView) view.findViewById(R.id.textTitulo)).setText("AWB: " + objeto.getAwb());
        ((TextView) view.findViewById(R.id.textInfo)).setText(objeto.getEstado() + " - " + objeto.getAeroporto() + "\n"
                + objeto.getCompanhia() + " - Voo " + objeto.getNumVoo());
        ((TextView) view.findViewById(R.id.textQtde)).setText("Objetos: " + qtde);

        return view;
    }
}
