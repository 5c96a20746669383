package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Objeto;

import java.util.List;

/**
 * Collected objects: the label and, when one was taken, the collection temperature. Same row as
 * the avulso ColetaObjetoAvulsoAdapter; EntregaObjetoAdapter shows the delivery temperature in it.
 */
public class ColetaObjetoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Objeto> objs;

    public ColetaObjetoAdapter(Context contexto, List<Objeto> objs) {

        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objs = objs;
    }

    public int getCount() {
        return this.objs.size();
    }

    public Object getItem(int i) {
        return this.objs.get(i);
    }

    public long getItemId(int i) {
        return this.objs.get(i).get_id();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        View view_list = view != null ? view : this.inflater.inflate(R.layout.coleta_avulso_adapter, viewGroup, false);

        ((TextView) view_list.findViewById(R.id.textNumObjeto)).setText(this.objs.get(i).getNumObjeto());

        TextView textTemperatura = view_list.findViewById(R.id.textTemperatura);
        String temp = temperatura(this.objs.get(i));

        if (temp == null || temp.equals("")) {
            textTemperatura.setVisibility(View.GONE);
        } else {
            textTemperatura.setVisibility(View.VISIBLE);
            textTemperatura.setText("Temperatura: " + temp + "°");
        }

        return view_list;
    }

    protected String temperatura(Objeto objeto) {
        return objeto.getTemperaturaColeta();
    }
}
