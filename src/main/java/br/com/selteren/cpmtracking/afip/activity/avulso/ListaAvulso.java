/*
 * Shows the open points of the active standalone movement and runs the on-site flow for each one.
 * On create it syncs the movement from the server and then its occurrences, and reloads the list
 * when both succeed. The list itself always comes from local storage: points with situação 1.
 * Values held in SharedUtils are copied into fields on create and on every resume, and they decide
 * whether the screen stays open at all. Tapping a point with no arrival time asks for
 * confirmation, collects location for six seconds, stamps the arrival and opens IndexPontoAvulso.
 * Location fixes write start coordinates into the selected point.
 */
package br.com.selteren.cpmtracking.afip.activity.avulso;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.afip.api.BuscaMovimentacaoServicos;
import br.com.selteren.cpmtracking.afip.api.BuscaOcorrencias;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.avulso.ColetaAlmoxarifado;
import br.com.selteren.cpmtracking.afip.avulso.FimAvulso;
import br.com.selteren.cpmtracking.afip.avulso.IndexPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.ListaPontosAvulsoPendentes;
import br.com.selteren.cpmtracking.afip.avulso.adapter.PontoAvulsoAdapter;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.dialog.PerguntaDialog;
import br.com.selteren.cpmtracking.afip.utils.DBUtils;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListaAvulso extends BaseActivityGps {

    /**
     * Holds whatever the last carregaLista loaded and backs the adapter and click handlers. Its
     * size is what the finish-movement action checks, so it starts empty and stays empty until a
     * load with an active movement.
     */
    private List<PontoAvulso> pontos = new ArrayList<>();
    private ListView lv;
    /**
     * The point last tapped or long-pressed. The confirm callback, the context menu, the arrival
     * thread and onLocationChanged all act on it, and it stays null until the first press.
     */
    private PontoAvulso ponto;
    private SharedUtils sp;
    private TextView textQtdeRealizados, textQtdeOcorrencias, textQtdeTotal, textCelular, textFotosPendentes;
    /**
     * Copies of stored values, refreshed by getDadosShared on create and on every resume.
     */
    private int idCel, idMovAvulso, coletaAlmox, qtdeTotal, solQuebra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_pontos);
        permissao = new PermissaoUtils(this);

        sp = new SharedUtils(getApplicationContext());

        // Must run before syncPontos, because the sync reads idMovAvulso, coletaAlmox and
        // qtdeTotal from these fields.
        getDadosShared();
        initXml();
        // Runs in the background. The list is only reloaded here once both sync steps return ok;
        // until then onResume shows local data.
        syncPontos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads stored values so the checks in carregaLista use current values and not those
        // read in onCreate.
        getDadosShared();
        carregaLista();
        atualizarContador();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Avulso");
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaPontos);
        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textQtdeOcorrencias = findViewById(R.id.textQtdeOcorrencias);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);
        textFotosPendentes = findViewById(R.id.textFotosPendentes);
        textCelular = findViewById(R.id.textCelular);

        TextView textTitRota = findViewById(R.id.textTitRota);
        TextView textRota = findViewById(R.id.textRota);

        // The shared lista_pontos layout has route header views, which this screen hides.
        textTitRota.setVisibility(View.GONE);
        textRota.setVisibility(View.GONE);
    }

    public void carregaLista() {
        textCelular.setText(sp.getNumCel());

        // With an idMovAvulso of 0 there is no active movement, so the screen closes. If local
        // storage holds finalized points, for example two, ListaPontosAvulsoPendentes is opened
        // first.
        if (idMovAvulso == 0) {
            List<PontoAvulso> pFin = PontoAvulsoModel.listaPontosFinalizados(getApplicationContext());

            if (pFin.size() > 0) {
                startActivity(new Intent(this, ListaPontosAvulsoPendentes.class));
            }
            finish();
        } else {
            // carregaLista runs on every resume, so while coletaAlmox is 1 ColetaAlmoxarifado is
            // launched again each time this screen returns to front.
            if (coletaAlmox == 1) {
                startActivity(new Intent(this, ColetaAlmoxarifado.class));
            }
            pontos = PontoAvulsoModel.listaPontosBySituacao(getApplicationContext(), 1);

            // Adaptador que irá preencher a lista com os valores.
            PontoAvulsoAdapter adapter = new PontoAvulsoAdapter(this, pontos);
            lv.setAdapter(adapter);

            // Evento clique do item da lista
            lv.setOnItemClickListener((parent, view, position, id) -> {
                ponto = pontos.get(position);
                // An empty arrival time means the point has not been started, so confirmation
                // leads to startLocationUpdates. A point that already has one opens its detail
                // screen directly.
                if (ponto.getHorarioChegada().equals("")) {
                    PerguntaDialog dialog = PerguntaDialog.newDialog("Confirmar Início", "Confirma chegada no Local?", this::startLocationUpdates);
                    dialog.show(getSupportFragmentManager(), "confirmar_inicio");
                } else {
                    Intent intent = new Intent(ListaAvulso.this, IndexPontoAvulso.class);
                    intent.putExtra("pontoAvulso", pontos.get(position));
                    startActivity(intent);
                }
            });

            // Returning false leaves the long press unconsumed, so the list goes on to show the
            // menu inflated in onCreateContextMenu, and that menu acts on the ponto stored here.
            lv.setOnItemLongClickListener((parent, view, position, id) -> {
                ponto = pontos.get(position);
                registerForContextMenu(lv);

                return false;
            });

            // The done and occurrence counts come from stored values, while the total comes from
            // the field read in getDadosShared.
            int qtdeRealizados = sp.getQtdeRealizados();
            int qtdeOcorrencias = sp.getQtdeOcorrencias();

            textQtdeRealizados.setText(String.valueOf(qtdeRealizados));
            textQtdeOcorrencias.setText(String.valueOf(qtdeOcorrencias));
            textQtdeTotal.setText(String.valueOf(qtdeTotal));

            // Makes onPrepareOptionsMenu run again so the menu reflects the solQuebra value just
            // read.
            invalidateOptionsMenu();
        }
    }

    private void getDadosShared() {
        idCel = sp.getIdCel();
        idMovAvulso = sp.getIdMovAvulso();
        coletaAlmox = sp.getColetaAlmox();
        qtdeTotal = sp.getQtdeTotal();
        solQuebra = sp.getSolQuebra();
    }

    private void syncPontos() {
        // The service object is built and run inside the worker thread, so its work stays off the
        // UI thread and each callback comes back through runOnUiThread. The loading dialog opened
        // here is closed by syncOcorrencia when the first step succeeds.
        Thread t = new Thread(() -> new BuscaMovimentacaoServicos(idMovAvulso, coletaAlmox, qtdeTotal, this.getApplicationContext(), new ListenerOnRun() {

            @Override
            public void onLoading(Bundle b) {
                runOnUiThread(() -> showLoading(ListaAvulso.this, "Buscando roteiros, aguarde um momento!"));
            }

            @Override
            public void onFinish(Bundle b) {
                // A missing retorno key defaults to erro, so only an exact ok counts as success.
                String param = b.getString("retorno", "erro");

                if (param.equals("ok")) {
                    runOnUiThread(() -> syncOcorrencia());
                } else {
                    runOnUiThread(() -> {
                        closeLoading();

                        msg("Erro ao carregar roteiro, Tente Novamente.");
                    });
                }
            }
        }).run());
        t.start();
    }

    final void syncOcorrencia() {
        Thread t = new Thread(() -> new BuscaOcorrencias(idCel, getApplicationContext(), new ListenerOnRun() {

            @Override
            public void onLoading(Bundle b) {
            }

            @Override
            public void onFinish(Bundle b) {
                String param = b.getString("retorno", "erro");

                // The loading dialog is closed whatever the outcome. Only an ok reloads the list.
                runOnUiThread(() -> closeLoading());

                if (param.equals("ok")) {
                    runOnUiThread(() -> {
                        msg("Roteiro carregado com sucesso.");

                        // The sync just stored coletaAlmox, qtdeTotal and solQuebra: re-read them.
                        getDadosShared();
                        carregaLista();
                    });
                } else {
                    runOnUiThread(() -> msg("Erro ao sincronizar. Tente Novamente"));
                }
            }
        }).run());
        t.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lista_avulso, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.actionSolAvulso);
        // The standalone request action is hidden while solQuebra is 1.
        item.setVisible(solQuebra != 1);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.actionSincronizar) {
            syncPontos();
            return true;
        } else if (id == R.id.actionSolAvulso) {
            Intent it = new Intent(ListaAvulso.this, BuscaSolUrgenteAvulso.class);
            startActivity(it);
            return true;
        } else if (id == R.id.actionFinalizarMov) {
            // Finishing is allowed only when the last loaded list of open points is empty. It then
            // hands over to FimAvulso and closes this screen.
            if (pontos.size() == 0) {
                startActivity(new Intent(ListaAvulso.this, FimAvulso.class));
                finish();
            } else {
                msg("É necessário finalizar todos os pontos para encerrar a movimentação.", true);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lista_pontos_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionMapa) {
            try {
                // Builds a geo query with no fixed coordinates and the street, neighbourhood and
                // city joined by spaces, encoded for the URI. If no app can handle it, startActivity
                // throws and the catch shows a message.
                Intent navigation = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + Uri.encode(ponto.getLogradouro() + " " + ponto.getBairro() + " " + ponto.getCidade())));

                startActivity(navigation);
            } catch (Exception e) {
                e.printStackTrace();
                msg("Nenhum APP de GPS encontrado");
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }


    private void atualizarContador() {
        Thread t = new Thread(() -> {
            // The pending-image count is read from the database on a worker thread. A count of
            // zero hides the banner, and any other count shows it with the number.
            int fotos = DBUtils.countImagensPendente(getApplicationContext());

            if (fotos == 0) {
                runOnUiThread(() -> textFotosPendentes.setVisibility(View.GONE));
            } else {
                runOnUiThread(() -> {
                    textFotosPendentes.setVisibility(View.VISIBLE);
                    textFotosPendentes.setText("Existem " + fotos + " imagens pendentes.");
                });
            }
        });
        t.start();
    }

    protected void startLocationUpdates() {
        // Nothing happens, and no dialog is shown, when the location check returns false.
        if (permissao.confereLocalizacao()) {
            showLoading(this, "Obtendo localização, aguarde um momento!");

            startLocation();

            // Aguarda a obtenção da localização antes de registrar a chegada.
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(6000);
                    if (ponto.getHorarioChegada().equals("")) {
                        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyHHmmss");
                        String data = s.format(new Date());
                        ponto.setHorarioChegada(data);

                        PontoAvulsoModel.atualizar(getApplicationContext(), ponto);
                    }
                    runOnUiThread(() -> closeLoading());
                    // Runs on the worker thread after the wait and opens the detail screen with
                    // the updated point.
                    Intent intent = new Intent(ListaAvulso.this, IndexPontoAvulso.class);
                    intent.putExtra("pontoAvulso", ponto);
                    startActivity(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> closeLoading());
                }
            });
            t.start();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // Only when both inherited coordinate strings are non-empty are they copied into the
        // selected point's start fields and saved. Every later fix overwrites them.
        if (!latitude.equals("") && !longitude.equals("")) {
            ponto.setLatitudeInicio(latitude);
            ponto.setLongitudeInicio(longitude);

            PontoAvulsoModel.atualizar(getApplicationContext(), ponto);
        }
    }
}
