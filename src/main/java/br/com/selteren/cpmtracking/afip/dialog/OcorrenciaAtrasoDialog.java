/*
 * Lets the user pick a delay occurrence from a spinner filled by
 * OcorrenciaModel.listarOcorrenciasForSpinner for the "tipo" argument. The chosen Ocorrencia goes
 * to confirmaOcorrenciaAtraso on the host ListaPontos. An item whose id is 0 counts as no choice
 * and only shows a toast.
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
import br.com.selteren.cpmtracking.afip.activity.ListaPontos;
import br.com.selteren.cpmtracking.afip.adapter.OcorrenciaAdapter;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;

import java.util.List;

public class OcorrenciaAtrasoDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View view = li.inflate(R.layout.ocorrencia_atraso_dialog, null);

        // Bundle.getInt returns 0 when the key is absent, so a caller that omits "tipo" loads the
        // list for type 0.
        int tipo = getArguments().getInt("tipo");

        final Spinner spinner = view.findViewById(R.id.spinnerAtraso);

        List<Ocorrencia> ocorrencias = OcorrenciaModel.listarOcorrenciasForSpinner(getActivity().getApplicationContext(), tipo);

        spinner.setAdapter(new OcorrenciaAdapter(getActivity().getApplicationContext(), ocorrencias));

        return new AlertDialog.Builder(getActivity())
                .setTitle("Atraso no horário de atendimento.")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar", (dialog, which) -> {
                    // The selected item is cast back to Ocorrencia, so the adapter must hold
                    // Ocorrencia items.
                    Ocorrencia ocorrencia = (Ocorrencia) spinner.getSelectedItem();
                    // Here id 0 is rejected, whereas OcorrenciaAwbDialog accepts 0 as "Sem
                    // ocorrência" and rejects only -1.
                    if (ocorrencia.get_id() == 0) {
                        Toast.makeText(getContext(), "Selecione uma ocorrência!", Toast.LENGTH_SHORT).show();
                    } else {

                        ListaPontos listaPontos = (ListaPontos) getActivity();
                        listaPontos.confirmaOcorrenciaAtraso(ocorrencia);

                    }
                })
                .setNegativeButton("Cancelar", (dialog, which) -> {
                    dialog.cancel();
                }).create();
    }

}
