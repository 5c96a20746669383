package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.selteren.cpmtracking.afip.R;

import java.util.List;

/**
 * List in the awb_adapter row (textTitulo, textInfo, textQtde): preenche fills a row for its item,
 * and getItem gives the item at the same position of the list.
 */
abstract class LinhaAwbAdapter<T> extends ArrayAdapter<T> {

    LinhaAwbAdapter(Context contexto, List<T> lista) {
        super(contexto, R.layout.awb_adapter, lista);
    }

    protected abstract void preenche(View view, T item);

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.awb_adapter, parent, false);
        preenche(view, getItem(position));
        return view;
    }
}
