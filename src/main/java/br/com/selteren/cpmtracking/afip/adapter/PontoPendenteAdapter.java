/*
 * Fills list rows with the name of each pending Ponto and colours each row by its point type,
 * recycling rows through a ViewHolder stored in the view's tag. Unlike the other point adapter, it
 * shows plain text from getPonto and keeps the holder in a field that getView overwrites for every
 * row.
 */
package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;

import java.util.List;

public class PontoPendenteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the holder of the row most recently bound; getView reassigns it on each call, either
     * to a new holder or to the one taken from the recycled view's tag.
     */
    private ViewHolder holder;

    private List<Ponto> pontos;

    public PontoPendenteAdapter(Context contexto, List<Ponto> pontos) {
        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pontos = pontos;
    }

    @Override
    public int getCount() {
        return pontos.size();
    }

    @Override
    public Object getItem(int position) {
        return pontos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return pontos.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {

            // With a null parent, the layout parameters of the row's root element are not resolved
            // against the list.
            view = inflater.inflate(R.layout.ponto_pendente_adapter, null);

            holder = new ViewHolder();
            holder.textNome2 = view.findViewById(R.id.textNome2);
            holder.layoutPai = view.findViewById(R.id.layoutPai);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textNome2.setText(pontos.get(position).getPonto());

        // Tipos other than 1, 5 and 9 clear the background, so a recycled row does not keep the
        // colour it last had.
        if (pontos.get(position).getTipoPonto() == Global.TP_PONTO_INICIO) {
            holder.layoutPai.setBackgroundColor(0xFF4CAF50);
        } else if (pontos.get(position).getTipoPonto() == Global.TP_PONTO_NORMAL) {
            // Normal points get -1, which as an ARGB int is opaque white, not an empty background.
            holder.layoutPai.setBackgroundColor(-1);
        } else if (pontos.get(position).getTipoPonto() == Global.TP_PONTO_FINAL) {
            holder.layoutPai.setBackgroundColor(0xFFF44336);
        } else {
            holder.layoutPai.setBackground(null);
        }

        return view;
    }

    static class ViewHolder {
        private ConstraintLayout layoutPai;
        private TextView textNome2;
    }

}
