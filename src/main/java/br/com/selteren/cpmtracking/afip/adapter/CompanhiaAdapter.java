package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.afip.bean.Companhia;

import java.util.List;

/**
 * Spinner of airlines; getItem gives the Companhia at the same position of the list.
 */
public class CompanhiaAdapter extends ListaSpinnerAdapter<Companhia> {

    public CompanhiaAdapter(Context contexto, List<Companhia> lista) {
        super(contexto, lista);
    }

    @Override
    protected String texto(Companhia companhia) {
        return companhia.getCompanhia();
    }
}
