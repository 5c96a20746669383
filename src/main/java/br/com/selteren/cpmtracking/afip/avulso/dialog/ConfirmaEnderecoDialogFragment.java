/*
 * Asks the user to confirm arrival at an address that comes in the fragment arguments. On
 * confirmation it hands that same address object to the host activity's registraEndereco.
 * Cancelling does nothing beyond closing the dialog.
 */
package br.com.selteren.cpmtracking.afip.avulso.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.avulso.IndexSolQuebra;
import br.com.selteren.cpmtracking.afip.avulso.bean.EnderecoSolQuebra;

public class ConfirmaEnderecoDialogFragment extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires an arguments bundle that carries a serializable EnderecoSolQuebra under the key
        // "enderecoSolQuebra", because the message line dereferences it at once. The variable is
        // final so the confirm listener can capture it.
        final EnderecoSolQuebra enderecoSolQuebra = (EnderecoSolQuebra) getArguments().getSerializable("enderecoSolQuebra");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Confirma chegada no endereço: " + enderecoSolQuebra.getEndereco()+ "?")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The host activity must be an IndexSolQuebra, or this cast throws
                        // ClassCastException.
                        IndexSolQuebra activity = (IndexSolQuebra) getActivity();
                        activity.registraEndereco(enderecoSolQuebra);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
