/*
 * Lets the user record an occurrence for one AWB, identified by the "numAwb" argument, by choosing
 * from a spinner. Two fixed entries go in front of the occurrences loaded for "tipo": a prompt
 * with id -1 and "Sem ocorrência" with id 0. Confirmar rejects only the prompt. Any other choice,
 * including id 0, goes with the AWB number to confirmaOcorrenciaAwb on the host ColetaAeroporto.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.awb.ColetaAeroporto;
import br.com.selteren.cpmtracking.afip.adapter.OcorrenciaAdapter;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaAwbDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View view = li.inflate(R.layout.ocorrencia_atraso_dialog, null);

        int tipo = getArguments().getInt("tipo");

        final String numAwb = getArguments().getString("numAwb");

        final Spinner spinner = view.findViewById(R.id.spinnerAtraso);

        // The variant without a prompt is loaded because this dialog adds its own prompt below.
        List<Ocorrencia> ocorrencias = OcorrenciaModel.listarOcorrenciasForSpinnerSemPrompt(getActivity().getApplicationContext(), tipo);

        // Placed first, so it is what the spinner shows until the user picks, since a Spinner
        // starts at position 0.
        Ocorrencia ocorrencia1 = new Ocorrencia();
        ocorrencia1.set_id(-1);
        ocorrencia1.setOcorrencia("Selecione uma ocorrência");
        ocorrencia1.setTipo(Ocorrencia.TP_OCORR_JUST_AEROPORTO);

        // A real choice meaning no occurrence; its id 0 passes the check in the Confirmar handler.
        Ocorrencia ocorrencia2 = new Ocorrencia();
        ocorrencia2.set_id(0);
        ocorrencia2.setOcorrencia("Sem ocorrência");
        ocorrencia2.setTipo(Ocorrencia.TP_OCORR_JUST_AEROPORTO);

        List<Ocorrencia> ocorrenciasLista = new ArrayList<Ocorrencia>();

        ocorrenciasLista.add(ocorrencia1);
        ocorrenciasLista.add(ocorrencia2);

        // With three loaded occurrences the spinner holds five entries: the prompt, "Sem
        // ocorrência", then the three in their loaded order.
        for (Ocorrencia ocorrencia :  ocorrencias) {
            ocorrenciasLista.add(ocorrencia);
        }

        spinner.setAdapter(new OcorrenciaAdapter(getActivity().getApplicationContext(), ocorrenciasLista));

        return new AlertDialog.Builder(getActivity())
                .setTitle("Ocorrência Awb.")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar", (dialog, which) -> {
                    Ocorrencia ocorrencia = (Ocorrencia) spinner.getSelectedItem();
                    // Only the prompt is rejected, so a user must move off the first entry to
                    // confirm.
                    if (ocorrencia.get_id() == -1) {
                        // The toast text starts with the id, so it reads "-1 - Selecione uma
                        // ocorrência!".
                        Toast.makeText(getActivity().getApplicationContext(), ocorrencia.get_id()+" - Selecione uma ocorrência!", Toast.LENGTH_SHORT).show();
                    } else {
                        ColetaAeroporto coletaAeroporto = (ColetaAeroporto) getActivity();
                        // numAwb comes straight from the arguments and is passed back unchanged
                        // alongside the chosen occurrence.
                        coletaAeroporto.confirmaOcorrenciaAwb(ocorrencia, numAwb);
                    }
                })
                .setNegativeButton("Cancelar", (dialog, which) -> {
                    dialog.cancel();
                }).create();
    }

}
