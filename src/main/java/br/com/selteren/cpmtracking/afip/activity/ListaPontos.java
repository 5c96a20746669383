/*
 * Lists the route's open service points (situacao 1) from the local store and drives the arrival
 * at each one. On create it downloads the route with BuscaPontos and then the occurrences with
 * BuscaOcorrencias, each on a worker thread, and reloads the list when both finish; onResume
 * reloads from the store. Tapping a point opens IndexPonto if arrival is already recorded;
 * otherwise it captures the arrival time and shows a confirm or late-arrival dialog, whose answers
 * return through confirmaChegada or confirmaOcorrenciaAtraso. Both of these end in
 * startLocationUpdates, which waits for a location fix, records the arrival and opens IndexPonto.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivityGps;
import br.com.selteren.cpmtracking.afip.adapter.PontoAdapter;
import br.com.selteren.cpmtracking.afip.api.BuscaOcorrencias;
import br.com.selteren.cpmtracking.afip.api.BuscaPontos;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.api.RejeitarMov;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.ChegadaDialogFragment;
import br.com.selteren.cpmtracking.afip.dialog.OcorrenciaAtrasoDialog;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.utils.DBUtils;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class ListaPontos extends BaseActivityGps {

    private ListView lv;
    /**
     * Read from SharedUtils at start. idMov is read again in carregaLista, where 0 sends the user
     * away from this screen.
     */
    private int idCel, idMov;
    /**
     * The row last tapped or long-pressed. The dialog callbacks, the map action and the location
     * code all act on it, so it must be set before any of them runs.
     */
    private Ponto ponto;
    /**
     * The arrival time captured when the row is tapped, not when it is confirmed. It is written
     * into ponto only by confirmaOcorrenciaAtraso or after the location wait.
     */
    private String dtChegada;
    private TextView textQtdeRealizados, textQtdeOcorrencias,
            textQtdeTotal, textCelular, textRota, textFotosPendentes;
    /**
     * Stays 0 in this class and is passed as the route id to BuscaPontos and RejeitarMov.
     */
    private int idRota = 0;
    /**
     * atendQualquerOrdem stays 0 until a successful sync loads it, so before then only the first
     * row can be served. qtdeTotal is only ever raised by a sync, never lowered.
     */
    int qtdeTotal, atendQualquerOrdem = 0;
    private boolean rejeitarRota;
    SharedUtils sp;
    /**
     * Replaced whole on each load. ListView row positions index straight into it.
     */
    List <Ponto> pontos = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_pontos);

        permissao = new PermissaoUtils(this);

        sp = new SharedUtils(getApplicationContext());
        idCel = sp.getIdCel();
        idMov = sp.getIdMov();

        initXml();
        // The download starts once per creation. Meanwhile onResume shows whatever is already
        // stored.
        syncPontos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu so the reject item follows the rejeitarRota flag that carregaLista
        // reads.
        invalidateOptionsMenu();
        carregaLista();
        atualizarContador();
    }

    private void initXml() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Lista de pontos");
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaPontos);
        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textQtdeOcorrencias = findViewById(R.id.textQtdeOcorrencias);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);
        textRota = findViewById(R.id.textRota);
        textFotosPendentes = findViewById(R.id.textFotosPendentes);
        textCelular = findViewById(R.id.textCelular);
    }

    public void carregaLista() {

        String numCel = sp.getNumCel();
        String rota = sp.getRota();
        int qtdeRealizados = sp.getQtdeRealizados();
        int qtdeOcorrencias = sp.getQtdeOcorrencias();
        idMov = sp.getIdMov();
        qtdeTotal = sp.getQtdeTotal();
        rejeitarRota = sp.getRejeitarRota();

        textRota.setText(rota);
        textCelular.setText(numCel);

        // With idMov 0 the list is not shown. The user goes to ListaPontosPendentes when finalized
        // points still exist, otherwise to Login, and this screen closes.
        if (idMov == 0) {
            Class c = Login.class;
            if (PontoModel.listaPontosFinalizados(getApplicationContext()).size() > 0) {
                c = ListaPontosPendentes.class;
            }

            Intent it = new Intent(this, c);
            startActivity(it);
            finish();
        } else {

            // Only points with situacao 1 are listed. The listeners are rebuilt on each call so
            // that they index the fresh list.
            pontos = PontoModel.listaPontosBySituacao(getApplicationContext(), 1);

            lv.setAdapter(new PontoAdapter(this, pontos));
            lv.setOnItemClickListener((adapterView, view, position, l) -> {

                ponto = pontos.get(position);

                // Points with a tipoSolicitacao other than 1 or 2 ignore taps.
                if(ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA) {
                    processoRotaFixa(ponto, position);
                } else if(ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO) {
                    processoPontoAvulso(ponto, position);
                }
            });

            // Registering here and returning false lets the long press fall through to the context
            // menu, with ponto already set for onContextItemSelected.
            lv.setOnItemLongClickListener((adapterView, view, position, l) -> {
                ponto = pontos.get(position);
                registerForContextMenu(lv);
                return false;
            });

            textQtdeRealizados.setText(String.valueOf(qtdeRealizados));
            textQtdeOcorrencias.setText(String.valueOf(qtdeOcorrencias));
            textQtdeTotal.setText(String.valueOf(qtdeTotal));
        }
    }

    /**
     * The deadline is janelaInicio plus limiteAtraso minutes. For example, a 08:00 window with a
     * limit of 15 gives 08:15, so a tap at 08:15:00 is on time and one at 08:15:01 is late. The
     * checks run in order: out-of-order taps are refused unless atendQualquerOrdem is 1; tipoPonto
     * 5 proceeds; tipoPonto 9 proceeds only when it is the only listed point; every other case
     * shows the finish-pending message.
     */
    private void processoRotaFixa(Ponto ponto, int position){
        Date dtAtual = Utilidades.stringToDate(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                .format(new Date()));

        Date dtJanelaInicio = Utilidades.stringToDate(Utilidades.converteDataBr(ponto.getJanelaInicio()));
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(dtJanelaInicio);
        cal.add(Calendar.MINUTE, ponto.getLimiteAtraso());

        Date dateAtraso = cal.getTime();
        // true while the current time has not passed the tolerated delay limit
        boolean dentroDoPrazo = (dtAtual.compareTo(dateAtraso) == 0 || dtAtual.compareTo(dateAtraso) == -1);

        if(position != 0 && atendQualquerOrdem != 1){
            msg("Não é possível executar fora de ordem.");
        } else if(ponto.getTipoPonto() == Global.TP_PONTO_NORMAL){
            if (ponto.getHorarioChegada().equals("")) {
                @SuppressLint("SimpleDateFormat")
                String dt = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                dtChegada = dt;

                if (dentroDoPrazo) {
                    ChegadaDialogFragment frag = new ChegadaDialogFragment();
                    frag.show(getSupportFragmentManager(), "Confirmar Chegada");
                } else {
                    // A late arrival must choose a delay occurrence. The dialog gets tipo 3 when
                    // possuiAwb is 0 and tipo 4 otherwise.
                    Bundle bundle = new Bundle();
                    if (ponto.getPossuiAwb() == 0) { //Tipo Carga Solta
                        bundle.putInt("tipo", Ocorrencia.TP_OCORR_JUST_ATRASO);
                    } else { //Tipo Awb
                        bundle.putInt("tipo", Ocorrencia.TP_OCORR_JUST_ATRASO_AWB);
                    }
                    OcorrenciaAtrasoDialog frag = new OcorrenciaAtrasoDialog();
                    frag.setArguments(bundle);
                    frag.show(getSupportFragmentManager(), "Confirmar Chegada");
                }
            } else {
                // Arrival is already recorded, so this goes straight to the point screen without a
                // new dialog.
                Intent it = new Intent(this, IndexPonto.class);
                it.putExtra("ponto", pontos.get(position));
                startActivity(it);
            }
        } else if(pontos.size() == 1 && ponto.getTipoPonto() == Global.TP_PONTO_FINAL){
            if (ponto.getHorarioChegada().equals("")) {
                @SuppressLint("SimpleDateFormat")
                String dt = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                dtChegada = dt;

                if (dentroDoPrazo) {
                    ChegadaDialogFragment frag = new ChegadaDialogFragment();
                    frag.show(getSupportFragmentManager(), "Confirmar Chegada");
                } else {
                    Bundle bundle = new Bundle();
                    if (ponto.getPossuiAwb() == 0) { //Tipo Carga Solta
                        bundle.putInt("tipo", Ocorrencia.TP_OCORR_JUST_ATRASO);
                    } else { //Tipo Awb
                        bundle.putInt("tipo", Ocorrencia.TP_OCORR_JUST_ATRASO_AWB);
                    }

                    OcorrenciaAtrasoDialog frag = new OcorrenciaAtrasoDialog();
                    frag.setArguments(bundle);
                    frag.show(getSupportFragmentManager(), "Confirmar Chegada");
                }
            } else {
                Intent it = new Intent(getApplicationContext(), IndexPonto.class);
                it.putExtra("ponto", pontos.get(position));
                startActivity(it);
            }
        } else {
            msg("Finalize os pontos pendentes antes de finalizar a rota.", true);
        }
    }

    /**
     * Points with tipoSolicitacao 2 skip both the order check and the deadline check, so a missing
     * arrival always leads to the confirm dialog.
     */
    private void processoPontoAvulso(Ponto ponto, int position){
        if (ponto.getHorarioChegada().equals("")) {
            @SuppressLint("SimpleDateFormat")
            String dt = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
            dtChegada = dt;

            ChegadaDialogFragment frag = new ChegadaDialogFragment();
            frag.show(getSupportFragmentManager(), "Confirmar Chegada");
        } else {
            Intent it = new Intent(this, IndexPonto.class);
            it.putExtra("ponto", pontos.get(position));
            startActivity(it);
        }
    }

    /**
     * Saves the chosen delay occurrence and the arrival time captured at the tap. It then runs the
     * same location step as a normal confirmation, which sets and saves the arrival again.
     */
    public void confirmaOcorrenciaAtraso(Ocorrencia o) {

        ponto.setIdOcorrenciaAtraso(o.get_id());
        ponto.setOcorrenciaAtraso(o.getOcorrencia());
        ponto.setHorarioChegada(dtChegada);

        PontoModel.atualizar(this, ponto);
        startLocationUpdates();
    }

    public void confirmaChegada(){
        startLocationUpdates();
    }

    private void syncPontos() {

        // BuscaPontos.run executes on this new thread, so its callbacks arrive off the UI thread
        // and every view change is posted with runOnUiThread. A missing "retorno" counts as an
        // error.
        new Thread(() -> new BuscaPontos(idMov, idRota, getApplicationContext(), new ListenerOnRun() {

            @Override
            public void onLoading(Bundle bundle) {
                runOnUiThread(() -> showLoading(ListaPontos.this, "Carregando roteiro!"));
            }

            @Override
            public void onFinish(Bundle bundle) {
                final String retorno = bundle.getString("retorno", "erro");
                // Reloaded from the store on the worker thread. A list of 12 against a stored
                // total of 10 raises the total to 12, while a shorter list leaves the total
                // unchanged.
                pontos = PontoModel.listaPontosBySituacao(getApplicationContext(), 1);
                if(pontos.size() > qtdeTotal){
                    qtdeTotal = pontos.size();
                }
                sp.setQtdeTotal(qtdeTotal);
                // On success the loading dialog stays up and syncOcorrencia closes it. On failure
                // it is closed here.
                if (retorno.equals("ok")) {
                    runOnUiThread(() -> {
                        // Read only after a successful download, so serving out of order stays
                        // blocked until then.
                        atendQualquerOrdem = sp.getAtendQualquerOrdem();
                        syncOcorrencia();
                    });
                } else {
                    runOnUiThread(() -> {
                        closeLoading();
                        msg("Erro ao carregar roteiro. Tente Novamente", true);
                    });
                }
            }
        }).run()).start();
    }

    /**
     * onLoading does nothing because the loading dialog from syncPontos is still showing. The list
     * and the image counter are refreshed whatever the result; only the message differs.
     */
    final void syncOcorrencia() {
        new Thread(() -> new BuscaOcorrencias(idCel, getApplicationContext(), new ListenerOnRun() {
            @Override
            public void onLoading(Bundle bundle) {

            }

            @Override
            public void onFinish(Bundle bundle) {
                final String retorno = bundle.getString("retorno", "erro");
                runOnUiThread(() -> {
                    closeLoading();
                    carregaLista();
                    atualizarContador();
                });
                if (retorno.equals("ok")) {
                    runOnUiThread(() -> msg("Roteiro carregado com sucesso."));
                } else {
                    runOnUiThread(() -> msg("Erro ao sincronizar. Tente Novamente", true));
                }
            }
        }).run()).start();
    }

    /**
     * Sends the rejection of the current movement and route. On "ok" this screen closes; otherwise
     * it stays open so the user can try again.
     */
    private void rejeitarMov(){
        new Thread(() -> new RejeitarMov(idMov, idRota, getApplicationContext(), new ListenerOnRun() {

            @Override
            public void onLoading(Bundle bundle) {
                runOnUiThread(() -> showLoading(ListaPontos.this, "Rejeitando roteiro, aguarde um momento!"));
            }

            @Override
            public void onFinish(Bundle bundle) {
                final String retorno = bundle.getString("retorno", "erro");

                runOnUiThread(() -> closeLoading());

                if (retorno.equals("ok")) {
                    runOnUiThread(() -> {
                        msg("Essa rota foi rejeitada");
                        finish();
                    });
                } else {
                    runOnUiThread(() -> msg("Erro! Tente novamente."));
                }
            }
        }).run()).start();
    }

    private void alertaRejeitarRota() {
        AlertDialog.Builder alerta;
        // API levels above 27 get the custom dialog theme and the warning icon; older levels use
        // the default builder.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
        {
            alerta = new AlertDialog.Builder(this, R.style.CustomAlertDialogTheme);
            alerta.setIcon(R.drawable.ic_warning);
        } else {
            alerta = new AlertDialog.Builder(this);
        }
        alerta.setTitle("Atenção!");
        alerta.setMessage(Html.fromHtml("Tem certeza que deseja rejeitar essa rota? Essa operação <b>NÃO</b> poderá ser revertida."));
        // Not cancelable, so the dialog closes only through one of its buttons.
        alerta.setCancelable(false);
        alerta.setPositiveButton("Confirmar", (dialog, which) -> {
            dialog.dismiss();
            rejeitarMov();
        });
        alerta.setNegativeButton("Cancelar", (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = alerta.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.lista_pontos, menu);

        MenuItem rejeitaRota = menu.findItem(R.id.rejeitarRota);
        // The item is hidden unless the stored rejeitarRota flag is true.
        if (rejeitarRota == false){
            rejeitaRota.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.actionSincronizar) {
            // A manual sync reruns the whole download chain, points first and then occurrences.
            syncPontos();
            return true;
        } else if (id == R.id.actionSolAvulso) {
            Intent it = new Intent(this, BuscaSolUrgente.class);
            startActivity(it);
            return true;
        } else if (id == R.id.rejeitarRota) {
            alertaRejeitarRota();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.lista_pontos_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.actionMapa) {
            try {
                // Builds a geo query from the address, district and city, encoded for the URI. If
                // no app handles ACTION_VIEW, startActivity throws; the exception is caught and
                // reported.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + Uri.encode(ponto.getEndereco() + " " +
                                ponto.getBairro() + " " + ponto.getCidade())));
                startActivity(mapIntent);
            } catch (Exception e) {
                e.printStackTrace();
                msg("Nenhum APP de GPS encontrado");
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    final void atualizarContador(){

        // Counts pending images off the UI thread. Zero hides the label; any other count shows it,
        // so 3 gives "Existem 3 imagens pendentes."
        new Thread( () -> {
            final int cont = DBUtils.countImagensPendente(getApplicationContext());
            if(cont == 0){
                runOnUiThread(() -> textFotosPendentes.setVisibility(View.GONE));
            } else {
                runOnUiThread(() -> {
                    textFotosPendentes.setVisibility(View.VISIBLE);
                    textFotosPendentes.setText("Existem " + cont + " imagens pendentes.");
                });
            }
        }).start();
    }

    /**
     * Without location permission nothing happens and no arrival is recorded. Otherwise it starts
     * location updates and waits a fixed 6000 ms, giving onLocationChanged time to copy
     * coordinates into ponto. It then records dtChegada, saves the point and opens IndexPonto with
     * it. An interrupted wait shows an error and records nothing.
     */
    protected void startLocationUpdates() {
        if (permissao.confereLocalizacao()) {
            startLocation();

            new Thread( () -> {
                try {
                    runOnUiThread( () -> showLoading(ListaPontos.this,
                            "Obtendo localização, aguarde um momento!"));

                    Thread.sleep(6000);

                    runOnUiThread( () -> {

                        closeLoading();
                        ponto.setHorarioChegada(dtChegada);
                        PontoModel.atualizar(getApplicationContext(), ponto);

                        Intent it = new Intent(ListaPontos.this, IndexPonto.class);
                        it.putExtra("ponto", ponto);
                        startActivity(it);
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

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates go into ponto only when both are non-empty. They reach the store when
        // startLocationUpdates saves the point after its wait, so a fix that arrives after that
        // save is not part of it.
        if(!latitude.equals("") && !longitude.equals("")) {
            ponto.setLatitudeInicio(latitude);
            ponto.setLongitudeInicio(longitude);
        }
    }
}
