package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.FinalizarPonto;

/**
 * Asks the user to confirm finishing the route when the final odometer passes the distance
 * planned for it (mtsTotal).
 */
public class ConfirmaOdometroFimDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("O odômetro informado ultrapassa a quilometragem prevista para a rota. Confirma a finalização?")
                .setTitle("Finalizar Rota")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Host must be FinalizarPonto, which finishes the route.
                        FinalizarPonto finalizarPonto = (FinalizarPonto) getActivity();
                        finalizarPonto.finalizaRota();

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        return builder.create();
    }
}
