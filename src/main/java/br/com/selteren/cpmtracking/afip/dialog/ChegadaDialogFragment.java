package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.activity.ListaPontos;

/**
 * Asks the user to confirm the arrival at the point tapped in ListaPontos, its host.
 */
public class ChegadaDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("Confirma chegada no Local?")
                .setTitle("Confirmar Chegada")
                .setPositiveButton("Confirmar", (dialog, id) -> {
                    ListaPontos listaPontos = (ListaPontos) getActivity();
                    listaPontos.confirmaChegada();
                })
                .setNegativeButton("Cancelar", (dialog, id) -> {
                    // Nothing is recorded; the dialog just closes.
                });

        return builder.create();
    }
}
