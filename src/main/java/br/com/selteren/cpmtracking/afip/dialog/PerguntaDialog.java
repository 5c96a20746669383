/*
 * Builds a yes/no AlertDialog from a title, an HTML message and two button labels passed through
 * the fragment arguments, and reports the choice to static listeners. A factory stores the texts
 * and a mode in the bundle and sets the listeners; onCreateDialog then reads the bundle back in
 * create. In the default mode the cancel button only closes the dialog. The two-answer mode blocks
 * dismissing by back or outside taps and sends the refusal to the second listener.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class PerguntaDialog extends DialogFragment {

    private static final String TITULO = "titulo", MENSAGEM = "mensagem", TIPO = "tipo", TITULO_BTN_SIM = "tituloBtnSim", TITULO_BTN_NAO = "tituloBtnNao";
    /**
     * The mode is stored under TIPO and create compares it only against DEFAULT, so any other
     * stored value behaves as the two-answer mode.
     */
    private static final int DEFAULT = 0, COM_SIM_E_NAO = 2;

    /**
     * Static fields are not part of the bundle, so after the fragment is recreated these hold
     * whatever the last newDialog call stored; a dialog rebuilt with its recreated screen therefore
     * closes rather than answer the destroyed one.
     */
    private static InterfacePerguntaDialog confirmeListener;
    private static InterfacePerguntaDialogNao naoListener;

    /**
     * Sets only confirmeListener; naoListener keeps whatever an earlier call stored, and the
     * default mode never invokes it.
     */
    public static PerguntaDialog newDialog(String titulo, String mensagem, final InterfacePerguntaDialog mConfirmeListener) {
        PerguntaDialog objDialog = new PerguntaDialog();
        Bundle mBundle = getBundle(titulo, mensagem, DEFAULT, "Confirmar", "Cancelar");
        objDialog.setArguments(mBundle);
        confirmeListener = mConfirmeListener;
        return objDialog;
    }

    public static PerguntaDialog newDialog(String titulo, String mensagem, final InterfacePerguntaDialog mConfirmeListener, final InterfacePerguntaDialogNao mNaoListener) {
        // Delegates with the labels Confirmar and Cancelar, so it differs from the three-argument
        // factory in mode and listeners, not in button text.
        return newDialog(titulo, mensagem, "Confirmar", "Cancelar", mConfirmeListener, mNaoListener);
    }

    public static PerguntaDialog newDialog(String titulo, String mensagem, String tituloBtnSim, String tituloBtnNao, final InterfacePerguntaDialog mConfirmeListener, final InterfacePerguntaDialogNao mNaoListener) {
        PerguntaDialog objDialog = new PerguntaDialog();
        Bundle mBundle = getBundle(titulo, mensagem, COM_SIM_E_NAO, tituloBtnSim, tituloBtnNao);
        objDialog.setArguments(mBundle);
        confirmeListener = mConfirmeListener;
        naoListener = mNaoListener;
        return objDialog;
    }

    @NonNull
    private static Bundle getBundle(String titulo, String mensagem, int tipo, String tituloBtnSim, String tituloBtnNao) {
        Bundle mBundle = new Bundle();
        mBundle.putInt(TIPO, tipo);
        mBundle.putString(TITULO, titulo);
        mBundle.putString(TITULO_BTN_SIM, tituloBtnSim);
        mBundle.putString(TITULO_BTN_NAO, tituloBtnNao);
        mBundle.putString(MENSAGEM, mensagem);
        return mBundle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) dismiss();
        return create();
    }

    private AlertDialog create() {

        int tipoDialogo;
        String msg, titulo, tituloBtnSim, tituloBtnNao;
        AlertDialog.Builder objAlerta = new AlertDialog.Builder(getActivity());

        if (getArguments() != null) {
            tipoDialogo = getArguments().getInt(TIPO, DEFAULT);
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so newDialog(null, ...) still shows the title Atenção!.
            titulo = getArguments().getString(TITULO, "Atenção!");
            msg = getArguments().getString(MENSAGEM, "Não Informado");
            tituloBtnSim = getArguments().getString(TITULO_BTN_SIM, "Confirmar");
            tituloBtnNao = getArguments().getString(TITULO_BTN_NAO, "Cancelar");
        } else {
            // Reached only when no arguments were set, which each factory shown does before
            // returning.
            tipoDialogo = DEFAULT;
            msg = "Não Informado!";
            titulo = "Atenção!";
            tituloBtnSim = "Confirmar";
            tituloBtnNao = "Cancelar";
        }

        objAlerta.setTitle(titulo);
        // The message is parsed as HTML, so markup in it is rendered and literal angle brackets or
        // ampersands must be escaped by the caller.
        objAlerta.setMessage(Html.fromHtml(msg));

        // The confirm callback runs before dismiss, so it executes while the dialog is still
        // showing.
        objAlerta.setPositiveButton(tituloBtnSim, (dialog, which) -> {
            onRun();
            dialog.dismiss();
        });

        if (tipoDialogo == DEFAULT) {
            objAlerta.setNegativeButton(tituloBtnNao, (dialog, which) -> dialog.dismiss());
        } else {
            // Outside clicks and back are disabled here so the user has to pick one of the two
            // buttons; the fragment's own flag is what the shown dialog takes.
            objAlerta.setCancelable(false);
            setCancelable(false);
            objAlerta.setNegativeButton(tituloBtnNao, (dialog, which) -> {
                // Reads the mode back from the arguments; with the factories shown this branch is
                // only built for COM_SIM_E_NAO, so onRunRecusa calls naoListener.
                onRunRecusa(getArguments().getInt(TIPO));
                dialog.dismiss();
            });
        }

        return objAlerta.create();
    }

    private void onRun() {
        if (confirmeListener != null) {
            confirmeListener.onConfirme();
        }
    }

    /**
     * Dispatches on the mode: COM_SIM_E_NAO goes to naoListener, any other value to
     * confirmeListener; a null listener is skipped without any message.
     */
    private void onRunRecusa(int tipo) {
        if (tipo == PerguntaDialog.COM_SIM_E_NAO) {
            if (naoListener != null) {
                naoListener.onRecusa();
            }
        } else {
            if (confirmeListener != null) {
                confirmeListener.onConfirme();
            }
        }
    }

    public interface InterfacePerguntaDialog {
        void onConfirme();
    }

    public interface InterfacePerguntaDialogNao {
        void onRecusa();
    }

}
