/*
 * Inflates a text-entry layout into an AlertDialog. On confirm it reads the field and calls
 * doPositiveClick on the host with the raw text; cancel, back or an outside tap just close it.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.awb.VerObjetosAwb;

/**
 * Asks for a volume label typed by hand and hands it to the hosting VerObjetosAwb activity.
 */
public class EtiquetaManualDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        // The parent is null because AlertDialog.setView places the view in its own container. The
        // view is final so the click listener can reach it.
        final View view = li.inflate(R.layout.leitura_manual_dialog, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Num. Etiqueta")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The field is read at click time, so it holds whatever was typed last;
                        // the text is passed untrimmed and may be empty.
                        EditText editNumObjeto = view.findViewById(R.id.editNumObjeto);

                        VerObjetosAwb verObjetosAwb = (VerObjetosAwb) getActivity();
                        verObjetosAwb.doPositiveClick(editNumObjeto.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel, unlike dismiss, also fires any cancel listener, as back or an
                        // outside tap do.
                        dialog.cancel();
                    }
                }).create();
    }

}
