/*
 * Asks the user to confirm delivery of the object passed under "objetoEntrega", the way
 * ObjetosEntregaNaoLidosDialogFragment passes it. On Confirmar it hands the whole ObjetoEntrega to
 * registraObjetoId on the host Entrega activity, and Cancelar only closes the dialog.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.activity.Entrega;
import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;

public class ConfirmaEntregaManualFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the Confirmar listener can use it. The message shows the object's
        // number through getNumObjeto.
        final ObjetoEntrega objetoEntrega = (ObjetoEntrega) this.getArguments().getSerializable("objetoEntrega");

        // Create the AlertDialog object and return it
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Confirma entrega da etiqueta " +objetoEntrega.getNumObjeto()+ "?")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Entrega entrega = (Entrega) getActivity();
                        // Unlike ConfirmaAwbManualFragment, this passes the full object rather
                        // than just its number.
                        entrega.registraObjetoId(objetoEntrega);

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        return builder.create();
    }
}
