/*
 * Shows a warning dialog whose message is read as HTML from the "msg" argument. newInstance puts
 * the text into the arguments of a fresh ErroDialog, and onCreateDialog builds the alert from
 * them. A custom theme and warning icon are added only on API levels above O_MR1.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;

public class ErroDialog extends DialogFragment {

    /**
     * Argument key shared by newInstance and showErroEtiqueta.
     */
    private final String MSG = "msg";

    public ErroDialog() {

    }


    /**
     * Returns a new ErroDialog rather than configuring this one. Storing the text in arguments
     * keeps it available when the fragment is recreated.
     */
    public ErroDialog newInstance(String msg) {
        ErroDialog dialog = new ErroDialog();

        Bundle args = new Bundle();
        args.putString(MSG, msg);

        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        return showErroEtiqueta();

    }

    private AlertDialog showErroEtiqueta() {

        AlertDialog.Builder builder = getCustomAlert();

        builder.setTitle("Atenção!");
        // Html.fromHtml turns tags in the message into styled text, so callers can pass markup.
        builder.setMessage(Html.fromHtml(getArguments().getString(MSG)));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            builder.setIcon(R.drawable.ic_warning);
        }
        return builder.create();

    }

    private AlertDialog.Builder getCustomAlert() {
        AlertDialog.Builder builder;

        // Above O_MR1 means API 28 and later. Earlier versions get the default theme and no icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialogTheme);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        return builder;
    }

}
