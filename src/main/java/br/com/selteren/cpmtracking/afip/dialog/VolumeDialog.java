/*
 * Shows the total and already served volume counts, lets the user pick an occurrence from a
 * spinner and returns the chosen Ocorrencia to a listener. The factory puts the counts and the
 * occurrence type in the arguments. onCreateDialog reads them, loads the matching occurrences from
 * OcorrenciaModel and builds the dialog. Confirm checks the selection and stays open on a bad
 * choice; cancel shows a short toast and closes.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.adapter.OcorrenciaAdapter;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

import java.util.List;

/**
 * Picks an occurrence for a group of volumes. The listener is static, so the last newDialog call
 * owns the callback. A dialog rebuilt with its recreated screen closes, since the listener then
 * points to the destroyed screen (or is null after the process was restarted).
 */
public class VolumeDialog extends DialogFragment {

    private static final String STR_TOTAL = "total", STR_TOTAL_ATENDIDO = "totalAtendido", STR_TIPO_OCORRENCIA = "tipoOcorrencia";
    private static ListenerVolumeDialog mListener;

    public static VolumeDialog newDialog(int total, int totalAtendido, int tipoOcorrencia, final VolumeDialog.ListenerVolumeDialog mListenerDialog) {
        VolumeDialog objDialog = new VolumeDialog();
        Bundle mBundle = getBundle(total, totalAtendido, tipoOcorrencia);
        objDialog.setArguments(mBundle);
        mListener = mListenerDialog;
        return objDialog;
    }

    @NonNull
    private static Bundle getBundle(int total, int totalAtendido, int tipoOcorrencia) {
        Bundle mBundle = new Bundle();
        mBundle.putInt(STR_TOTAL, total);
        mBundle.putInt(STR_TOTAL_ATENDIDO, totalAtendido);
        mBundle.putInt(STR_TIPO_OCORRENCIA, tipoOcorrencia);
        return mBundle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_volume, null);

        int total, totalAtendido, tipoOcorrencia;
        if (getArguments() != null) {
            total = getArguments().getInt(STR_TOTAL);
            totalAtendido = getArguments().getInt(STR_TOTAL_ATENDIDO);
            tipoOcorrencia = getArguments().getInt(STR_TIPO_OCORRENCIA);
        } else {
            // Without arguments every value is 0, so the text reads Total 0 and the occurrence
            // list is loaded for type 0.
            total = totalAtendido = tipoOcorrencia = 0;
        }

        // For total 10 and totalAtendido 4 this produces the labels Total and Atendido marked
        // bold, followed by 10 and 4 with a dash between them.
        String textoTotal = "<b>Total: </b> " + total + " - <b>Atendido: </b>" + totalAtendido;
        TextView objTextTotal = view.findViewById(R.id.textTotal);
        objTextTotal.setText(StringXmlUtils.getHtml(textoTotal));

        List<Ocorrencia> mListOcorrencias = OcorrenciaModel.listarOcorrenciasForSpinnerDialog(getContext(), tipoOcorrencia);
        final Spinner spinnerOcorrencia = view.findViewById(R.id.spinnerOcorrencia);
        spinnerOcorrencia.setAdapter(new OcorrenciaAdapter(getContext(), mListOcorrencias));

        builder.setTitle("Ocorrência de volumes");
        builder.setView(view);
        // Unlike the buttons, back or an outside tap closes the dialog without the cancel toast
        // and without calling the listener.
        builder.setCancelable(true);
        // Null listeners keep the buttons; their real handlers are set once the dialog is shown,
        // because getButton returns null earlier and a handler on the button itself stops the
        // automatic close on every tap.
        builder.setPositiveButton("Confirmar", null);
        builder.setNegativeButton("Cancelar", null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {

            Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            btnPositive.setOnClickListener(v -> {
                try {
                    // With an empty list getSelectedItem returns null and the get_id call throws;
                    // the catch turns that into the same warning. An item with id 0 is refused.
                    Ocorrencia objOcorrencia = (Ocorrencia) spinnerOcorrencia.getSelectedItem();
                    if (objOcorrencia.get_id() == 0) {
                        msg("Selecione uma ocorrência válida!", true);
                    } else {
                        // dismiss comes before the callback; a missing listener throws, and the catch
                        // below then reports it as an invalid choice even though the dialog has
                        // already closed.
                        dialog.dismiss();
                        mListener.onConfirme(objOcorrencia);
                    }
                } catch (Exception e) {
                    msg("Selecione uma ocorrência válida!", true);
                }
            });

            btnNegative.setOnClickListener(v -> {
                // Cancel never calls the listener.
                msg("Operação Cancelada!");
                dialog.dismiss();
            });

        });

        return dialog;
    }

    /**
     * Short toast by default; the validation warnings use the long one.
     */
    private void msg(String msg) {
        msg(msg, false);
    }

    private void msg(String msg, boolean isLong) {
        Toast.makeText(getContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public interface ListenerVolumeDialog {
        /**
         * Receives the selected item, whose id is never 0.
         */
        public void onConfirme(Ocorrencia objOcorrencia);
    }
}
