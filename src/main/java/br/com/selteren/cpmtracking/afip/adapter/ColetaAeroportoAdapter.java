package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;

import java.util.List;

/**
 * One row per confirmed AWB: the number, airline, airport/state, the occurrence chosen for it and
 * how many of its labels were read at this ponto. Rows with every label read turn green.
 */
public class ColetaAeroportoAdapter extends LinhaAwbAdapter<Awb> {

    private final Ponto ponto;

    public ColetaAeroportoAdapter(Context contexto, List<Awb> awbs, Ponto ponto) {
        super(contexto, awbs);
        this.ponto = ponto;
    }

    @Override
    protected void preenche(View view, Awb awb) {
        int lidos = ObjetoModel.listaObjetoByPontoTipoSituacaoByAwb(getContext(), ponto, 2, 2, awb.getAwb()).size();
        int total = AwbModel.listaAwbsByAwb(getContext(), awb.getAwb()).size();

        String info = awb.getCompanhia() + " - " + awb.getAeroporto() + "/" + awb.getEstado();
        if (awb.getIdOcorrencia() > 0) info += "\nOcorrência: " + awb.getOcorrencia();

        ((TextView) view.findViewById(R.id.textTitulo)).setText("AWB: " + awb.getAwb());
        ((TextView) view.findViewById(R.id.textInfo)).setText(info);
        ((TextView) view.findViewById(R.id.textQtde)).setText("Lidos: " + lidos + " de " + total);
        view.setBackgroundColor(lidos >= total ? 0xFFC8E6C9 : 0xFFFFFFFF);
    }
}
