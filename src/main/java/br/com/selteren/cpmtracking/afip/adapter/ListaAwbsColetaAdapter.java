package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.model.AwbModel;

import java.util.List;

/**
 * One row per AWB group: the number, its airline, airport and state, and how many labels
 * (volumes) the AWB has.
 */
public class ListaAwbsColetaAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Awb> awbs;

    public ListaAwbsColetaAdapter(Context contexto, List<Awb> awbs) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.awbs = awbs;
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
        int volumes = AwbModel.listaAwbsByAwb(context, awb.getAwb()).size();

        ((TextView) view.findViewById(R.id.textTitulo)).setText("AWB: " + awb.getAwb());
        ((TextView) view.findViewById(R.id.textInfo)).setText(awb.getCompanhia() + " - " + awb.getAeroporto() + "/" + awb.getEstado());
        ((TextView) view.findViewById(R.id.textQtde)).setText("Volumes: " + volumes);

        return view;
    }
}
