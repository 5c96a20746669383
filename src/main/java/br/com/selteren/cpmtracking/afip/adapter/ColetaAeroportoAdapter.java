package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class ColetaAeroportoAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Awb> awbs;
    private final Ponto ponto;

    public ColetaAeroportoAdapter(Context contexto, List<Awb> awbs, Ponto ponto) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.awbs = awbs;
        this.ponto = ponto;
        this.context = contexto;
    }

    @Override
    public int getCount() {
        return awbs.size();
    }

    @Override
    public Object getItem(int position) {
        return awbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return awbs.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = inflater.inflate(R.layout.awb_adapter, parent, false);

        Awb awb = awbs.get(position);
        int lidos = ObjetoModel.listaObjetoByPontoTipoSituacaoByAwb(context, ponto, 2, 2, awb.getAwb()).size();
        int total = AwbModel.listaAwbsByAwb(context, awb.getAwb()).size();

        String info = awb.getCompanhia() + " - " + awb.getAeroporto() + "/" + awb.getEstado();
        if (awb.getIdOcorrencia() > 0) info += "\nOcorrência: " + awb.getOcorrencia();

        ((TextView) view.findViewById(R.id.textTitulo)).setText("AWB: " + awb.getAwb());
        ((TextView) view.findViewById(R.id.textInfo)).setText(info);
        ((TextView) view.findViewById(R.id.textQtde)).setText("Lidos: " + lidos + " de " + total);
        view.setBackgroundColor(lidos >= total ? 0xFFC8E6C9 : 0xFFFFFFFF);

        return view;
    }
}
