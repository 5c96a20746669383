/*
 * Asks whether to attach a label to an item and offers barcode scan or manual entry. Each choice
 * calls the matching method on the host, which must be a VerObjetosAwb because getActivity() is
 * cast to it. The dialog keeps no state of its own.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.activity.awb.VerObjetosAwb;

public class ConfirmaInsereEtiquetaDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create the AlertDialog object and return it
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Deseja inserir etiqueta no item?")
                .setPositiveButton("Cod. Barras", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        VerObjetosAwb activity = (VerObjetosAwb) getActivity();
                        activity.etiquetaCodBarras();
                    }
                }).setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setNegativeButton("Manual", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VerObjetosAwb activity = (VerObjetosAwb) getActivity();
                        // Same cast as the barcode branch, so both choices need the same host
                        // activity.
                        activity.etiquetaManual();
                    }
                });


        return builder.create();
    }

}
