/*
 * Collects an object code, a temperature, or both, and hands the accepted values to a callback as
 * strings. A factory sets the mode and callback and passes the code and material type in the
 * arguments. onCreateDialog calls show, which inflates the view, builds the dialog and lets one
 * processo method hide the unused field and wire validation. Each processo method first loads the
 * allowed ranges from SharedUtils into instance fields that the rule text and range check read.
 * Buttons are rewired after showing, so a failed check keeps the dialog open.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.utils.DecimalDigitsInputFilter;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

/**
 * Entry dialog for an object code, a temperature, or both. The static tipo chooses the layout
 * variant and the static interfaceDialog receives the result, so the most recent factory call
 * decides both. A dialog rebuilt with its recreated screen (e.g. after a rotation) closes, since
 * its callback still points to the destroyed screen; the new screen opens it again.
 */
public class TemperaturaDialog extends DialogFragment {

    private static final String BD_NUM_OBJETO = "numObjeto";
    private static final String BD_TP_MATERIAL = "tipoMaterial";

    private static int tipo;
    private static InterfaceDialog interfaceDialog;
    /**
     * Filled by getRegrasTemperaturas; until then they are 0.0, which would make the range check
     * accept only 0 for a known material type.
     */
    private double ambienteMin, ambienteMax, congeladoMin, congeladoMax, refrigeradoMin, refrigeradoMax;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) dismiss();
        return show();
    }

    // ====================================================================================
    // código + temperatura
    // ====================================================================================
    public static TemperaturaDialog newDialogCodigoTemperatura(String codigo, int tipoMaterial, final InterfaceDialog mInterfaceDialog) {
        tipo = 0;

        interfaceDialog = mInterfaceDialog;

        Bundle mBundle = new Bundle();
        // codigo must not be null, since processoCodigoTemperatura calls equals on it. An empty
        // string leaves the code field editable; any other value is shown there and locked.
        mBundle.putString(BD_NUM_OBJETO, codigo);
        mBundle.putInt(BD_TP_MATERIAL, tipoMaterial);

        TemperaturaDialog objDialog = new TemperaturaDialog();
        objDialog.setArguments(mBundle);

        return objDialog;
    }

    private void processoCodigoTemperatura(final AlertDialog mDialog, View view) {
        getRegrasTemperaturas();

        final EditText editCodigo = view.findViewById(R.id.editCodigo);
        String codigo = getArguments().getString(BD_NUM_OBJETO);

        if (!codigo.equals("")) {
            editCodigo.setText(codigo);
            editCodigo.setEnabled(false);
        }

        TextView textRegra = view.findViewById(R.id.textRegraTemperatura);
        int tipoMaterial = getArguments().getInt(BD_TP_MATERIAL);

        // Material type 0 shows no rule line, and confereTemperaturaRange accepts any parsed value
        // for a type outside the three known ones.
        if (tipoMaterial != 0) {
            textRegra.setVisibility(View.VISIBLE);
            textRegra.setText(getTextRegraTemperatura(tipoMaterial));
        }

        final EditText editTemperatura = view.findViewById(R.id.editTemperatura);
        editTemperatura.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // Frozen goods start with a minus sign, and setListenerEdit puts it back whenever the
        // field is emptied.
        if (tipoMaterial == Global.TP_MATERIAL_CONGELADO) {
            editTemperatura.setText("-");
            setListenerEdit(editTemperatura);
        }

        // getButton returns null before the dialog is shown, so the handlers are attached here. A
        // View.OnClickListener set on the button replaces the AlertDialog handling that would
        // close the dialog on every tap, so it closes only when the code calls dismiss.
        mDialog.setOnShowListener(dialogInterface -> {
            Button btnPositive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            btnPositive.setOnClickListener(v -> {
                String codigoInformado = editCodigo.getText().toString().trim();
                String temperatura = editTemperatura.getText().toString().trim();
                // The && short-circuits: with a bad code the temperature is not checked, so only
                // the code field shows an error.
                if (confereCodigo(codigoInformado, editCodigo) && confereTemperatura(temperatura, editTemperatura, tipoMaterial)) {

                    if (interfaceDialog != null) {
                        // Parsing and printing again normalizes the text: "-18" becomes "-18.0"
                        // and "4.50" becomes "4.5". The dialog still closes when no callback is
                        // set.
                        double tempNumber = Double.parseDouble(temperatura);
                        interfaceDialog.onPositiveClick(codigoInformado, String.valueOf(tempNumber));
                    }
                    mDialog.dismiss();
                }
            });

            // Cancel never calls the callback.
            btnNegative.setOnClickListener(v -> {
                editCodigo.setText("");
                editTemperatura.setText("");
                mDialog.dismiss();
            });

        });

    }

    // ====================================================================================
    // temperatura
    // ====================================================================================
    public static TemperaturaDialog newDialogTemperatura(int tipoMaterial, final InterfaceDialog mInterfaceDialog) {
        tipo = 1;

        interfaceDialog = mInterfaceDialog;

        Bundle mBundle = new Bundle();
        mBundle.putInt(BD_TP_MATERIAL, tipoMaterial);

        TemperaturaDialog objDialog = new TemperaturaDialog();
        objDialog.setArguments(mBundle);

        return objDialog;
    }

    private void processoTemperatura(final AlertDialog mDialog, View view) {
        getRegrasTemperaturas();

        final EditText editCodigo = view.findViewById(R.id.editCodigo);
        editCodigo.setVisibility(View.GONE);

        TextView textRegra = view.findViewById(R.id.textRegraTemperatura);
        int tipoMaterial = getArguments().getInt(BD_TP_MATERIAL);

        if (tipoMaterial != 0) {
            textRegra.setVisibility(View.VISIBLE);
            textRegra.setText(getTextRegraTemperatura(tipoMaterial));
        }

        final EditText editTemperatura = view.findViewById(R.id.editTemperatura);
        editTemperatura.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        if (tipoMaterial == Global.TP_MATERIAL_CONGELADO) {
            editTemperatura.setText("-");
            setListenerEdit(editTemperatura);
        }

        mDialog.setOnShowListener(dialogInterface -> {
            Button btnPositive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            btnPositive.setOnClickListener(v -> {

                String temperatura = editTemperatura.getText().toString().trim();

                if (confereTemperatura(temperatura, editTemperatura, tipoMaterial)) {
                    if (interfaceDialog != null) {
                        double tempNumber = Double.parseDouble(temperatura);
                        // In this mode the code is always reported as an empty string.
                        interfaceDialog.onPositiveClick("", String.valueOf(tempNumber));
                    }
                    mDialog.dismiss();
                }

            });

            btnNegative.setOnClickListener(v -> {
                editCodigo.setText("");
                editTemperatura.setText("");
                mDialog.dismiss();
            });

        });

    }

    // ====================================================================================
    // código
    // ====================================================================================
    public static TemperaturaDialog newDialogCodigo(final InterfaceDialog mInterfaceDialog) {
        // No arguments are set here; processoCodigo never reads them, so a null getArguments()
        // does not matter in this mode.
        tipo = 2;

        interfaceDialog = mInterfaceDialog;

        return new TemperaturaDialog();
    }

    private void processoCodigo(final AlertDialog mDialog, View view) {
        getRegrasTemperaturas();

        final EditText editCodigo = view.findViewById(R.id.editCodigo);
        EditText editTemperatura = view.findViewById(R.id.editTemperatura);
        editTemperatura.setVisibility(View.GONE);

        mDialog.setOnShowListener(dialogInterface -> {
            Button btnPositive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

            btnPositive.setOnClickListener(v -> {
                String codigo = editCodigo.getText().toString().trim();
                // Only the code is validated; the callback gets an empty string as the
                // temperature.
                if (confereCodigo(codigo, editCodigo)) {
                    if (interfaceDialog != null) {
                        interfaceDialog.onPositiveClick(codigo, "");
                    }
                    mDialog.dismiss();
                }
            });

            btnNegative.setOnClickListener(v -> {
                editCodigo.setText("");
                editTemperatura.setText("");
                mDialog.dismiss();
            });

        });

    }

    /**
     * Creates a SharedUtils on the application context, so getActivity() must be non-null, that
     * is, the fragment must be attached.
     */
    private void getRegrasTemperaturas() {
        SharedUtils sharedUtils = new SharedUtils(getActivity().getApplicationContext());
        ambienteMin = sharedUtils.getAmbienteMin();
        ambienteMax = sharedUtils.getAmbienteMax();
        congeladoMin = sharedUtils.getCongeladoMin();
        congeladoMax = sharedUtils.getCongeladoMax();
        refrigeradoMin = sharedUtils.getRefrigeradoMin();
        refrigeradoMax = sharedUtils.getRefrigeradoMax();
    }

    /**
     * Doubles are concatenated in their Java form, so bounds 2 and 8 read "2.0°C a 8.0°C"; an
     * unknown type gives an empty string.
     */
    private Spanned getTextRegraTemperatura(int tipoMaterial) {
        String regra = "";

        switch (tipoMaterial) {
            case Global.TP_MATERIAL_AMBIENTE:
                regra = "<b>Ambiente:</b> " + ambienteMin + "\u00b0C a " + ambienteMax + "\u00b0C";
                break;
            case Global.TP_MATERIAL_CONGELADO:
                regra = "<b>Congelado:</b> " + congeladoMin + "\u00b0C a " + congeladoMax + "\u00b0C";
                break;
            case Global.TP_MATERIAL_REFRIGERADO:
                regra = "<b>Refrigerado:</b> " + refrigeradoMin + "\u00b0C a " + refrigeradoMax + "\u00b0C";
                break;
        }

        return StringXmlUtils.getHtml(regra);
    }

    /**
     * The code arrives trimmed. The pattern allows ASCII letters and digits only, so "AB12" passes
     * while "AB-12" or an accented letter fails with a field error and a long toast.
     */
    private boolean confereCodigo(String codigo, EditText editCodigo) {

        if (codigo.length() == 0) {
            editCodigo.setError("Cógido obrigatório");
            return false;
        }

        if (!codigo.matches("[a-zA-Z0-9]+")) {
            editCodigo.setError("Cógido fora do padrão");
            Toast toast = Toast.makeText(getContext(), "Etiqueta fora de padrão, somente são permitidos letras e números. Tente novamente", Toast.LENGTH_LONG);
            toast.show();

            return false;
        }

        return true;
    }

    /**
     * Checks in order: non-empty, no leading dot, parses as a double, inside the range for the
     * material. Any exception, such as NumberFormatException from parseDouble, becomes the same
     * format error.
     */
    private boolean confereTemperatura(String temperatura, EditText editTemperatura, int tipoMaterial) {
        try {
            if (temperatura.length() == 0) {
                editTemperatura.setError("Cógido obrigatório");
                return false;
            }

            // parseDouble would accept ".5", so this check is what rejects a value starting with a
            // dot.
            if (temperatura.startsWith(".")) {
                editTemperatura.setError("Formato inválido");
                return false;
            }

            if (!confereTemperaturaRange(Double.parseDouble(temperatura), tipoMaterial)) {
                editTemperatura.setError("Temperatura Inválida");
                return false;
            }

        } catch (Exception e) {
            // e.g. only the preset "-": the field says why the dialog stays open.
            editTemperatura.setError("Formato inválido");
            return false;
        }
        return true;
    }

    /**
     * Both bounds are inclusive: with congeladoMin -25 and congeladoMax -18, -18 passes and -17.5
     * fails. Types other than the three known ones are always accepted.
     */
    private boolean confereTemperaturaRange(double temperatura, int tipoMaterial) {
        boolean valida = false;

        switch (tipoMaterial) {
            case Global.TP_MATERIAL_AMBIENTE:
                if (temperatura >= ambienteMin && temperatura <= ambienteMax) {
                    valida = true;
                }
                break;
            case Global.TP_MATERIAL_CONGELADO:
                if (temperatura >= congeladoMin && temperatura <= congeladoMax) {
                    valida = true;
                }
                break;
            case Global.TP_MATERIAL_REFRIGERADO:
                if (temperatura >= refrigeradoMin && temperatura <= refrigeradoMax) {
                    valida = true;
                }
                break;
            default:
                valida = true;
                break;
        }

        return valida;
    }

    /**
     * Only the fully empty state is repaired: deleting the sign from "-5" leaves "5", which stays
     * as typed.
     */
    private void setListenerEdit(EditText editTemperatura) {
        editTemperatura.addTextChangedListener(new TextWatcher() {
            boolean isEdit = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below fires afterTextChanged again inside this call; the flag makes that
                // nested call return at once.
                if (isEdit) return;

                isEdit = true;

                if (s.length() == 0) {
                    editTemperatura.setText("-");
                    // Puts the cursor after the sign so further digits are typed behind it.
                    editTemperatura.setSelection(1);
                }

                isEdit = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    private AlertDialog show() {

        View view = getMyView();
        AlertDialog dialog = getMyAlertDialog(new AlertDialog.Builder(getActivity()), view);

        // Modes 1 and 2 pick their variant; 0 and any other value fall to code plus temperature,
        // matching getTitulo.
        switch (tipo) {
            case 1:
                processoTemperatura(dialog, view);
                break;
            case 2:
                processoCodigo(dialog, view);
                break;
            default:
                processoCodigoTemperatura(dialog, view);
                break;
        }

        return dialog;
    }

    private String getTitulo() {
        String titulo = "Código e Temperatura";
        switch (tipo) {
            case 1:
                titulo = "Temperatura";
                break;
            case 2:
                titulo = "Código";
                break;
        }
        return titulo;
    }

    private View getMyView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        return inflater.inflate(R.layout.dialog_temperatura, null);
    }

    private AlertDialog getMyAlertDialog(AlertDialog.Builder alertDialogBuilder, View view) {
        // Non-cancelable: the dialog closes only through the buttons, and a cancel tap clears both
        // fields first. The fragment's own flag is what the shown dialog takes.
        setCancelable(false);
        // Both buttons get null listeners here; the real handlers are attached in the processo
        // methods once the dialog is shown.
        return alertDialogBuilder.setTitle(getTitulo()).setView(view).setCancelable(false).setPositiveButton("Confirmar", null).setNegativeButton("Cancelar", null).create();
    }

    public interface InterfaceDialog {
        /**
         * codigo is empty in the temperature-only mode and temperatura is empty in the code-only
         * mode; otherwise temperatura is the normalized number text.
         */
        public void onPositiveClick(String codigo, String temperatura);
    }
}
