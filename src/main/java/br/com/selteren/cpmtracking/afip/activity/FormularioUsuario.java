package br.com.selteren.cpmtracking.afip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.api.AtivaCel;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;

/**
 * Activation form: the phone number and the activation password are checked by the server, which
 * answers with the phone's ids and the couriers allowed to log in on it.
 */
public class FormularioUsuario extends BaseActivity {

    private EditText editNumCel;
    private EditText editSenha;
    private Button btnAtivar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulario_usuario);
        initXml();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Cadastro do celular");
        setSupportActionBar(toolbar);
        editNumCel = findViewById(R.id.editNumCel);
        editSenha = findViewById(R.id.editSenha);
        btnAtivar = findViewById(R.id.btnAtivar);
        btnAtivar.setOnClickListener(v -> ativar());
    }

    private void ativar() {
        String numCel = editNumCel.getText().toString().trim();
        String senha = editSenha.getText().toString();
        if (numCel.equals("")) {
            editNumCel.setError("Preencha o número do celular.");
            return;
        }
        if (senha.equals("")) {
            editSenha.setError("Preencha a senha.");
            return;
        }

        btnAtivar.setEnabled(false);
        new Thread(() -> new AtivaCel(numCel, senha, getApplicationContext(), new ListenerOnRun() {
            @Override
            public void onLoading(Bundle bundle) {
                runOnUiThread(() -> showLoading(FormularioUsuario.this, "Ativando celular!"));
            }

            @Override
            public void onFinish(Bundle bundle) {
                String retorno = bundle.getString("retorno", "erro");
                runOnUiThread(() -> {
                    closeLoading();
                    btnAtivar.setEnabled(true);
                    if (retorno.equals("ok")) {
                        msg("Celular ativado.");
                        startActivity(new Intent(FormularioUsuario.this, Login.class));
                        finish();
                    } else {
                        editSenha.setError("Celular ou senha inválidos.");
                        msg("Erro ao ativar o celular. Confira os dados e tente novamente.", true);
                    }
                });
            }
        }).run()).start();
    }
}
