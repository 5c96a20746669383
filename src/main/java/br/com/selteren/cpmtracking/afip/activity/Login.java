/*
 * Login screen for a courier: on each resume it reads the stored base id, cell id and phone
 * number, shows them with the version and date, and counts pending photos and signatures in the
 * background. A password entered with the button or the keyboard action is looked up on a worker
 * thread. A match is saved as the logged-in courier, the Utilidades checks run, and
 * RotinaTrabalhoActivity opens with origem 1. The menu's sync action runs BuscaSenhas with the ids
 * read in the last onResume, so it relies on onResume having run first.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.api.BuscaSenhas;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.afip.bean.Entregador;
import br.com.selteren.cpmtracking.afip.bean.FotoPonto;
import br.com.selteren.cpmtracking.afip.model.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.afip.model.EntregadorModel;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.List;

public class Login extends BaseActivity {

    private Button btnLogin;
    private EditText textSenha;
    private TextView textNumCel;
    private TextView textData;
    private TextView textVersao;
    private TextView textFotosPendentes;

    private SharedUtils sp;
    /**
     * These three hold Java defaults (0, 0, null) until onResume reads them from SharedUtils;
     * syncSenhas passes them to BuscaSenhas.
     */
    private int idBase;
    private int idCel;
    private String numCel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // sp must exist before onResume, which reads from it on every resume.
        sp = new SharedUtils(getApplicationContext());
        initXml();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The values are read on every resume rather than once, so the screen and a later sync use
        // the values stored now.
        idBase = sp.getIdBase();
        idCel = sp.getIdCel();
        numCel = sp.getNumCel();

        // atualizarContador only starts a thread and returns; showInfoCelular updates the views
        // directly on the UI thread.
        atualizarContador();
        showInfoCelular();
    }

    private void logar() {
        // The keyboard's Enter may fire the editor action more than once; a login under way is
        // not started again.
        if (!btnLogin.isEnabled()) return;
        // Clears the error left by a previous attempt.
        textSenha.setError(null);
        // Disabling the button is the guard checked at the top of logar; only the final
        // runOnUiThread block of the thread enables it again, whatever the outcome.
        btnLogin.setEnabled(false);
        new Thread(()->{
            String senha = textSenha.getText().toString();
            // Only the exact empty string is rejected here; a password of spaces still goes to the
            // lookup.
            if (!senha.equals("")) {
                Entregador entregador = EntregadorModel.getEntregadorBySenha(getApplicationContext(), senha);
                if (entregador != null) {
                    // The courier's id and name are stored before the checks below run and before
                    // the next screen opens.
                    sp.saveEntregadorLogado(entregador.get_id(), entregador.getNome());

                    // The six checks run one after another on this worker thread, each with the
                    // application context, before RotinaTrabalhoActivity is started.
                    Utilidades.verificaPontos(getApplicationContext());
                    Utilidades.verificaPontosAvulso(getApplicationContext());
                    Utilidades.verificaAssinaturas(getApplicationContext());
                    Utilidades.verificaFotosPontos(getApplicationContext());
                    Utilidades.verificaAssinaturasAvulso(getApplicationContext());
                    Utilidades.verificaFotosPontosAvulso(getApplicationContext());
                    // origem 1 makes RotinaTrabalhoActivity check for an open work routine; Login
                    // is not finished, so it stays below on the back stack.
                    startActivity(new Intent(this, RotinaTrabalhoActivity.class).putExtra("entregador",entregador).putExtra("origem",1));

                } else {
                    runOnUiThread(()-> textSenha.setError("Usuário NÃO encontrado"));
                }
            } else {
                runOnUiThread(()-> textSenha.setError("Preencha a senha corretamente."));
            }

            // Runs after every branch, including success: the password field is cleared and login
            // is possible again.
            runOnUiThread(()->{
                textSenha.setText("");
                btnLogin.setEnabled(true);
            });
        }).start();
    }

    private void syncSenhas(){
        new Thread(()->{
            // BuscaSenhas.run() is called on this worker thread, so every view change in the
            // listener is posted with runOnUiThread.
            BuscaSenhas buscaSenhas = new BuscaSenhas(idBase, idCel, numCel, getApplicationContext(), new ListenerOnRun() {
                @Override
                public void onLoading(Bundle bundle) {
                    runOnUiThread(()->{
                        showLoading(Login.this,"Sincronizando senhas!");
                    });
                }

                @Override
                public void onFinish(Bundle bundle) {
                    // A missing "retorno" key falls back to "erro", so only the exact value "ok"
                    // counts as success.
                    String retorno = bundle.getString("retorno","erro");
                    // The loading dialog is closed before either message is shown.
                    runOnUiThread(()->closeLoading());

                    if(retorno.equals("ok")){
                        runOnUiThread(()->{
                            msg("Senhas sincronizadas.");
                        });
                    }else{
                        runOnUiThread(()->{
                            msg("Erro ao sincronizar. Tente Novamente");
                        });
                    }

                }
            });
            buscaSenhas.run();
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.actionSincronizar) {
            // Returns true so the selection is treated as handled; any other item goes to the
            // superclass.
            syncSenhas();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initXml(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Login Entregador");
        setSupportActionBar(toolbar);
        textNumCel = findViewById(R.id.textNumCel);
        textVersao = findViewById(R.id.textVersao);
        textData = findViewById(R.id.textData);
        textFotosPendentes = findViewById(R.id.textFotosPendentes);
        textSenha = findViewById(R.id.editSenha);
        // Fires for any editor action; returning false leaves the default handling in place, and
        // the guard in logar stops a second start.
        textSenha.setOnEditorActionListener((textView,action,keyEvent)->{
            logar();
            return false;
        });
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(v->{
            logar();
        });
    }

    private void showInfoCelular(){
        // String.valueOf prints "null" when no number is stored.
        textNumCel.setText(String.valueOf(numCel));
        textVersao.setText(getString(R.string.versaoApp));
        textData.setText(getString(R.string.dataApp));
    }

    private void atualizarContador(){
        // The four queries run off the UI thread; the total is the sum of the list sizes, so 2
        // photos, 1 loose photo, 0 signatures and 3 loose signatures give "Existem 6 imagens
        // pendentes.", and 0 hides the text.
        new Thread(()->{
            int total = 0;

            List<FotoPonto> fotoPontos = FotoPontoModel.listarCountTodos(getApplicationContext());
            List<FotoPontoAvulso> fotoPontosAvulsos = FotoPontoAvulsoModel.listarCountTodos(getApplicationContext());
            List<AssinaturaPonto> assinaturaPontos = AssinaturaPontoModel.listarCountTodos(getApplicationContext());
            List<AssinaturaPontoAvulso> assinaturasPontoAvulso = AssinaturaPontoAvulsoModel.listarCountTodos(getApplicationContext());
            total = fotoPontos.size() + fotoPontosAvulsos.size() + assinaturaPontos.size() + assinaturasPontoAvulso.size();

            // A final copy is needed because total is assigned twice and the lambda can only
            // capture an effectively final value.
            int finalTotal = total;
            runOnUiThread(()->{
                if(finalTotal == 0){
                    textFotosPendentes.setVisibility(View.GONE);
                }else{
                    textFotosPendentes.setVisibility(View.VISIBLE);
                    textFotosPendentes.setText("Existem " + finalTotal + " imagens pendentes.");
                }
            });


        }).start();

    }
}
