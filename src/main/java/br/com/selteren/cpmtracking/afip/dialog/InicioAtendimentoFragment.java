package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.activity.IndexPonto;

/**
 * Asks the user to confirm the start of service at the point shown by IndexPonto, its host.
 */
public class InicioAtendimentoFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("Confirma o início do atendimento?")
                .setTitle("Iniciar Atendimento")
                .setPositiveButton("Confirmar", (dialog, id) -> {
                    IndexPonto indexPonto = (IndexPonto) getActivity();
                    indexPonto.inicioAtendimento();
                })
                .setNegativeButton("Cancelar", (dialog, id) -> {
                    // Nothing is recorded; the dialog just closes.
                });

        return builder.create();
    }
}
