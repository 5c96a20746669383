/*
 * Collects the final odometer reading needed to confirm an end-of-route occurrence and checks it
 * against the starting reading from the "odometroInicial" argument. The Confirmar listener is kept
 * in a field so that onStart can rebind the shown button to it. An empty or too small reading sets
 * an error on the field and leaves the dialog open. Only a valid reading reaches
 * confirmaOcorrencia on the host ListaOcorrencias, after which the dialog is dismissed.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.ListaOcorrencias;
import br.com.selteren.cpmtracking.afip.R;

public class ConfirmaOcorrenciaFimRotaDialog extends DialogFragment {

    /**
     * Set while onCreateDialog builds the dialog, which runs before onStart, so it is non-null by
     * the time onStart uses it.
     */
    private DialogInterface.OnClickListener confirmar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View view = li.inflate(R.layout.confirma_ocorrencia_fim_rota_dialog, null);

        // Kept as text and parsed on each click, so the caller must store a numeric string under
        // this key.
        final String odometroInicial = getArguments().getString("odometroInicial");

        return new AlertDialog.Builder(getActivity())
                .setTitle("Confirma ocorrência para finalização de rota?")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar", confirmar = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // get user input
                        EditText odometro = view.findViewById(R.id.editOdometro);

                        // An empty field shows "Campo Obrigatório" and stays open, because the
                        // rebound button no longer closes the dialog by itself.
                        if (odometro.getText().toString().equals("")) {
                            odometro.setError("Campo Obrigatório");
                        } else {

                            int odometroFinal = Integer.parseInt(odometro.getText().toString());

                            // Equal readings pass. With an initial "1000", entering 1000 or 1050
                            // confirms, while 999 shows the error below.
                            if (odometroFinal >= Integer.parseInt(odometroInicial)){
                                ListaOcorrencias listaOcorrencias = (ListaOcorrencias) getActivity();
                                // The host receives the entered text, not the parsed int.
                                listaOcorrencias.confirmaOcorrencia(odometro.getText().toString());
                                // This explicit dismiss is the only place Confirmar closes the
                                // dialog.
                                dismiss();
                            } else {
                                odometro.setError("Odometro final não pode ser menor que odometro inicial");
                            }

                        }

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                }).create();

    }

    /** Confirmar runs its check without closing the dialog, so a reading error stays in view. */
    @Override
    public void onStart() {
        // super.onStart shows the dialog, and only then can getButton return the button to rebind.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> confirmar.onClick(getDialog(), AlertDialog.BUTTON_POSITIVE));
    }
}
