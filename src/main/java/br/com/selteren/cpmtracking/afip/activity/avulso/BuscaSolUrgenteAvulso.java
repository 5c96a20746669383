/*
 * Lets the courier type a request number and looks up an urgent request for the movement id stored
 * in SharedUtils. The ids and the phone number are read once in onCreate, and the button click
 * validates the field. buscaSolUrgente then runs BuscaSolicitacaoUrgente on a background thread.
 * Its listener callbacks switch to the UI thread to show progress, report the outcome, and then
 * either close the screen or re-enable the button.
 */
package br.com.selteren.cpmtracking.afip.activity.avulso;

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

public class BuscaSolUrgenteAvulso extends BaseActivity {

    //app
    private int idCel;
    private int idMovAvulso;
    private int idEntregador;
    private String numCel;

    //wigets
    private EditText editNumSol;
    Button btnBuscarSolicitacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_sol_urgente);

        //dados do app
        SharedUtils sp = new SharedUtils(getApplicationContext());
        numCel = sp.getNumCel();
        idCel = sp.getIdCel();
        idMovAvulso = sp.getIdMovAvulso();
        idEntregador = sp.getIdEntregador();

        //inicializa os componentes
        initXml();

    }

    private void initXml() {

        //inicializa os componentes da tela
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Solicitação Urgente");
        setSupportActionBar(toolbar);

        editNumSol = findViewById(R.id.editNumSol);
        editNumSol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a field holding exactly one character is checked, so a leading zero is
                // removed as it is typed: typing "0" empties the field, while "10" is kept.
                if (editable.toString().length() == 1) {
                    if (editable.toString().startsWith("0")) editable.clear();
                }
            }
        });

        btnBuscarSolicitacao = findViewById(R.id.btnBuscarSolicitacao);
        btnBuscarSolicitacao.setOnClickListener(view -> {
            // Because of the trim, input made only of spaces counts as empty, and the error
            // appears both as a message and on the field itself.
            String numSol = editNumSol.getText().toString().trim();
            if (numSol.equals("")) {
                msg("Num sol. não pode ser vazio.");
                editNumSol.setError("Num sol. não pode ser vazio.");
            } else {
                buscaSolUrgente(numSol);
            }
        });
    }

    private void buscaSolUrgente(String numSol) {
        //desativa o botao de buscar a solicitacao
        btnBuscarSolicitacao.setEnabled(false);

        // run() is called directly inside the new Thread, so the lookup happens off the UI thread.
        // The callbacks wrap every UI change in runOnUiThread because they may be called from that
        // worker thread.
        new Thread(() -> new BuscaSolicitacaoUrgente(
                idMovAvulso,
                idCel,
                idEntregador,
                numCel,
                numSol,
                Global.TP_SOL_AVULSO,
                getApplicationContext(),
                new ListenerOnRun() {
                    @Override
                    public void onLoading(Bundle bundle) {
                        runOnUiThread(() -> showLoading(BuscaSolUrgenteAvulso.this, "Buscando solicitação urgente, agurade um momento."));
                    }

                    @Override
                    public void onFinish(Bundle bundle) {
                        // A missing "retorno" key defaults to "erro", so anything other than the
                        // exact string "ok" is handled as not found.
                        String retorno = bundle.getString("retorno", "erro");

                        runOnUiThread(() -> closeLoading());

                        if (retorno.equals("ok")) {
                            runOnUiThread(() -> {
                                msg("Solicitação recebida com sucesso!");
                                finish();
                            });
                        } else {
                            runOnUiThread(() -> {
                                msg("Solicitação não encontrada. Tente Novamente", true);
                                btnBuscarSolicitacao.setEnabled(true);
                            });
                        }
                    }
                }
        ).run()).start();
    }
}
