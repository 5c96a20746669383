/*
 * Builds a two-button confirmation dialog. Only the positive button acts, calling finalizaSol on
 * the hosting activity, while the negative one just lets the dialog close.
 */
package br.com.selteren.cpmtracking.afip.avulso.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.avulso.IndexSolQuebra;

/**
 * Asks to confirm closing a two-address request; the host must be IndexSolQuebra.
 */
public class ConfirmaFimSolQuebraDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Confirma a finalização da solicitação?")
                .setTitle("Finalizar")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The cast throws ClassCastException if another activity shows this
                        // fragment, so only IndexSolQuebra may add it.
                        IndexSolQuebra activity = (IndexSolQuebra) getActivity();
                        activity.finalizaSol();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    // Empty because AlertDialog dismisses itself after either button.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }
}
