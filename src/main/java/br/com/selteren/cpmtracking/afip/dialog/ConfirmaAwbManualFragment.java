/*
 * Asks the user to confirm receipt of one AWB, passed in under the "awb" argument the way
 * AwbsNaoLidasDialog does. On Confirmar it calls registraAwb on the host ColetaAeroporto with that
 * AWB's number, and Cancelar only closes the dialog.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.activity.awb.ColetaAeroporto;
import br.com.selteren.cpmtracking.afip.bean.Awb;

public class ConfirmaAwbManualFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created. The value is cast to Awb, so a
        // caller that stores another type under "awb" fails here.
        final Awb awb = (Awb) this.getArguments().getSerializable("awb");

        String mensagem = "Confirma recebimento da awb "+awb.getAwb()+"?";

        // Create the AlertDialog object and return it
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mensagem)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ColetaAeroporto coletaAwb = (ColetaAeroporto) getActivity();
                        // Only the number from getAwb() is passed, not the whole Awb object.
                        coletaAwb.registraAwb(awb.getAwb());

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        return builder.create();

    }
}
