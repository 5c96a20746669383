/*
 * Lets the user type an urgent request number and fetches it through BuscaSolicitacaoUrgente on a
 * background thread. The phone number and ids are loaded from SharedUtils in onCreate. The button
 * handler checks the input and disables the button. The ListenerOnRun callbacks post back to the
 * UI thread to show and close the loading indicator, then either finish on an "ok" result or
 * report failure and re-enable the button.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.api.BuscaSolicitacaoUrgente;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

public class BuscaSolUrgente extends BaseActivity {

    private String numCel;
    /**
     * Read once in onCreate and passed unchanged to every search.
     */
    private int idCel, idMov, idEntregador;

    private EditText editNumSol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_sol_urgente);

        SharedUtils sharedUtils = new SharedUtils(getApplicationContext());

        this.numCel = sharedUtils.getNumCel();
        this.idCel = sharedUtils.getIdCel();
        this.idMov = sharedUtils.getIdMov();
        this.idEntregador = sharedUtils.getIdEntregador();

        // Views are wired only after the stored ids are loaded, because the click handler passes
        // them on.
        initXml();

    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Solicitação Urgente");
        setSupportActionBar(toolbar);

        editNumSol = findViewById(R.id.editNumSol);
        editNumSol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only a lone first character is checked, so typing 0 into an empty field clears it,
            // while a 0 after other digits stays (10 is kept).
            @Override
            public void afterTextChanged(Editable s) {
                // Não permite zero à esquerda
                if (s.toString().length() == 1 && s.toString().startsWith("0")) s.clear();
            }
        });

        btnBuscarSolicitacao = findViewById(R.id.btnBuscarSolicitacao);
        btnBuscarSolicitacao.setOnClickListener(view -> {
            // The input is trimmed, so a field holding only spaces counts as empty and gets both a
            // message and a field error.
            String sol = editNumSol.getText().toString().trim();
            if (sol.equals("")){
                msg("Num sol. não pode ser vazio.");
                editNumSol.setError("Num sol. não pode ser vazio.");
            }
            else {
                buscaSolUrgente(sol);
            }
        });
    }

    /**
     * Assigned in initXml; buscaSolUrgente disables it, so a second search cannot start while one
     * is running.
     */
    Button btnBuscarSolicitacao;

    private void buscaSolUrgente(String numsol) {
        btnBuscarSolicitacao.setEnabled(false);
        // The thread body builds BuscaSolicitacaoUrgente and calls its run directly, so the whole
        // request runs on this new thread instead of the UI thread.
        Thread threadBuscaSolUrgente = new Thread(
                () -> new BuscaSolicitacaoUrgente(
                        this.idMov,
                        this.idCel,
                        this.idEntregador,
                        this.numCel,
                        numsol,
                        Global.TP_SOL_ROTA_FIXA,
                        getApplicationContext(),
                        new ListenerOnRun() {
                            @Override
                            public void onLoading(Bundle bundle) {
                                // The dialog is posted to the UI thread, since this callback may
                                // be invoked from the worker thread.
                                runOnUiThread(() -> {
                                    showLoading(
                                            BuscaSolUrgente.this,
                                            "Buscando solicitação urgente, agurade um momento."
                                    );
                                });
                            }

                            @Override
                            public void onFinish(Bundle bundle) {
                                // A missing "retorno" key defaults to "erro", so any value other
                                // than exactly "ok" is treated as not found.
                                String solUrgente = bundle.getString("retorno", "erro");
                                runOnUiThread(() -> closeLoading());
                                if (solUrgente.equals("ok")) {
                                    runOnUiThread(() -> {
                                        msg("Solicitação recebida com sucesso!");
                                        finish();
                                    });
                                } else {
                                    runOnUiThread(() -> {
                                        msg("Solicitação não encontrada. Tente Novamente", true);
                                        // The button is re-enabled only on failure; on success the
                                        // screen finishes instead.
                                        btnBuscarSolicitacao.setEnabled(true);
                                    });
                                }
                            }
                        }
                ).run());
        threadBuscaSolUrgente.start();
    }

}
