package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.afip.bean.Estado;

import java.util.List;

/**
 * Spinner of states; getItem gives the Estado at the same position of the list.
 */
public class EstadoAdapter extends ListaSpinnerAdapter<Estado> {

    public EstadoAdapter(Context contexto, List<Estado> lista) {
        super(contexto, lista);
    }

    @Override
    protected String texto(Estado estado) {
        return estado.getEstado();
    }
}
