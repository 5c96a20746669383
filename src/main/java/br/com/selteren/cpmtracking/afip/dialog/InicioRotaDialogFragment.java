/*
 * Asks the user to confirm starting the route named in the "rota" argument. On Confirmar it calls
 * confirmaInicio on the host, which must be an InicioRota, and Cancelar closes the dialog without
 * effect.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.InicioRota;

public class InicioRotaDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used only in the message text; a missing key shows as "null" through string
        // concatenation.
        String rota = getArguments().getString("rota");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("Confirma o início da rota: "+rota+"?")
                .setTitle("Início Rota")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        InicioRota inicioRota = (InicioRota) getActivity();
                        // confirmaInicio takes no arguments, so the route name is not passed back.
                        inicioRota.confirmaInicio();

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object and return it

        return builder.create();
    }
}
