/*
 * Lists AWBs loaded by AwbModel.listaAwbsGroupBySituacao and lets the user pick one to confirm by
 * hand. Tapping a row puts that AWB in a Bundle under "awb", opens ConfirmaAwbManualFragment with
 * it and closes this list. The confirmation step then runs in its own dialog on the activity's
 * fragment manager.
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
import br.com.selteren.cpmtracking.afip.adapter.ListaAwbsColetaAdapter;
import br.com.selteren.cpmtracking.afip.model.AwbModel;

import java.io.Serializable;
import java.util.List;

public class AwbsNaoLidasDialog extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View view = li.inflate(R.layout.awbs_nao_lidas_dialog, null);
        ListView lista = view.findViewById(R.id.listaAwbs);

        // Declared final so the click listener can index the same list the adapter shows, where
        // row i of the ListView is element i here.
        final List awbsNaoLidos = AwbModel.listaAwbsGroupBySituacao(getActivity().getApplicationContext(), -1);
        ListaAwbsColetaAdapter adapter = new ListaAwbsColetaAdapter(getActivity(), awbsNaoLidos);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Bundle bundle = new Bundle();
                // The key "awb" must match the one ConfirmaAwbManualFragment reads. The element
                // must also be an Awb, because that fragment casts it back.
                bundle.putSerializable("awb", (Serializable) awbsNaoLidos.get(i));
                ConfirmaAwbManualFragment confirmaAwbManualFragment = new ConfirmaAwbManualFragment();
                confirmaAwbManualFragment.setArguments(bundle);
                confirmaAwbManualFragment.show(getActivity().getSupportFragmentManager(), "Num. Etiqueta");
                // Closing the list after showing the confirmation leaves only the confirmation on
                // screen.
                dismiss();
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setTitle("Awb's para recebimento")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();

    }
}
