/*
 * Shows a titled dialog that holds an inflated text field. On confirmation it reads the typed text
 * and passes it as a string to the host activity's doPositiveClick. Cancelling only closes the
 * dialog.
 */
package br.com.selteren.cpmtracking.afip.avulso.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.ColetaAlmoxarifado;

/**
 * Dialog for typing a label number by hand; the host activity must be a ColetaAlmoxarifado, since
 * confirming casts getActivity() to that type.
 */
public class ColetaAlmoxarifadoManualDialog extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with a null parent because AlertDialog supplies its own container
        // through setView. The reference is final so the confirm listener can look up the field
        // later.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.leitura_manual_dialog, null);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Num. Etiqueta")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The field is looked up when the button is pressed, so the value is
                        // whatever is typed at that moment. An empty field passes an empty string,
                        // not null.
                        EditText editText = view.findViewById(R.id.editNumObjeto);
                        ((ColetaAlmoxarifado) getActivity()).doPositiveClick(editText.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // cancel() closes the dialog and also fires any cancel listener, unlike
                        // dismiss().
                        dialog.cancel();
                    }
                })
                .create();
    }

}
