/*
 * Shows a confirm/cancel dialog. Confirming calls confirmaOcorrencia on the hosting activity;
 * cancelling records nothing, since the dialog closes on either button.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.ListaOcorrencias;

/**
 * Asks the user to confirm the occurrence selected on ListaOcorrencias.
 */
public class ConfirmaOcorrenciaFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("Confirma a ocorrência selecionada?")
                .setTitle("Confirmar Ocorrência")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Host must be ListaOcorrencias; no odometer is asked here.
                        ListaOcorrencias listaOcorrencias = (ListaOcorrencias) getActivity();
                        // A ClassCastException follows if another activity hosts this fragment.
                        // Nothing about the selection is passed here, so the host must still hold
                        // it when the user confirms.
                        listaOcorrencias.confirmaOcorrencia("");

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        // Returning the dialog lets DialogFragment show it and rebuild it through this method
        // after a configuration change.
        return builder.create();
    }
}
