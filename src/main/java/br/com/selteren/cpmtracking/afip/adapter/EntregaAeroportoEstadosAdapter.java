package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;

import java.util.List;

/**
 * One row per state: its name and how many objects this ponto has delivered for it.
 */
public class EntregaAeroportoEstadosAdapter extends LinhaAwbAdapter<Estado> {

    private final Ponto ponto;

    public EntregaAeroportoEstadosAdapter(Context contexto, List<Estado> estados, Ponto ponto) {
        super(contexto, estados);
        this.ponto = ponto;
    }

    @Override
    protected void preenche(View view, Estado estado) {
        int entregues = ObjetoModel.listaObjetoByPontoTipoSituacaoIdEstado(getContext(), ponto, 1, 2, estado.getIdEstado()).size();

        ((TextView) view.findViewById(R.id.textTitulo)).setText(estado.getEstado());
        view.findViewById(R.id.textInfo).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.textQtde)).setText("Entregues: " + entregues);
    }
}
