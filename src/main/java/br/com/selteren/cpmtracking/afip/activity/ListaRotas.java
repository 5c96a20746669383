/*
 * Lists the routes available to this device and lets the user start one. onCreate reads the base,
 * device, phone number and deliverer from SharedUtils, shows the pending image count, and checks
 * the version when online. A successful version check leads to buscaRotas, whose result is stored
 * in rotas and shown by carregaLista. If the check reports pending data, the user is sent to
 * ListaPontosPendentes instead. The menu offers a second path: the user types a movement code,
 * location updates start, and after six seconds inicioRotaRejeitada sends the code with the
 * current coordinates, opening ListaPontos on success. The API calls run on new threads, and every
 * callback switches to the UI thread before touching views.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.InicioRota;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.afip.adapter.RotaAdapter;
import br.com.selteren.cpmtracking.afip.api.BuscaRotas;
import br.com.selteren.cpmtracking.afip.api.BuscaVersao;
import br.com.selteren.cpmtracking.afip.api.InicioRotaRejeitada;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.bean.Rota;
import br.com.selteren.cpmtracking.afip.utils.DBUtils;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.ArrayList;
import java.util.List;

public class ListaRotas extends BaseActivityGps {

    /**
     * Starts empty, so carregaLista shows the no-routes message if it is called before any fetch.
     * It is replaced wholesale by the BuscaRotas result.
     */
    List<Rota> rotas = new ArrayList<>();
    ListView lv;
    TextView textInfo;
    private TextView textFotosPendentes;
    private int idBase;
    private int idCel;
    private String numCel;
    private String entregador;
    private SharedUtils sp;
    /**
     * Set only from the dialog's confirm button, trimmed. It is read later by inicioRotaRejeitada,
     * so that call must come after the dialog.
     */
    private String idMov;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_rotas);
        permissao = new PermissaoUtils(this);
        sp = new SharedUtils(getApplicationContext());
        idCel = sp.getIdCel();
        idBase = sp.getIdBase();
        numCel = sp.getNumCel();
        entregador = sp.getEntregador();

        initXml();
        atualizarContador();
        initChecaVersao();
    }

    public void carregaLista() {
        // Only a non-null empty list shows the message. Any other value goes to the adapter
        // branch.
        if (rotas != null && rotas.size() == 0) {
            lv.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText("Você não possui rotas para serem executadas!");
        } else {
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(new RotaAdapter(ListaRotas.this, rotas));

            // Tapping a row passes the chosen Rota to InicioRota as the "rota" extra and closes
            // this screen, so going back does not return here.
            lv.setOnItemClickListener((parent, view, position, id) -> {
                Intent intentIniciaRota = new Intent(ListaRotas.this, InicioRota.class);
                intentIniciaRota.putExtra("rota", rotas.get(position));
                startActivity(intentIniciaRota);
                finish();
            });
        }
    }

    private void alertaInseriridMovRota() {
        AlertDialog.Builder adb = new AlertDialog.Builder(ListaRotas.this);

        View view = LayoutInflater.from(ListaRotas.this).inflate(R.layout.receber_rota_dialog, null);
        EditText editNumRota = view.findViewById(R.id.editNumRota);

        adb.setTitle("Código da movimentação.");
        adb.setView(view);
        adb.setCancelable(false);
        adb.setPositiveButton("Confirmar", (dialog, which) -> {
            idMov = editNumRota.getText().toString().trim();
            // Confirming starts the location wait, which ends in inicioRotaRejeitada. Cancelling
            // leaves idMov as it was and sends nothing.
            startLocationUpdates();
            dialog.dismiss();
        });
        adb.setNegativeButton("Cancelar", (dialog, which) -> dialog.dismiss());

        AlertDialog ad = adb.create();
        ad.show();
    }

    private void inicioRotaRejeitada() {
        // The constructor runs on the new thread and run() is called right after it, so the
        // request and its callbacks happen off the UI thread; hence every view change below goes
        // through runOnUiThread.
        Thread thread = new Thread(() -> new InicioRotaRejeitada(
            idMov, idBase, idCel, numCel, entregador, latitude, longitude,
                getApplicationContext(), new ListenerOnRun() {
            @Override
            public void onLoading(Bundle bundle) {
                runOnUiThread(() -> showLoading(ListaRotas.this, "Iniciando Rota, aguarde um momento!"));
            }

            @Override
            public void onFinish(Bundle bundle) {
                // A missing "retorno" defaults to "erro", so any reply other than exactly "ok" is
                // reported as a wrong movement code.
                String str = bundle.getString("retorno", "erro");

                runOnUiThread(() -> closeLoading());

                if (str.equals("ok")) {
                    runOnUiThread(() -> {
                        msg("Dados enviados com sucesso. Rota iniciada.");
                        // On success, ListaPontos opens and this screen finishes.
                        startActivity(new Intent(ListaRotas.this, ListaPontos.class));
                        finish();
                    });
                } else {
                    runOnUiThread(() -> msg("Erro! Código de movimentação incorreto.", true));
                }
            }
        }).run());

        thread.start();
    }

    private void buscaVersao() {
        // Same pattern as inicioRotaRejeitada: BuscaVersao is built and run on the new thread, and
        // it reports one of the callbacks below.
        Thread t = new Thread(() -> new BuscaVersao(sp, ListaRotas.this, new BuscaVersao.ListenerOnBuscaVersao() {
            @Override
            public void onLoading() {
                runOnUiThread(() -> showLoading(ListaRotas.this, "Verificnado versão!"));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> {
                    closeLoading();
                    msg("Erro ao realizar download. Tente novamente.", true);
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    closeLoading();
                    // Routes are fetched only after a successful version check. The error,
                    // pending-sync and version-change callbacks never reach buscaRotas.
                    buscaRotas();
                });
            }

            @Override
            public void onPendenteSincronizacao() {
                // The Intent is built on the background thread. Only starting it and closing this
                // screen happen on the UI thread.
                Intent intent = new Intent(ListaRotas.this, ListaPontosPendentes.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP with SINGLE_TOP reuses an existing ListaPontosPendentes in the task
                // instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                runOnUiThread(() -> {
                    closeLoading();
                    msg("Você ainda possui pendências para sincronizar", true);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onTrocaVersao(Intent intent) {
                runOnUiThread(() -> {
                    closeLoading();
                    startActivity(intent);
                    finish();
                });
            }
        }).run());

        t.start();
    }

    final void buscaRotas() {
        Thread t = new Thread(() -> new BuscaRotas(idBase, idCel, numCel,
                getApplicationContext(), new BuscaRotas.ListenerOnBuscaRotas() {
            @Override
            public void onLoading() {
                runOnUiThread(() -> showLoading(ListaRotas.this, "Buscando Rotas!"));
            }

            @Override
            public void onFinish(List<Rota> lista) {
                // Assigned from the callback's thread. carregaLista reads it afterwards inside
                // runOnUiThread.
                rotas = lista;

                runOnUiThread(() -> {
                    closeLoading();
                    carregaLista();
                });
            }

            @Override
            public void onError() {
                runOnUiThread(() -> {
                    closeLoading();
                    msg("Erro ao carregar rotas. Tente Novamente", true);
                    // On failure the list is hidden and the same no-connection text as the offline
                    // start is shown.
                    lv.setVisibility(View.GONE);
                    textInfo.setVisibility(View.VISIBLE);
                    textInfo.setText("Seu celular está sem conexão com a internet ou conexão com a internet fraca.\n\nTente novamente.");
                });
            }
        }).run());
        t.start();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("Rotas");
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaRota);
        textInfo = findViewById(R.id.textInfo);
        textFotosPendentes = findViewById(R.id.textFotosPendentes);
    }

    private void initChecaVersao() {
        if (Utilidades.isOnline(getApplicationContext())) {
            buscaVersao();
        } else {
            // Offline, neither the version check nor the route fetch runs. The screen only shows
            // the connection message until it is reopened.
            lv.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText("Seu celular está sem conexão com a internet ou conexão com a internet fraca.\n\nTente novamente.");
        }
    }

    // se tiver imagens pendente mostra na label de avisos.
    private void atualizarContador() {
        // The database count runs off the UI thread. The label is shown with the number only when
        // it is above zero, for example "Existem 3 imagens pendentes.", and hidden at zero.
        new Thread(() -> {
            int qtde = DBUtils.countImagensPendente(getApplicationContext());

            if (qtde == 0) {
                runOnUiThread(() -> textFotosPendentes.setVisibility(View.GONE));
            } else {
                runOnUiThread(() -> {
                    textFotosPendentes.setVisibility(View.VISIBLE);
                    textFotosPendentes.setText("Existem " + qtde + " imagens pendentes.");
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.receber_rota, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.receberRota) {
            alertaInseriridMovRota();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void startLocationUpdates() {
        // Without location permission, as checked by permissao, nothing happens: no loading dialog
        // and no request.
        if (permissao.confereLocalizacao()) {
            startLocation();

            // The thread shows the loading dialog, sleeps six seconds after startLocation so that
            // latitude and longitude can be obtained, and then sends the request on the UI thread.
            // If the sleep is interrupted, an error is shown and nothing is sent.
            new Thread(() -> {
                try {
                    runOnUiThread(() -> showLoading(ListaRotas.this, "Obtendo localização, aguarde um momento!"));
                    Thread.sleep(6000);
                    runOnUiThread(() -> {
                        closeLoading();
                        inicioRotaRejeitada();
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        msg("Erro ao tentar iniciar operação!");
                        closeLoading();
                    });
                }
            }).start();
        }
    }

}
