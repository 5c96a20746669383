package br.com.selteren.cpmtracking.afip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner of beans: each row shows texto(item), and getItem gives the bean at the same position of
 * the list.
 */
abstract class ListaSpinnerAdapter<T> extends ArrayAdapter<T> {

    ListaSpinnerAdapter(Context contexto, List<T> lista) {
        super(contexto, android.R.layout.simple_spinner_dropdown_item, lista);
    }

    protected abstract String texto(T item);

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, view, parent);
        textView.setText(texto(getItem(position)));
        return textView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }
}
