/*
 * Lists delivery objects from ObjetoEntregaModel.listaObjetosComEtiqueta and lets the user pick
 * one to confirm by hand. A tap puts the chosen item under "objetoEntrega", opens
 * ConfirmaEntregaManualFragment with it and dismisses this list. It follows the same pattern as
 * AwbsNaoLidasDialog, but for deliveries.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.adapter.EntregaObjetoNaoLidosAdapter;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;

import java.io.Serializable;
import java.util.List;

public class ObjetosEntregaNaoLidosDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View view = li.inflate(R.layout.objetos_entrega_nao_lidos_dialog, null);

        Ponto ponto = (Ponto) getArguments().getSerializable("ponto");

        ListView lista = view.findViewById(R.id.listaObjetos);

        // Declared final so the click listener indexes the same list the adapter shows.
        final List objetoEntregaList = ObjetoEntregaModel.listaObjetosComEtiqueta(getActivity());
        EntregaObjetoNaoLidosAdapter adapter = new EntregaObjetoNaoLidosAdapter(getActivity(), objetoEntregaList);

        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Bundle bundle = new Bundle();
                // The key and type must match ConfirmaEntregaManualFragment, which casts the value
                // to ObjetoEntrega.
                bundle.putSerializable("objetoEntrega", (Serializable) objetoEntregaList.get(i));
                ConfirmaEntregaManualFragment confirmaEntregaManualFragment = new ConfirmaEntregaManualFragment();
                confirmaEntregaManualFragment.setArguments(bundle);
                // Shown on the activity's fragment manager, so it is not tied to this dialog,
                // which is dismissed next.
                confirmaEntregaManualFragment.show(getActivity().getSupportFragmentManager(), "Num. Etiqueta");
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle("Objetos para entrega")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();
    }

}
