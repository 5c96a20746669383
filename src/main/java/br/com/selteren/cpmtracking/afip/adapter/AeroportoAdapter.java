package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.afip.bean.Aeroporto;

import java.util.List;

/**
 * Spinner of airports; getItem gives the Aeroporto at the same position of the list.
 */
public class AeroportoAdapter extends ListaSpinnerAdapter<Aeroporto> {

    public AeroportoAdapter(Context contexto, List<Aeroporto> lista) {
        super(contexto, lista);
    }

    @Override
    protected String texto(Aeroporto aeroporto) {
        return aeroporto.getAeroporto();
    }
}
