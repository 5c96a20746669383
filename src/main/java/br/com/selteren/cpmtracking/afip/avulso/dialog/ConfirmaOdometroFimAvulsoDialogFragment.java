package br.com.selteren.cpmtracking.afip.avulso.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.avulso.FimAvulso;

/**
 * Shown when the distance driven is above the expected one but within the limit; confirming
 * finishes the movement in the FimAvulso host, cancelling lets the user correct the odometer.
 */
public class ConfirmaOdometroFimAvulsoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("A quilometragem informada está acima da prevista. Confirma a finalização da movimentação?")
                .setTitle("Confirmar Finalização")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FimAvulso activity = (FimAvulso) getActivity();
                        activity.finalizaAvulso();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }
}
