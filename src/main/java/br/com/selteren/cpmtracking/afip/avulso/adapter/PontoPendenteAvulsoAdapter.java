/*
 * Lists pending PontoAvulso entries, each row showing origin, destination and activity with a
 * background chosen from idSol. getView inflates ponto_pendente_avulso_adapter only when no
 * recycled view is passed in and caches the three text views and the ConstraintLayout in a
 * ViewHolder tag. It then rebinds every field, so nothing carries over from a recycled row. The
 * list is the caller's own, read at each call, and row ids are each point's _id.
 */
package br.com.selteren.cpmtracking.afip.avulso.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;

import java.util.List;

public class PontoPendenteAvulsoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PontoAvulso> pontos;
    /**
     * Shared by all getView calls and overwritten each time; it is meaningful only during a single
     * bind.
     */
    private ViewHolder holder;

    public PontoPendenteAvulsoAdapter(Context contexto, List<PontoAvulso> pontos){

        this.inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pontos = pontos;
    }

    public int getCount() {
        return this.pontos.size();
    }

    public Object getItem(int i) {
        return this.pontos.get(i);
    }

    public long getItemId(int i) {
        return this.pontos.get(i).get_id();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {

        // Recupera a lista atual
        final View view_list;

        if(view == null) {

            // Uses the inflater obtained from the context in the constructor; the null parent
            // leaves attaching the row to the list.
            view_list = inflater.inflate(R.layout.ponto_pendente_avulso_adapter, null);

            holder = new ViewHolder();

            holder.textOrigem = view_list.findViewById(R.id.textOrigem);
            holder.textDestino = view_list.findViewById(R.id.textDestino);
            holder.textAtividade = view_list.findViewById(R.id.textAtividade);
            holder.layoutPai = view_list.findViewById(R.id.layoutPai);

            view_list.setTag(holder);
        }else{

            view_list = view;
            holder = (ViewHolder)view_list.getTag();
        }

        // pontos.get(i) is looked up again for each field; an index outside the list throws
        // IndexOutOfBoundsException.
        holder.textOrigem.setText(this.pontos.get(i).getOrigem());
        holder.textDestino.setText(this.pontos.get(i).getDestino());
        holder.textAtividade.setText(this.pontos.get(i).getAtividade());

        // Only idSol -1 and 9 set a colour; any other value clears the background, so a recycled
        // row never keeps the colour of the item it showed before.
        if(this.pontos.get(i).getIdSol() == -1){
            holder.layoutPai.setBackgroundColor(Color.parseColor("#F44336"));
        }else if(this.pontos.get(i).getIdSol() == 9){
            holder.layoutPai.setBackgroundColor(Color.WHITE);
        }else{
            holder.layoutPai.setBackground(null);
        }

        return view_list;
    }

    static class ViewHolder {

        private TextView textOrigem, textDestino, textAtividade;
        private ConstraintLayout layoutPai;

    }
}
