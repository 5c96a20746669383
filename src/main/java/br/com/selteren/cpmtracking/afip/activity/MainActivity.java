/*
 * Entry screen that decides where the app starts. A background thread reads the stored phone
 * number and deletes a previously downloaded apk, then the UI thread asks for permissions one at a
 * time. With a number and every permission granted it goes straight to Login; with a number but a
 * permission missing, the button becomes "Avançar" and leads to Login. Without a number, the
 * button opens FormularioUsuario.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.io.File;

public class MainActivity extends BaseActivity {

    private Button btnCadastrar;
    private String numCel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // permissao is set before initConfig, whose UI-thread block calls it.
        permissao = new PermissaoUtils(MainActivity.this);
        initXml();
        initConfig();
    }

    private void initXml(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bem vindo!");
        setSupportActionBar(toolbar);
        btnCadastrar = findViewById(R.id.btnCadastrar);
        // This first listener opens the registration form; initConfig replaces it once the stored
        // number is known.
        btnCadastrar.setOnClickListener(v->{
            startActivity(new Intent(this,FormularioUsuario.class));
            finish();
        });
    }

    private void initConfig() {
        new Thread(()->{
            SharedUtils sp = new SharedUtils(getApplicationContext());
            // Read on the worker thread; the UI block below uses numCel only after this
            // assignment.
            numCel = sp.getNumCel();

            // Remove o apk baixado anteriormente, se existir
            File fileApkDownload = new File(Global.PATH_DOWNLOAD);
            if (fileApkDownload.exists()) {
                fileApkDownload.delete();
            }

            runOnUiThread(()->{

                // permissaoCascata asks for the first missing permission and is true only when all
                // are granted; when it is false, login waits for the user to press the button.
                boolean cascata = permissao.permissaoCascata();

                // An empty stored number means the phone is not registered yet.
                if (!numCel.equals("")) {
                    if(cascata){
                        iniciarLogin();
                    }else{
                        acaoLogin();
                    }
                } else {
                    acaoCadastrarCelular();
                }
            });
        }).start();
    }

    private void acaoLogin() {
        btnCadastrar.setEnabled(true);
        btnCadastrar.setText("Avançar");
        btnCadastrar.setOnClickListener(view -> iniciarLogin());
    }

    private void iniciarLogin() {
        Intent it = new Intent(this,Login.class);
        // The two flags are distinct bits, so adding them equals OR-ing them; with CLEAR_TOP and
        // finish(), back does not return to this screen.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    private void acaoCadastrarCelular() {
        btnCadastrar.setEnabled(true);
        btnCadastrar.setOnClickListener(view -> {
            Intent it = new Intent(MainActivity.this , FormularioUsuario.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        });
    }

}
