/*
 * Starts a service movement for the MovimentacaoAvulso passed in the "mov" extra. The courier
 * confirms the odometer reading and the plate, the app takes a location, and everything is sent to
 * InicioMovServicos. Control runs from the send button through a PerguntaDialog confirmation to
 * confirmaInicio, which validates the fields. Next, startLocationUpdates waits six seconds before
 * inicioMovServicos posts the request on a worker thread. The odometro and placa fields carry
 * state between these steps: they are filled during validation and read later when the request is
 * built, so inicioMovServicos must not run before confirmaInicio.
 */
package br.com.selteren.cpmtracking.afip.activity.avulso;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.afip.api.InicioMovServicos;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.avulso.bean.MovimentacaoAvulso;
import br.com.selteren.cpmtracking.afip.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

public class InicioAvulso extends BaseActivityGps {

    //app
    private int idCel;
    private int idBase;
    private String numCel;
    private String nomeEntregador;
    private SharedUtils sp;

    //entidades
    private MovimentacaoAvulso mov;

    //variaveis locais
    private String odometro;
    private String placa;

    //wigets
    private Button btnEnviar;
    private EditText editOdometro, editPlaca;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio_avulso);

        //entidade da movimentacao avulsa
        mov = (MovimentacaoAvulso) getIntent().getSerializableExtra("mov");

        //permissoes de localizacao
        permissao = new PermissaoUtils(this);

        //app
        sp = new SharedUtils(getApplicationContext());
        numCel = sp.getNumCel();
        nomeEntregador = sp.getEntregador();
        idCel = sp.getIdCel();
        idBase = sp.getIdBase();

        initXml();
    }

    public void confirmaInicio() {
        btnEnviar.setEnabled(false);
        //faz o processamento pesado, não bloqueia o processo primário
        new Thread(() -> {
            odometro = editOdometro.getText().toString().trim();
            placa = editPlaca.getText().toString().trim();

            boolean camposOk = true;

            if (odometro.equals("")) {
                camposOk = false;
                runOnUiThread(() -> editOdometro.setError("Campo obrigatório"));
            }

            // Any plate shorter than seven characters, empty included, is rejected: "ABC1234"
            // passes, "ABC123" does not.
            if (placa.equals("") || placa.length() < 7) {
                camposOk = false;
                runOnUiThread(() -> editPlaca.setError("Campo obrigatório e deve conter ao menos 7 caracteres"));
            }

            // The location step, and with it the request, starts only when both fields passed.
            // Otherwise the errors stay shown on the fields.
            if (camposOk)
                runOnUiThread(() -> startLocationUpdates());

            // The button is re-enabled as soon as validation ends, not when the movement has
            // started, so it can be pressed again during the location wait.
            runOnUiThread(() -> btnEnviar.setEnabled(true));
        }).start();
    }

    private void inicioMovServicos() {
        // latitude and longitude, kept by BaseActivityGps, are read at this moment,
        // after the wait in startLocationUpdates, so whatever values they hold then are the ones
        // sent.
        new Thread(() -> new InicioMovServicos(
                idBase,
                idCel,
                numCel,
                nomeEntregador,
                odometro,
                placa,
                latitude,
                longitude,
                mov,
                getApplicationContext(),
                new ListenerOnRun() {
                    @Override
                    public void onLoading(Bundle bundle) {
                        runOnUiThread(() -> showLoading(InicioAvulso.this, "Iniciando operação, aguarde um momento!"));
                    }

                    @Override
                    public void onFinish(Bundle bundle) {
                        String retorno = bundle.getString("retorno", "erro");

                        // On success the list screen opens and this one finishes. Any other
                        // "retorno", including the "erro" default, closes the progress dialog and
                        // leaves the form for another try.
                        if (retorno.equals("ok")) {
                            runOnUiThread(() -> {
                                msg("Movimentação iniciada.",true);
                                startActivity(new Intent(InicioAvulso.this, ListaAvulso.class));
                                finish();
                            });
                        }else{
                            runOnUiThread(() -> {
                                closeLoading();
                                msg("Erro ao iniciar movimentação. Tente Novamente");
                            });
                        }
                    }
                }
        ).run()).start();
    }

    private void initXml(){
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Iniciar serviço Avulso");
        setSupportActionBar(toolbar);
        
        String desc = mov.getIdMov() + " - "+mov.getDtExecucao();

        //componentes
        editOdometro = findViewById(R.id.editOdometro);
        editPlaca = findViewById(R.id.editPlaca);
        btnEnviar = findViewById(R.id.btnEnviar);
        TextView txtNomeRota = findViewById(R.id.textNomeRota);
        TextView txtNome = findViewById(R.id.textNomeMotorista);
        txtNomeRota.setText(desc);
        txtNome.setText(nomeEntregador);

        editOdometro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // An odometer reading cannot begin with zero: when the field holds a single "0",
                // it is emptied at once.
                if(editable.toString().length()==1) {
                    if (editable.toString().startsWith("0")) editable.clear();
                }
            }
        });

        btnEnviar.setOnClickListener(view -> {
            PerguntaDialog.newDialog(
                    "Início Avulso",
                    "Confirma o início da movimentação: "+desc+"?",
                    () -> confirmaInicio()
            ).show(getSupportFragmentManager(),"inicio_rota");
        });
    }

    protected void startLocationUpdates() {
        //confere se as permissoes foram autorizadas, se sim startLocation
        if (permissao.confereLocalizacao()) {
            startLocation();

            //aguarda a localizacao antes de iniciar a movimentacao
            new Thread(() -> {
                try {
                    //tela de mensagem enquanto procura o gps
                    runOnUiThread(() -> showLoading(this, "Obtendo localização, aguarde um momento!"));

                    //define um tempo de espera
                    Thread.sleep(6000);

                    runOnUiThread(() -> {
                        //fecha o dialog e inicia a movimentacao
                        closeLoading();
                        inicioMovServicos();
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        //fecha o dialog e exibe o erro
                        closeLoading();
                        msg("Erro ao tentar iniciar operação!",true);
                    });
                }
            }).start();
        }
    }
}
