package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.afip.bean.Objeto;

import java.util.List;

/**
 * Delivered objects: the label and, when one was taken, the delivery temperature.
 */
public class EntregaObjetoAdapter extends ColetaObjetoAdapter {

    public EntregaObjetoAdapter(Context contexto, List<Objeto> objs) {
        super(contexto, objs);
    }

    @Override
    protected String temperatura(Objeto objeto) {
        return objeto.getTemperaturaEntrega();
    }
}
