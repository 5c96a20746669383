package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Objeto;

import java.util.List;

/**
 * One row per object of an AWB: its number and the volume label assigned to it.
 */
public class VerObjetoAwbAdapter extends LinhaAwbAdapter<Objeto> {

    public VerObjetoAwbAdapter(Context contexto, List<Objeto> objetos) {
        super(contexto, objetos);
    }

    @Override
    protected void preenche(View view, Objeto objeto) {
        ((TextView) view.findViewById(R.id.textTitulo)).setText(objeto.getNumObjeto());
        view.findViewById(R.id.textInfo).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.textQtde)).setText(objeto.getEtiqueta().equals("") ? "Sem etiqueta" : "Etiqueta: " + objeto.getEtiqueta());
    }
}
