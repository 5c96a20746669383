package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;

import java.util.List;

/**
 * One row per state: its name and how many objects this ponto has delivered for it.
 */
public class EntregaAeroportoEstadosAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Estado> estados;
    private final Ponto ponto;

    public EntregaAeroportoEstadosAdapter(Context contexto, List<Estado> estados, Ponto ponto) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.estados = estados;
        this.ponto = ponto;
        this.context = contexto;
    }

    @Override
    public int getCount() {
        return estados.size();
    }

    @Override
    public Object getItem(int position) {
        return estados.get(position);
    }

    @Override
    public long getItemId(int position) {
        return estados.get(position).getIdEstado();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(R.layout.awb_adapter, parent, false);

        Estado estado = estados.get(position);
        int entregues = ObjetoModel.listaObjetoByPontoTipoSituacaoIdEstado(context, ponto, 1, 2, estado.getIdEstado()).size();

        ((TextView) view.findViewById(R.id.textTitulo)).setText(estado.getEstado());
        view.findViewById(R.id.textInfo).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.textQtde)).setText("Entregues: " + entregues);

        return view;
    }
}
