package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;

import java.util.List;

/**
 * Lists occurrences by their text, for lists and spinners; getItem gives the Ocorrencia.
 */
public class OcorrenciaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Ocorrencia> ocorrencias;

    public OcorrenciaAdapter(Context contexto, List<Ocorrencia> ocorrencias) {

        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ocorrencias = ocorrencias;
    }

    public int getCount() {
        return this.ocorrencias.size();
    }

    public Object getItem(int i) {
        return this.ocorrencias.get(i);
    }

    public long getItemId(int i) {
        return this.ocorrencias.get(i).get_id();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        View view_list = view != null ? view : this.inflater.inflate(R.layout.ocorrencia_adapter, viewGroup, false);

        ((TextView) view_list.findViewById(R.id.textOcorrencia)).setText(this.ocorrencias.get(i).getOcorrencia());

        return view_list;
    }
}
