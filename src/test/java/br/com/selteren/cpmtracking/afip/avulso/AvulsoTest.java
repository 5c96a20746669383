/*
 * Drives the standalone-service flow under Robolectric against the stub backend, from starting a
 * movement, through syncing and working its points (collection, delivery, signature, occurrence
 * with photo, two-address points, warehouse pickup), to closing it with the odometer. The tests
 * then run the upload job services by hand and check what the backend recorded. setUp resets the
 * backend, logs in, grants permissions and fixes a GPS location before each test. Most tests call
 * iniciar and sincronizar first, because the screens and models read the movement id from the
 * preferences and the points from the database that these calls fill. Helpers follow started
 * intents, confirm dialogs, feed scans and search the backend's state.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.IndexApps;
import br.com.selteren.cpmtracking.afip.activity.avulso.BuscaSolUrgenteAvulso;
import br.com.selteren.cpmtracking.afip.activity.avulso.InicioAvulso;
import br.com.selteren.cpmtracking.afip.activity.avulso.ListaAvulso;
import br.com.selteren.cpmtracking.afip.activity.avulso.ListaMovimentacoes;
import br.com.selteren.cpmtracking.afip.api.BuscaMovimentacaoServicos;
import br.com.selteren.cpmtracking.afip.api.BuscaOcorrencias;
import br.com.selteren.cpmtracking.afip.api.InicioMovServicos;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.MovimentacaoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.ObjetoAlmoxarifado;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.ObjetoAlmoxarifadoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.ObjetoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.service.EnviaAssinaturaAvulsoJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaFotoPontoAvulsoJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaPontoAvulsoJobService;
import stubs.backend.BackendServer;

import static br.com.selteren.cpmtracking.afip.TestSupport.envioSeguraOJob;
import static br.com.selteren.cpmtracking.afip.TestSupport.esperar;
import static br.com.selteren.cpmtracking.afip.TestSupport.imagem;
import static br.com.selteren.cpmtracking.afip.TestSupport.logado;
import static br.com.selteren.cpmtracking.afip.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Standalone services: a movement from its start to its end, its points and their uploads. */
@RunWith(RobolectricTestRunner.class)
public class AvulsoTest {

    /**
     * The Robolectric application serves every helper and test as the context for models,
     * preferences, intents and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server is started if needed and then reset, so counts such as received(...).size()
        // refer to the requests of the current test.
        BackendServer.ensureStarted();
        BackendServer.reset();
        logado();
        // With these granted, screens that need location, storage or the camera go ahead without a
        // prompt; localizacao() later revokes only the two location permissions to exercise the
        // asking path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // This fixed last known fix is what the screens record as the position;
        // pontoDeDoisEnderecos expects its latitude, as the text "-23.55", on the sent item.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-23.55);
        l.setLongitude(-46.63);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static final ListenerOnRun NADA = new ListenerOnRun() {
        // Both callbacks are empty because the helpers call run() directly on the test thread and
        // read the outcome from the preferences and models afterwards.
        public void onLoading(Bundle b) {
        }

        public void onFinish(Bundle b) {
        }
    };

    /** Movement 700 started on the server through the app's own api class (odometer 1000). */
    private void iniciar() {
        // Movement 700 with three solicitations, the same count the synced list is expected to
        // show.
        MovimentacaoAvulso mov = new MovimentacaoAvulso();
        mov.setIdMov(700);
        mov.setTotSol(3);
        mov.setDtExecucao("2099-12-31");
        // Calling run() rather than start() keeps the request on the test thread, so the assertion
        // below sees the stored id at once.
        new InicioMovServicos(1, 1, "11999990000", "JOAO SILVA", "1000", "ABC1234", "", "", mov, app, NADA).run();
        // The default of 0 makes a start that stored nothing fail here, not later in a screen.
        assertEquals(700, prefs().getInt("idMovAvulso", 0));
        // The table is made before the screens' threads race to make it (see the report).
        PontoAvulsoModel.listaPontosBySituacao(app, 1);
    }

    /** Its points and the occurrences, as ListaAvulso syncs them. */
    private void sincronizar() {
        // The points come first, then the occurrences; the occurrence tests select spinner
        // position 1, so that spinner needs the loaded occurrences.
        new BuscaMovimentacaoServicos(700, 0, 0, app, NADA).run();
        new BuscaOcorrencias(1, app, NADA).run();
    }

    private PontoAvulso ponto(int idSol) {
        // Reads the current database copy; the signature test waits for this to become null once
        // the uploads remove the point.
        return PontoAvulsoModel.getPontoByIdSol(app, idSol);
    }

    private <T extends Activity> T abrir(Class<T> c, Intent it) {
        // setup() takes the screen through create, start and resume, so its views and threads are
        // running when this returns; a null intent gives the screen a default one.
        return Robolectric.buildActivity(c, it).setup().get();
    }

    private Intent comPonto(Class<?> c, int idSol) {
        // The extra carries the point as stored now, so any local edits made before this call
        // reach the screen.
        return new Intent(app, c).putExtra("pontoAvulso", ponto(idSol));
    }

    private Intent proxima(Activity a, Class<?> esperada) {
        // A one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // consumes intents in order, so each call takes the next screen started by that activity.
        Intent[] it = new Intent[1];
        esperar(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
        // Only the target class is checked; the returned intent keeps its extras, so abrir can
        // launch the next screen with them.
        assertEquals(esperada.getName(), it[0].getComponent().getClassName());
        return it[0];
    }

    private void confirmarDialogo() {
        // Waiting for a showing dialog covers dialogs opened from a background step, not only
        // those opened during the click.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reset so a second call right after, as in movimentacaoFinalizadaComOdometro, waits for a
        // new dialog instead of clicking the same one again.
        ShadowAlertDialog.reset();
        // Idling the main looper runs whatever the positive button posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A scan delivered to the screen as BarcodeScanner returns it. */
    private void ler(Activity a, String codigo) {
        // The click starts the scanner request; that request is then consumed and handed back, so
        // Robolectric can match the result to the request code the screen used.
        a.findViewById(R.id.btnLeitura).performClick();
        Intent pedido = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("origem", 1).putExtra("scanResult", codigo));
    }

    private void enviarPontos() {
        // onStartJob is called with null parameters on a freshly created service; the backend is
        // then checked through esperarNoBackend, not through a return value.
        Robolectric.buildService(EnviaPontoAvulsoJobService.class).create().get().onStartJob(null);
    }

    /** The record of that list in the backend's state whose field has the value, or null. */
    private JSONObject noBackend(String lista, String campo, String valor) {
        try {
            // Linear scan of one list in the backend's state; the first matching record wins.
            JSONArray arr = BackendServer.state().getJSONArray(lista);
            for (int i = 0; i < arr.length(); i++) {
                // optString yields text even for numeric fields, so idMov 700 matches "700", and a
                // record missing the field gives an empty string that matches no id used here.
                if (arr.getJSONObject(i).optString(campo).equals(valor)) {
                    return arr.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            // Checked JSON exceptions are wrapped so the helper can be called inside esperar
            // lambdas.
            throw new RuntimeException(e);
        }
    }

    /** A whole signature of point 7001 of movement 700, in one part. */
    private AssinaturaPontoAvulso parteDeAssinatura() {
        // A single complete part (part 1 of 1), so the signature upload has nothing left to wait
        // for after sending it.
        AssinaturaPontoAvulso parte = new AssinaturaPontoAvulso();
        parte.setIdMov(700);
        parte.setIdSol(7001);
        parte.setParte(1);
        parte.setPartes(1);
        parte.setAssinatura("QUJD");
        return parte;
    }

    private void localizacao(boolean permitida) {
        String[] p = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Only the two location permissions change; the storage and camera grants from setUp stay.
        if (permitida) {
            shadowOf(app).grantPermissions(p);
        } else {
            shadowOf(app).denyPermissions(p);
        }
    }

    private JSONObject esperarNoBackend(String lista, String valorIdSol) {
        // The record must exist and must not report completa false; optBoolean defaults to true,
        // so records without that field count as done as soon as they appear.
        esperar(() -> noBackend(lista, "idSol", valorIdSol) != null && noBackend(lista, "idSol", valorIdSol).optBoolean("completa", true));
        // The record is looked up again after the wait so its current fields are returned.
        return noBackend(lista, "idSol", valorIdSol);
    }

    // ---- jobs ---------------------------------------------------------------------------------

    @Test
    public void movimentacaoIniciadaERecusadaSemOdometro() throws Exception {
        // Opened with no intent; the stub backend offers exactly one movement, which the adapter
        // count of 1 confirms.
        ListaMovimentacoes lista = abrir(ListaMovimentacoes.class, null);
        ListView lv = lista.findViewById(R.id.listaMovimentacoes);
        esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // A click on row 0 with no view starts InicioAvulso for that movement.
        lv.performItemClick(null, 0, 0);

        InicioAvulso inicio = abrir(InicioAvulso.class, proxima(lista, InicioAvulso.class));
        EditText odometro = inicio.findViewById(R.id.editOdometro);
        ((EditText) inicio.findViewById(R.id.editPlaca)).setText("ABC1234");
        // Plate set but odometer empty: after the confirmation the odometer field gets an error,
        // and the assertion below shows no start request left the app.
        inicio.findViewById(R.id.btnEnviar).performClick();
        confirmarDialogo();
        esperar(() -> odometro.getError() != null);
        assertEquals(0, BackendServer.received("inicioMovServicos_v2.php").size());

        // With the odometer filled in, the same button and dialog start the movement and open
        // ListaAvulso.
        odometro.setText("1000");
        inicio.findViewById(R.id.btnEnviar).performClick();
        confirmarDialogo();
        proxima(inicio, ListaAvulso.class);
        assertEquals(700, prefs().getInt("idMovAvulso", 0));
        assertEquals("1000", prefs().getString("odometroInicial", ""));
        // The backend keeps the movement with status "aberta" and the plate that was entered.
        JSONObject mov = noBackend("movimentacoes", "idMov", "700");
        assertEquals("aberta", mov.getString("status"));
        assertEquals("ABC1234", mov.getString("placa"));
    }

    @Test
    public void pontosSincronizadosEListadosSemDesfazerAChegada() {
        iniciar();
        ListaAvulso lista = abrir(ListaAvulso.class, null);
        ListView lv = lista.findViewById(R.id.listaPontos);
        // Three rows match the three solicitations of movement 700; kmLimite 120 comes from the
        // synced movement data.
        esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertTrue(ShadowToast.showedToast("Roteiro carregado com sucesso."));
        assertEquals("3", ((TextView) lista.findViewById(R.id.textQtdeTotal)).getText().toString());
        assertEquals(120, prefs().getInt("kmLimite", 0));

        // A known open point: the server's data replaces the stored one, the arrival stays.
        PontoAvulso p = ponto(7002);
        // Local edits to a known open point: the description should be overwritten by the server,
        // while the arrival time should survive the sync.
        p.setDescricao("alterada no celular");
        p.setHorarioChegada("01012099080000");
        PontoAvulsoModel.atualizar(app, p);
        shadowOf(lista).clickMenuItem(R.id.actionSincronizar);
        // Two requests mean the menu sync ran after the one made when the screen opened, and the
        // description changing back shows its data was written.
        esperar(() -> BackendServer.received("buscaMovimentacaoServicos_v3.php").size() == 2 && !ponto(7002).getDescricao().startsWith("alterada"));
        PontoAvulso q = ponto(7002);
        assertEquals("1 caixa refrigerada", q.getDescricao());
        assertEquals("01012099080000", q.getHorarioChegada());
        // The sync updates the existing point rather than adding a copy, so there are still three
        // points in situation 1.
        assertEquals(3, PontoAvulsoModel.listaPontosBySituacao(app, 1).size());
    }

    @Test
    public void pontoColetadoEEntregue() {
        iniciar();
        sincronizar();
        IndexPontoAvulso index = abrir(IndexPontoAvulso.class, comPonto(IndexPontoAvulso.class, 7002));
        // Starting attendance stores the start time on the point and opens the material hub for
        // collection.
        index.findViewById(R.id.btnIniciarAtendimento).performClick();
        confirmarDialogo();
        Intent etapaColeta = proxima(index, TipoMaterialAvulsoActivity.class);
        assertFalse(ponto(7002).getHorarioInicioAtendimento().isEmpty());

        TipoMaterialAvulsoActivity hub = abrir(TipoMaterialAvulsoActivity.class, etapaColeta);
        hub.findViewById(R.id.buttonOutros).performClick();
        ColetaAvulso coleta = abrir(ColetaAvulso.class, proxima(hub, ColetaAvulso.class));
        // The same code read twice: the second read is rejected by toast and the count stays at 1.
        ler(coleta, "ABC123");
        ler(coleta, "ABC123");
        assertEquals("Número já coletado. Tente novamente.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) coleta.findViewById(R.id.textQtdeRealizados)).getText().toString());
        coleta.findViewById(R.id.btnAvancar).performClick();

        // Finishing the collection hub opens a second hub of the same class for delivery, whose
        // finish is refused while collected items remain undelivered.
        hub.findViewById(R.id.btnFinalizar).performClick();
        TipoMaterialAvulsoActivity hubEntrega = abrir(TipoMaterialAvulsoActivity.class, proxima(hub, TipoMaterialAvulsoActivity.class));
        hubEntrega.findViewById(R.id.btnFinalizar).performClick();
        esperar(() -> "É necessário entregar todos os itens coletados.".equals(ShadowToast.getTextOfLatestToast()));

        hubEntrega.findViewById(R.id.buttonOutros).performClick();
        EntregaAvulso entrega = abrir(EntregaAvulso.class, proxima(hubEntrega, EntregaAvulso.class));
        // A code never collected at this point is refused; the code collected earlier is accepted
        // and counted.
        ler(entrega, "XYZ9");
        assertEquals("Número não disponível para entrega neste ponto. Tente novamente.", ShadowToast.getTextOfLatestToast());
        ler(entrega, "ABC123");
        assertEquals("1", ((TextView) entrega.findViewById(R.id.textQtdeRealizados)).getText().toString());

        // With everything delivered, finishing goes to FinalizarPontoAvulso; the model then holds
        // one object for each of the two situation pairs queried.
        hubEntrega.findViewById(R.id.btnFinalizar).performClick();
        proxima(hubEntrega, FinalizarPontoAvulso.class);
        assertEquals(1, ObjetoAvulsoModel.listaObjetosByIdSolAndSituacao(app, 7002, 2, 2).size());
        assertEquals(1, ObjetoAvulsoModel.listaObjetosByIdSolAndSituacao(app, 7002, 2, 1).size());
    }

    @Test
    public void pontoFechadoComAssinaturaChegaAoBackend() throws Exception {
        iniciar();
        sincronizar();
        FinalizarPontoAvulso fim = abrir(FinalizarPontoAvulso.class, comPonto(FinalizarPontoAvulso.class, 7001));
        ((EditText) fim.findViewById(R.id.editNome)).setText("CARLA");
        // The signature screen is started for a result, and imagem() is handed back as its image.
        fim.findViewById(R.id.btnAssinar).performClick();
        shadowOf(fim).receiveResult(shadowOf(fim).getNextStartedActivity(), Activity.RESULT_OK, imagem());
        // Finishing is enabled once the signature has arrived.
        assertTrue(fim.findViewById(R.id.btnFinalizar).isEnabled());
        fim.findViewById(R.id.btnFinalizar).performClick();
        esperar(fim::isFinishing);
        // Situation 3 is the value the point carries once finished locally and waiting to be sent.
        assertEquals(3, ponto(7001).getSituacao());

        // The point job and the signature job are run one after the other; the point record must
        // carry the receiver's name and the signature record must be complete.
        enviarPontos();
        Robolectric.buildService(EnviaAssinaturaAvulsoJobService.class).create().get().onStartJob(null);
        assertEquals("CARLA", esperarNoBackend("pontos", "7001").getString("nomeRecebe"));
        esperarNoBackend("assinaturas", "7001");
        // Once both uploads are done the local point is deleted, so the lookup returns null.
        esperar(() -> ponto(7001) == null);
    }

    /** The upload jobs keep the system's job until their sending ends; a new start sends nothing twice. */
    @Test
    public void enviosSeguramOJobAteTerminar() {
        iniciar();
        sincronizar();
        PontoAvulso p = ponto(7001);
        // The point is put in the finished state and given a signature part, so both job classes
        // have something to send.
        p.setSituacao(3);
        PontoAvulsoModel.atualizar(app, p);
        AssinaturaPontoAvulsoModel.inserir(app, parteDeAssinatura());

        // The condition passed is that no signature part remains stored, and
        // syncSolicitacoes_v4.php is the endpoint name passed along.
        envioSeguraOJob(EnviaPontoAvulsoJobService.class, EnviaAssinaturaAvulsoJobService.class,
                () -> AssinaturaPontoAvulsoModel.listarTodos(app).isEmpty(), "syncSolicitacoes_v4.php");
    }

    @Test
    public void ocorrenciaEncerraOPontoComAFotoInteira() throws Exception {
        iniciar();
        sincronizar();
        InserirOcorrenciaAvulso oc = abrir(InserirOcorrenciaAvulso.class,
                comPonto(InserirOcorrenciaAvulso.class, 7001).putExtra("origem", 1).putExtra("tipo", 1));
        oc.findViewById(R.id.btnFoto).performClick();
        shadowOf(oc).receiveResult(shadowOf(oc).getNextStartedActivity(), Activity.RESULT_OK, imagem());
        // The photo is read from the point before finishing, to compare its decoded size with what
        // the backend counted.
        String foto = ponto(7001).getFoto();
        ((Spinner) oc.findViewById(R.id.spinnerOcorrencia)).setSelection(1);
        // Spinner position 1 is the first occurrence loaded by sincronizar; finishing with it
        // closes the point.
        oc.findViewById(R.id.btnFinalizar).performClick();
        esperar(oc::isFinishing);

        enviarPontos();
        Robolectric.buildService(EnviaFotoPontoAvulsoJobService.class).create().get().onStartJob(null);
        // The backend receives the chosen occurrence id as the text "1".
        assertEquals("1", esperarNoBackend("pontos", "7001").getString("idOcorrencia"));
        // Every character of the photo reaches the backend, the tail of length / 15 included.
        assertEquals(Base64.decode(foto, Base64.DEFAULT).length, esperarNoBackend("fotos", "7001").getInt("bytes"));
    }

    @Test
    public void pontoFechadoDepoisDeCorrigirAOcorrenciaEVoltar() throws Exception {
        iniciar();
        sincronizar();
        // The controller is kept so this screen can be paused and stopped while the occurrence
        // screen runs, and restarted afterwards, as when returning to it.
        ActivityController<FinalizarPontoAvulso> c = Robolectric.buildActivity(FinalizarPontoAvulso.class,
                comPonto(FinalizarPontoAvulso.class, 7001)).setup();
        FinalizarPontoAvulso fim = c.get();
        ((EditText) fim.findViewById(R.id.editNome)).setText("CARLA");
        fim.findViewById(R.id.btnAssinar).performClick();
        shadowOf(fim).receiveResult(shadowOf(fim).getNextStartedActivity(), Activity.RESULT_OK, imagem());
        // An occurrence with a photo, then corrected without one: the photo is stored once, whole.
        for (int vez = 0; vez < 2; vez++) {
            fim.findViewById(R.id.btnOcorrencia).performClick();
            Intent it = proxima(fim, InserirOcorrenciaAvulso.class);
            // The signature screen is stopped only after its intent has been taken, mirroring how
            // Android stops the screen being left.
            c.pause().stop();
            InserirOcorrenciaAvulso oc = abrir(InserirOcorrenciaAvulso.class, it);
            if (vez == 0) {
                oc.findViewById(R.id.btnFoto).performClick();
                shadowOf(oc).receiveResult(shadowOf(oc).getNextStartedActivity(), Activity.RESULT_OK, imagem());
            }
            ((Spinner) oc.findViewById(R.id.spinnerOcorrencia)).setSelection(1);
            oc.findViewById(R.id.btnFinalizar).performClick();
            assertTrue(oc.isFinishing());
            c.restart().resume();
        }
        // Fifteen rows are one photo split into parts; storing it again on the second pass would
        // give thirty.
        assertEquals(15, FotoPontoAvulsoModel.listaByIdSol(app, 7001).size());

        // Finished back on the screen before its location client has connected again.
        fim.findViewById(R.id.btnFinalizar).performClick();
        esperar(fim::isFinishing);
        // Finishing still closes the point to situation 3 right after the restart.
        assertEquals(3, ponto(7001).getSituacao());
    }

    @Test
    public void ocorrenciaPedePermissaoEGuardaAFotoUmaVezDepoisDeGirar() throws Exception {
        iniciar();
        sincronizar();
        // Location is denied before the screen opens, so finishing first has to ask for it.
        localizacao(false);
        ActivityController<InserirOcorrenciaAvulso> c = Robolectric.buildActivity(InserirOcorrenciaAvulso.class,
                comPonto(InserirOcorrenciaAvulso.class, 7001).putExtra("origem", 1).putExtra("tipo", 1)).setup();
        InserirOcorrenciaAvulso oc = c.get();
        oc.findViewById(R.id.btnFoto).performClick();
        shadowOf(oc).receiveResult(shadowOf(oc).getNextStartedActivity(), Activity.RESULT_OK, imagem());
        String foto = ponto(7001).getFoto();
        ((Spinner) oc.findViewById(R.id.spinnerOcorrencia)).setSelection(1);
        oc.findViewById(R.id.btnFinalizar).performClick();
        // Location is asked for first: nothing is stored yet.
        assertEquals(0, FotoPontoAvulsoModel.listaByIdSol(app, 7001).size());

        // Granted; the phone turned, the app left and taken up again; finished once more.
        localizacao(true);
        // recreate() replaces the screen as a rotation would; oc must point to the new instance,
        // since the old one no longer shows.
        oc = c.recreate().get();
        c.pause().stop();
        c.restart().resume();
        ((Spinner) oc.findViewById(R.id.spinnerOcorrencia)).setSelection(1);
        // Finishing again on the recreated screen stores the photo now that location is granted.
        oc.findViewById(R.id.btnFinalizar).performClick();
        esperar(oc::isFinishing);
        StringBuilder partes = new StringBuilder();
        for (FotoPontoAvulso parte : FotoPontoAvulsoModel.listaByIdSol(app, 7001)) {
            // Each part must carry the point's operacaoMobile, and the parts joined in list order
            // must give back the whole photo string, so none is missing, repeated or reordered.
            assertEquals(ponto(7001).getOperacaoMobile(), parte.getOperacaoMobile());
            partes.append(parte.getFoto());
        }
        assertEquals(foto, partes.toString());
    }

    @Test
    public void fimSemPermissaoDeLocalizacaoMantemAMovimentacao() {
        iniciar();
        sincronizar();
        localizacao(false);
        // Opened with no intent; the movement comes from the preferences set by iniciar.
        FimAvulso fim = abrir(FimAvulso.class, null);
        ((EditText) fim.findViewById(R.id.editOdometro)).setText("1050");
        // With location denied, the confirmation leads to a permission request and the movement id
        // stays at 700.
        fim.findViewById(R.id.btnEnviar).performClick();
        confirmarDialogo();
        // Location is asked for: the movement stays open.
        assertEquals(700, prefs().getInt("idMovAvulso", 0));

        localizacao(true);
        fim.findViewById(R.id.btnEnviar).performClick();
        confirmarDialogo();
        esperar(fim::isFinishing);
        // The default of -1 tells a cleared id of 0 apart from a missing key.
        assertEquals(0, prefs().getInt("idMovAvulso", -1));
        // The closing record of a movement is stored as a finalized point with idSol -1; the last
        // test finds it on the backend under that id.
        assertEquals(-1, PontoAvulsoModel.listaPontosFinalizados(app).get(0).getIdSol());
    }

    @Test
    public void pendentesComAsCoresDeCadaLinhaEUmaSoConsulta() {
        for (int i = 1; i <= 20; i++) {
            PontoAvulso p = new PontoAvulso();
            // i from 1 to 19 gives ids 7101 to 7119; i = 20 gives -1, the closing record, inserted
            // last so it sits at position 19.
            p.setIdSol(i < 20 ? 7100 + i : -1);
            p.setOrigem("ORIGEM " + i);
            p.setSituacao(3);
            PontoAvulsoModel.inserir(app, p);
        }
        ActivityController<ListaPontosAvulsoPendentes> c = Robolectric.buildActivity(ListaPontosAvulsoPendentes.class).setup();
        ListView lv = c.get().findViewById(R.id.listaPontos);
        // Down to the closing record, up and down again: the rows it leaves are reused for others.
        for (int posicao : new int[]{19, 0, 9}) {
            // Scrolling to 19, then 0, then 9 makes the list reuse row views between positions,
            // including the closing record's row.
            lv.setSelection(posicao);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The closing record is off screen at the end, so none of the visible rows should be its
        // own.
        assertTrue(lv.getLastVisiblePosition() < 19);
        for (int i = 0; i < lv.getChildCount(); i++) {
            ColorDrawable fundo = (ColorDrawable) lv.getChildAt(i).getBackground();
            // A reused row must not keep that background color from an earlier position.
            assertFalse(fundo != null && fundo.getColor() == 0xFFF44336);
        }

        // Synced from the menu while a refresh waits, then closed: no refresh runs after that.
        shadowOf(c.get()).clickMenuItem(R.id.actionSincronizar);
        // The screen is destroyed right after the menu sync, while the refresh that the sync
        // scheduled is still pending.
        c.pause().stop().destroy();
        ShadowToast.reset();
        // The condition becomes true only once 7000 ms have passed, so the toast count is checked
        // after that span.
        long limite = System.currentTimeMillis() + 7000;
        esperar(() -> System.currentTimeMillis() > limite);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pontoDeDoisEnderecos() throws Exception {
        iniciar();
        sincronizar();
        // Point 7005 has two addresses; the first address's button and confirmation lead to the
        // second address's arrival text being filled in.
        IndexSolQuebra quebra = abrir(IndexSolQuebra.class, comPonto(IndexSolQuebra.class, 7005));
        quebra.findViewById(R.id.btnEndereco1).performClick();
        confirmarDialogo();
        TextView chegada = quebra.findViewById(R.id.textChegada2);
        esperar(() -> chegada.getText().length() > 0);
        assertEquals("Rua Tamandaré, 10", ((TextView) quebra.findViewById(R.id.textEndereco2)).getText().toString());

        // Finishing and sending gives a backend point whose first item carries its idQuebra 70051
        // and the latitude from setUp's fix, as text.
        quebra.findViewById(R.id.btnFinalizar).performClick();
        confirmarDialogo();
        esperar(quebra::isFinishing);
        enviarPontos();
        JSONObject item = esperarNoBackend("pontos", "7005").getJSONArray("itens").getJSONObject(0);
        assertEquals(70051, item.getInt("idQuebra"));
        assertEquals("-23.55", item.getString("latitude"));
    }

    @Test
    public void coletaNoAlmoxarifadoAntesDaRota() {
        // The movement is replaced by one with coletaAlmox 1, mtsTotal 60, kmLimite 120 and a
        // single point 7001, so the list has to open warehouse collection first.
        BackendServer.setData("movServicos", "[{\"idMov\":700,\"idBase\":1,\"dtExecucao\":\"2099-12-31\",\"coletaAlmox\":1,"
                + "\"mtsTotal\":60,\"kmLimite\":120,\"solicitacoes\":[{\"idSol\":7001,\"atividade\":\"Entrega\",\"tipoTransporte\":1}]}]");
        iniciar();
        ListaAvulso lista = abrir(ListaAvulso.class, null);
        ColetaAlmoxarifado almox = abrir(ColetaAlmoxarifado.class, proxima(lista, ColetaAlmoxarifado.class));
        // The manual reading dialog takes the code typed into editNumObjeto; confirming stores it
        // as a warehouse object in situation 1.
        shadowOf(almox).clickMenuItem(R.id.actionLeituraManual);
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editNumObjeto)).setText("ALM1");
        confirmarDialogo();
        assertEquals(1, ObjetoAlmoxarifadoModel.listaObjetosBySituacao(app, 1).size());

        // Advancing finishes the warehouse screen and sets coletaAlmox to 2.
        almox.findViewById(R.id.btnAvancar).performClick();
        assertTrue(almox.isFinishing());
        assertEquals(2, prefs().getInt("coletaAlmox", 0));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // A fresh list opens once the started intents are drained; waiting for the second
        // occurrences request shows its sync ran, and no screen is started, so warehouse
        // collection is not asked for again.
        Robolectric.buildActivity(ListaAvulso.class).setup();
        esperar(() -> BackendServer.received("buscaOcorrencias.php").size() == 2);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Delivering the label at a point takes it off the warehouse's not-delivered list.
        EntregaAvulso entrega = abrir(EntregaAvulso.class, comPonto(EntregaAvulso.class, 7001));
        // Delivering the warehouse label at point 7001 moves it from the warehouse's open list to
        // the point's objects.
        ler(entrega, "ALM1");
        assertEquals(0, ObjetoAlmoxarifadoModel.listaObjetosBySituacao(app, 1).size());
        assertEquals(1, ObjetoAvulsoModel.listaObjetosByIdSolAndSituacao(app, 7001, 2, 1).size());
    }

    @Test
    public void movimentacaoFinalizadaComOdometro() throws Exception {
        iniciar();
        sincronizar();
        // ALM1 in situation 2 and ALM2 in situation 1; the closing record below lists both, and
        // only ALM2 as not delivered.
        ObjetoAlmoxarifado entregue = new ObjetoAlmoxarifado();
        entregue.setNumObjeto("ALM1");
        entregue.setSituacao(2);
        ObjetoAlmoxarifadoModel.inserir(app, entregue);
        ObjetoAlmoxarifado naoEntregue = new ObjetoAlmoxarifado();
        naoEntregue.setNumObjeto("ALM2");
        naoEntregue.setSituacao(1);
        ObjetoAlmoxarifadoModel.inserir(app, naoEntregue);

        FimAvulso fim = abrir(FimAvulso.class, null);
        EditText odometro = fim.findViewById(R.id.editOdometro);
        // 1200 - 1000 = 200 km since the start, over the limit of 120, so the field gets an error
        // and nothing finishes.
        odometro.setText("1200");
        fim.findViewById(R.id.btnEnviar).performClick();
        confirmarDialogo();
        assertEquals("Odometro exede o limite de 120km's", odometro.getError().toString());

        // Over the expected 60 km but within the limit: asked once more, then finished.
        odometro.setText("1090");
        fim.findViewById(R.id.btnEnviar).performClick();
        confirmarDialogo();
        confirmarDialogo();
        esperar(fim::isFinishing);
        assertEquals(0, prefs().getInt("idMovAvulso", -1));

        // Back on the hub, "Serviços avulsos" leads to what is still to be sent.
        esperar(() -> PontoAvulsoModel.listaPontosFinalizados(app).size() == 1);
        IndexApps hub = abrir(IndexApps.class, null);
        // ListaAvulso itself starts the pending list here, because points are still waiting to be
        // sent.
        hub.findViewById(R.id.btnAvulso).performClick();
        ListaAvulso lista = abrir(ListaAvulso.class, proxima(hub, ListaAvulso.class));
        ListaPontosAvulsoPendentes pendentes = abrir(ListaPontosAvulsoPendentes.class, proxima(lista, ListaPontosAvulsoPendentes.class));
        assertEquals("1", ((TextView) pendentes.findViewById(R.id.textQtdePontos)).getText().toString());
        assertEquals(1, ((ListView) pendentes.findViewById(R.id.listaPontos)).getAdapter().getCount());

        // After sending, the info text shows and the summary hides; the closing record reaches the
        // backend with the final odometer and the warehouse objects.
        enviarPontos();
        esperar(() -> pendentes.findViewById(R.id.textInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pendentes.findViewById(R.id.layoutResumo).getVisibility());
        JSONObject fecho = esperarNoBackend("pontos", "-1");
        assertEquals("1090", fecho.getString("odometroFinal"));
        assertEquals(2, fecho.getJSONArray("objsAlmoxarifado").length());
        assertEquals("ALM2", fecho.getJSONArray("objsNaoEntregues").getJSONObject(0).getString("etiqueta"));
        JSONObject mov = noBackend("movimentacoes", "idMov", "700");
        // The backend marks the movement "fechada" once the closing record arrives.
        assertEquals("fechada", mov.getString("status"));
    }

    // ---- rules the jobs rest on ---------------------------------------------------------------

    @Test
    public void solicitacaoUrgenteConhecidaAtualizadaSemPerderAChegada() {
        iniciar();
        BuscaSolUrgenteAvulso busca = abrir(BuscaSolUrgenteAvulso.class, null);
        ((EditText) busca.findViewById(R.id.editNumSol)).setText("9001");
        busca.findViewById(R.id.btnBuscarSolicitacao).performClick();
        esperar(() -> ponto(9001) != null);

        PontoAvulso p = ponto(9001);
        p.setDescricao("alterada no celular");
        p.setHorarioChegada("01012099080000");
        PontoAvulsoModel.atualizar(app, p);
        // A second search for the same number overwrites the local description with the server's
        // and keeps the arrival time, the same rule as the list sync.
        BuscaSolUrgenteAvulso outra = abrir(BuscaSolUrgenteAvulso.class, null);
        ((EditText) outra.findViewById(R.id.editNumSol)).setText("9001");
        outra.findViewById(R.id.btnBuscarSolicitacao).performClick();
        esperar(() -> !ponto(9001).getDescricao().startsWith("alterada"));
        assertEquals("1 tubo de sangue", ponto(9001).getDescricao());
        assertEquals("01012099080000", ponto(9001).getHorarioChegada());
    }

    @Test
    public void assinaturaNaoEnviadaVoltaAoServicoDeAssinaturasAvulsas() {
        AssinaturaPontoAvulso parte = parteDeAssinatura();
        // The part carries an operacaoMobile, as parts saved by the screens do.
        parte.setOperacaoMobile("01012099080000_0");
        AssinaturaPontoAvulsoModel.inserir(app, parte);
        // commit() writes at once, so the job started next reads this value.
        prefs().edit().putString("numCel", "00000000000").commit();

        Robolectric.buildService(EnviaAssinaturaAvulsoJobService.class).create().get().onStartJob(null);
        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The check passes only when a pending job belongs to the signature service class itself,
        // not to another job.
        esperar(() -> {
            for (JobInfo j : js.getAllPendingJobs()) {
                if (j.getService().getClassName().equals(EnviaAssinaturaAvulsoJobService.class.getName())) {
                    return true;
                }
            }
            return false;
        });
        // The part is still stored, so the pending job will have it to send.
        assertEquals(1, AssinaturaPontoAvulsoModel.listarTodos(app).size());
    }
}
