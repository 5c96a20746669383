/*
 * Asks the user to confirm ending a movement whose label comes from the "mov" argument. On
 * confirmation it calls the host activity's confirmaFim. Cancel simply closes the dialog.
 */
package br.com.selteren.cpmtracking.afip.avulso.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.avulso.FimAvulso;

public class FimAvulsoDialogFragment extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle.getString returns null for a missing key. String concatenation then shows the
        // word "null" in the message.
        String mov = getArguments().getString("mov");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Confirma o fim da movimentação: " + mov + "?")
                .setTitle("Finalizar Avulso")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    // The host activity must be a FimAvulso, since getActivity() is cast without a
                    // check.
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming hands control to the host's confirmaFim; this dialog
                        // stores nothing itself.
                        FimAvulso activity = (FimAvulso) getActivity();
                        activity.confirmaFim();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    // The handler is empty because AlertDialog dismisses itself after any button
                    // click.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
