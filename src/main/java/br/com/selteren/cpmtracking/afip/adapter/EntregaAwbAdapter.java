package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;

import java.util.List;

/**
 * One row per AWB attached at delivery: the number, state, airport, airline, flight and how many
 * objects carry it.
 */
public class EntregaAwbAdapter extends LinhaAwbAdapter<Objeto> {

    public EntregaAwbAdapter(Context contexto, List<Objeto> objetos) {
        super(contexto, objetos);
    }

    @Override
    protected void preenche(View view, Objeto objeto) {
        int qtde = ObjetoModel.listaObjetoByAwb(getContext(), objeto.getAwb()).size();

        ((TextView) view.findViewById(R.id.textTitulo)).setText("AWB: " + objeto.getAwb());
        ((TextView) view.findViewById(R.id.textInfo)).setText(objeto.getEstado() + " - " + objeto.getAeroporto() + "\n"
                + objeto.getCompanhia() + " - Voo " + objeto.getNumVoo());
        ((TextView) view.findViewById(R.id.textQtde)).setText("Objetos: " + qtde);
    }
}
