package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.model.AwbModel;

import java.util.List;

/**
 * One row per AWB group: the number, its airline, airport and state, and how many labels
 * (volumes) the AWB has.
 */
public class ListaAwbsColetaAdapter extends LinhaAwbAdapter<Awb> {

    public ListaAwbsColetaAdapter(Context contexto, List<Awb> awbs) {
        super(contexto, awbs);
    }

    @Override
    protected void preenche(View view, Awb awb) {
        int volumes = AwbModel.listaAwbsByAwb(getContext(), awb.getAwb()).size();

        ((TextView) view.findViewById(R.id.textTitulo)).setText("AWB: " + awb.getAwb());
        ((TextView) view.findViewById(R.id.textInfo)).setText(awb.getCompanhia() + " - " + awb.getAeroporto() + "/" + awb.getEstado());
        ((TextView) view.findViewById(R.id.textQtde)).setText("Volumes: " + volumes);
    }
}
