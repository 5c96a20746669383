/*
 * Robolectric tests drive the airport pickup and delivery screens end to end against the stub
 * BackendServer and the app's local models. setUp resets the stub and logs in. baixar runs
 * InicioRotaRejeitada and BuscaPontos so PontoModel holds the route's points, and every test
 * starts from one of the points it returns. Each screen is opened from the intent the previous one
 * started: proxima idles the main looper and pops that intent, and abrir checks its target before
 * building the activity. Dialog helpers type into or tick the latest dialog. The local database
 * rows written by one step (objects, AWBs, delivery rows) are what later steps and assertions
 * read, so the helper order inside a test matters.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import br.com.selteren.cpmtracking.afip.FinalizarPonto;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.IndexPonto;
import br.com.selteren.cpmtracking.afip.activity.TipoMaterialActivity;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.api.BuscaPontos;
import br.com.selteren.cpmtracking.afip.api.InicioRotaRejeitada;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.service.EnviaPontoJobService;
import stubs.backend.BackendServer;

import static br.com.selteren.cpmtracking.afip.TestSupport.esperar;
import static br.com.selteren.cpmtracking.afip.TestSupport.imagem;
import static br.com.selteren.cpmtracking.afip.TestSupport.logado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Airport pickup and delivery of the AWBs of ROTA 01 (AWB 957-12345675: ETQ0001, ETQ0002; 127-87654321: ETQ0003). */
@RunWith(RobolectricTestRunner.class)
public class AwbTest {

    /**
     * Typed or scanned as the AWB in every flow, and used as the key for
     * ObjetoModel.listaObjetoByAwb lookups.
     */
    private static final String AWB = "957-12345675";
    /**
     * Serves as the Context for models and API calls; its shadow also records the activities
     * started from it, which proxima reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * API calls here run synchronously through run(), so both callbacks ignore their bundle and
     * results are read back from the local models.
     */
    private final ListenerOnRun nada = new ListenerOnRun() {
        @Override
        public void onLoading(Bundle bundle) {
        }

        // Empty on purpose like onLoading: nothing waits on completion because run() returns only
        // after the call.
        @Override
        public void onFinish(Bundle bundle) {
        }
    };

    /**
     * Runs before each test, so every test begins with fresh stub data and a logged-in user.
     */
    @Before
    public void setUp() {
        // The server must be started before reset; any setData in a test comes after this reset,
        // so it overrides the default data for that test only.
        BackendServer.ensureStarted();
        BackendServer.reset();
        logado();
        // Granting these up front makes the screens' permission checks report granted instead of
        // requesting them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** ROTA 01 opened as movement 600 and its points and AWBs downloaded as ListaPontos does. */
    private Ponto baixar(int idSol) {
        // The stub's rejected-route list holds movement 600. InicioRotaRejeitada resumes it, and
        // BuscaPontos downloads its points, e.g. 1002 for the pickup and 1003 for the delivery.
        BackendServer.setData("rotasRejeitadas", "[{\"idMov\":600,\"idRota\":10,\"odometroIni\":\"1\",\"placa\":\"ABC1D23\"}]");
        new InicioRotaRejeitada("600", 1, 1, "11999990000", "JOAO SILVA", "-23.55", "-46.63", app, nada).run();
        new BuscaPontos(600, 0, app, nada).run();
        // Reads the point back from the local table, so it reflects whatever route data the stub
        // served at download time.
        return PontoModel.getPontoByIdSol(app, idSol);
    }

    /**
     * Point 1003 made an airport delivery (awb 1) in the data; the AWB labels wait for delivery as
     * FinalizarPonto leaves them after the pickup at 1002 (one objetos_entrega row per collected object).
     */
    private Ponto entregaAeroporto() throws Exception {
        // Must run before baixar, because the awb flag on 1003 only reaches the local point if it
        // is in the data that is downloaded.
        comEntregaNoAeroporto();
        Ponto ponto = baixar(1003);
        // One delivery row per downloaded AWB row, reusing its _id, its label as numObjeto and its
        // material, with origin 1002 and tipo and situacao both 1.
        for (Awb a : AwbModel.listaAwbs(app)) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(a.get_id());
            o.setNumObjeto(a.getEtiqueta());
            o.setIdSol(1002);
            o.setTipo(1);
            o.setSituacao(1);
            o.setTipoMaterial(a.getTipoMaterial());
            ObjetoEntregaModel.inserir(app, o);
        }
        return ponto;
    }

    private void comEntregaNoAeroporto() throws Exception {
        // Reads the stub data file relative to the working directory. Only the first route's
        // points are edited, and the whole rotas array is then put back.
        JSONObject dados = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8));
        JSONArray rotas = dados.getJSONArray("rotas");
        JSONArray pontos = rotas.getJSONObject(0).getJSONArray("pontos");
        for (int i = 0; i < pontos.length(); i++) {
            if (pontos.getJSONObject(i).getInt("idSol") == 1003) pontos.getJSONObject(i).put("awb", 1);
        }
        BackendServer.setData("rotas", rotas.toString());
    }

    /** FinalizarPonto signed by the receiver, and the point sent by EnviaPontoJobService. */
    private void finalizarEEnviar(Intent it, int idSol) throws Exception {
        // The steps run in this order: name typed, signature requested (btnAssinar starts a
        // capture activity whose result is faked with an image), then finalize.
        FinalizarPonto fim = abrir(FinalizarPonto.class, it);
        ((EditText) fim.findViewById(R.id.editNome)).setText("CARLA");
        fim.findViewById(R.id.btnAssinar).performClick();
        shadowOf(fim).receiveResult(shadowOf(fim).getNextStartedActivity(), Activity.RESULT_OK, imagem());
        fim.findViewById(R.id.btnFinalizar).performClick();
        // Waits for the screen to finish before the job runs, so the finished point is stored when
        // the service looks for it.
        esperar(fim::isFinishing);
        // The job service is created and started once by hand with null parameters, instead of
        // waiting for a scheduler.
        Robolectric.buildService(EnviaPontoJobService.class).create().get().onStartJob(null);
        // The point's local row disappearing is taken as the sign it was sent; the
        // started-activity queue is then drained so later proxima calls only see new intents.
        esperar(() -> PontoModel.getPontoByIdSol(app, idSol) == null);
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /**
     * Idling first lets posted startActivity calls run. The result is null when nothing was
     * started, which naoAvancaNemContaEmDobroSemTodasAsEtiquetasLidas relies on.
     */
    private Intent proxima() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T abrir(Class<T> tela, Intent it) {
        // Fails early with both class names if the intent targets another screen; setup then takes
        // the activity through create, start and resume.
        assertEquals(tela.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(tela, it).setup().get();
    }

    private AlertDialog dialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest platform AlertDialog; appcompat dialogs are a different class and are
        // read through ShadowDialog in marcarEConfirmar.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Ticks the items of the latest appcompat multi-choice dialog and confirms it. */
    private void marcarEConfirmar(int... itens) {
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Each position given is clicked once, toggling its check. The idle after the positive
        // button lets the dialog's handler finish before callers assert.
        for (int i : itens) d.getListView().performItemClick(null, i, i);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used for every text prompt that has editNumObjeto: AWB numbers, labels and volume labels
     * alike.
     */
    private void digitar(String texto) {
        AlertDialog d = dialogo();
        ((EditText) d.findViewById(R.id.editNumObjeto)).setText(texto);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private String linha(ListView lv, int pos) {
        // Renders row pos through the adapter with no recycled view and reads its title, so rows
        // that are not on screen can be checked.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.textTitulo)).getText().toString();
    }

    /**
     * Starts attending pickup point 1002 and expects ColetaAeroporto. The controller is returned
     * so tests can pause and resume it after child screens finish.
     */
    private ActivityController<ColetaAeroporto> coletaAeroporto() {
        IndexPonto index = Robolectric.buildActivity(IndexPonto.class,
                new Intent(app, IndexPonto.class).putExtra("ponto", baixar(1002))).setup().get();
        index.inicioAtendimento();
        Intent it = proxima();
        assertEquals(ColetaAeroporto.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(ColetaAeroporto.class, it).setup();
    }

    /** Confirms the AWB typed, with no occurrence, and opens its labels screen. */
    private ColetaAwbItem confirmarAwb(ColetaAeroporto tela) {
        shadowOf(tela).clickMenuItem(R.id.actionLeituraManual);
        digitar(AWB);
        AlertDialog ocorrencia = dialogo();
        ((Spinner) ocorrencia.findViewById(R.id.spinnerAtraso)).setSelection(1);
        ocorrencia.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return abrir(ColetaAwbItem.class, proxima());
    }

    @Test
    public void listaAsAwbsDaRotaPeloPonto() {
        IndexPonto index = Robolectric.buildActivity(IndexPonto.class,
                new Intent(app, IndexPonto.class).putExtra("ponto", baixar(1002))).setup().get();
        index.findViewById(R.id.btnVerAwb).performClick();
        ListView lv = abrir(ListaAwb.class, proxima()).findViewById(R.id.listaAwbs);

        // Two rows, one per AWB of the route; row order is not fixed, hence the concatenation.
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue((linha(lv, 0) + linha(lv, 1)).contains("AWB: " + AWB));
    }

    @Test
    public void confirmaAAwbELeSuasEtiquetasEEntregaANoAeroporto() throws Exception {
        // Set before coletaAeroporto, whose baixar downloads point 1003 with the awb flag for the
        // delivery half of this test.
        comEntregaNoAeroporto();
        ActivityController<ColetaAeroporto> coleta = coletaAeroporto();
        ColetaAeroporto tela = coleta.get();
        shadowOf(tela).clickMenuItem(R.id.actionLeituraManual);
        // An empty number is rejected with a toast and leaves the dialog open, which the negative
        // button then closes.
        digitar("");
        assertEquals("Número não encontrado. Tente novamente.", ShadowToast.getTextOfLatestToast());
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ColetaAwbItem itens = confirmarAwb(tela);
        // The counters are on ColetaAeroporto: one AWB confirmed out of the route's two.
        assertEquals("1", texto(tela, R.id.textQtdeColetados));
        assertEquals("2", texto(tela, R.id.textQtdeTotal));

        // one label scanned, the other picked from the pending list
        itens.findViewById(R.id.btnLerEtiqueta).performClick();
        Intent scanner = proxima();
        assertEquals(BarcodeScanner.class.getName(), scanner.getComponent().getClassName());
        // The scanner result carries origem 1 with the scanned label as scanResult.
        shadowOf(itens).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("origem", 1).putExtra("scanResult", "ETQ0001"));
        shadowOf(itens).clickMenuItem(R.id.actionItensRecebimento);
        // After the scan, position 0 of the pending list is the other label, so ticking it
        // completes both.
        marcarEConfirmar(0);
        assertEquals("2", texto(itens, R.id.textQtdeColetados));
        assertEquals("2", texto(itens, R.id.textQtdeTotal));
        List<Objeto> lidos = ObjetoModel.listaObjetoByAwb(app, AWB);
        assertEquals(2, lidos.size());
        // Picked-up objects are stored with the pickup point's idSol and tipo 2.
        assertEquals(1002, lidos.get(0).getIdSol());
        assertEquals(2, lidos.get(0).getTipo());

        itens.findViewById(R.id.btnAvancar).performClick();
        assertTrue(itens.isFinishing());
        // Cycles ColetaAeroporto through pause and resume, as returning from ColetaAwbItem would,
        // before its advance button is pressed.
        coleta.pause().resume();
        tela.findViewById(R.id.btnAvancar).performClick();
        Intent fim = proxima();
        assertEquals(FinalizarPonto.class.getName(), fim.getComponent().getClassName());

        // The pickup sent, the same AWB is delivered at 1003: only its own objects count.
        finalizarEEnviar(fim, 1002);
        // After sending, 1002's row is gone, while the delivery point 1003 remains.
        Ponto entrega = PontoModel.getPontoByIdSol(app, 1003);
        anexarAwb(entrega);
        EntregaAwb resumo = abrir(EntregaAwb.class, new Intent(app, EntregaAwb.class).putExtra("ponto", entrega));
        ListView awbs = resumo.findViewById(R.id.listaEstados);
        // Only the one object delivered at 1003 is counted, not both labels picked up under the
        // AWB.
        assertEquals("Objetos: 1", ((TextView) awbs.getAdapter().getView(0, null, awbs).findViewById(R.id.textQtde)).getText().toString());
        awbs.performItemClick(null, 0, 0);
        VerObjetosAwb ver = abrir(VerObjetosAwb.class, proxima());
        ((ListView) ver.findViewById(R.id.listaObjetos)).performItemClick(null, 0, 0);
        // The first dialog opened by the object row is declined, which leads to the volume label
        // prompt.
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        digitar("VOL-CNF-77");
        resumo.findViewById(R.id.btnFinalizar).performClick();
        finalizarEEnviar(proxima(), 1003);

        // The stub records each posted point; the last one must be 1003, with the typed volume
        // label on its first item.
        JSONArray enviados = BackendServer.state().getJSONArray("pontos");
        JSONObject ultimo = enviados.getJSONObject(enviados.length() - 1);
        assertEquals("1003", ultimo.getString("idSol"));
        assertEquals("VOL-CNF-77", ultimo.getJSONArray("itens").getJSONObject(0).getString("volumeAwb"));
        // Once 1003 is sent, no local object remains under the AWB.
        assertTrue(ObjetoModel.listaObjetoByAwb(app, AWB).isEmpty());
    }

    /** The state's row of EntregaAeroportoEstados, the material button, and the pending objects ticked. */
    private EntregaObjetosEstado entregarNoEstado(Ponto ponto, int... itens) {
        IndexPonto index = Robolectric.buildActivity(IndexPonto.class, new Intent(app, IndexPonto.class).putExtra("ponto", ponto)).setup().get();
        index.inicioAtendimento();
        EntregaAeroportoEstados estados = abrir(EntregaAeroportoEstados.class, proxima());
        ListView lv = estados.findViewById(R.id.listaEstados);
        // Picks the row titled SP whether it comes first or second; the list is assumed to have
        // two rows.
        int sp = linha(lv, 0).equals("SP") ? 0 : 1;
        lv.performItemClick(null, sp, 0);
        TipoMaterialActivity materiais = abrir(TipoMaterialActivity.class, proxima());
        materiais.findViewById(R.id.buttonAmbiente).performClick();
        EntregaObjetosEstado entrega = abrir(EntregaObjetosEstado.class, proxima());
        // btnLeitura opens the multi-choice list of pending objects, and itens are the positions
        // ticked.
        entrega.findViewById(R.id.btnLeitura).performClick();
        marcarEConfirmar(itens);
        return entrega;
    }

    /** EntregaAwb's AWB button: AWB scanned, flight, SP / GRU / LATAM CARGO and weights for the delivered object. */
    private void anexarAwb(Ponto ponto) {
        // Delivers the first pending object at the state first; the summary then still shows 0
        // realized until an AWB is attached.
        entregarNoEstado(ponto, 0);
        EntregaAwb resumo = abrir(EntregaAwb.class, new Intent(app, EntregaAwb.class).putExtra("ponto", ponto));
        assertEquals("0", texto(resumo, R.id.textQtdeRealizados));
        resumo.findViewById(R.id.btnAwb).performClick();
        EntregaObjetosAwb tela = abrir(EntregaObjetosAwb.class, proxima());

        tela.findViewById(R.id.btnAwb).performClick();
        Intent scanner = proxima();
        assertEquals(BarcodeScanner.class.getName(), scanner.getComponent().getClassName());
        shadowOf(tela).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("origem", 1).putExtra("scanResult", AWB));
        ((EditText) tela.findViewById(R.id.editNumVoo)).setText("LA3456");
        Spinner estado = tela.findViewById(R.id.spinnerEstado);
        // Chooses the position whose idEstado is 35, or else position 1. The idle lets the
        // spinner's selection callback run before the objects are picked.
        estado.setSelection(((Estado) estado.getItemAtPosition(0)).getIdEstado() == 35 ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        tela.findViewById(R.id.btnObjetos).performClick();
        marcarEConfirmar(0);
        assertEquals(1, ((ListView) tela.findViewById(R.id.listaObjetos)).getAdapter().getCount());
        ((EditText) tela.findViewById(R.id.editPesoReal)).setText("2,5"); // a decimal comma is refused, nothing saved
        tela.findViewById(R.id.btnFinalizar).performClick();
        assertEquals("Peso inválido.", ShadowToast.getTextOfLatestToast());
        // After the refused weight, the delivered object's awb is still empty.
        assertEquals("", ObjetoModel.listaObjetoByPontoTipoSituacao(app, ponto, 1, 2).get(0).getAwb());
        ((EditText) tela.findViewById(R.id.editPesoReal)).setText("2.5");
        tela.findViewById(R.id.btnFinalizar).performClick();
        assertEquals("Dados registrados.", ShadowToast.getTextOfLatestToast());
        // A valid weight saves, shows the toast and closes the screen.
        assertTrue(tela.isFinishing());
    }

    @Test
    public void entregaOsObjetosDeUmEstado() throws Exception {
        Ponto ponto = entregaAeroporto();
        EntregaObjetosEstado entrega = entregarNoEstado(ponto, 0);

        // Only the ambiente material's object is pending at this point, so one ticked gives 1 of
        // 1.
        assertEquals("1", texto(entrega, R.id.textQtdeRealizados));
        assertEquals("1", texto(entrega, R.id.textQtdeTotal)); // ETQ0002 and ETQ0003 are of other materials
        // Delivery moves the label out of objetos_entrega into an Objeto row with tipo 1, situacao
        // 2, idEstado 35 and origin 1002.
        assertNull(ObjetoEntregaModel.getObjetoByNumObjeto(app, "ETQ0001"));
        List<Objeto> entregues = ObjetoModel.listaObjetoByPontoTipoSituacao(app, ponto, 1, 2);
        assertEquals(1, entregues.size());
        assertEquals("ETQ0001", entregues.get(0).getNumObjeto());
        assertEquals(35, entregues.get(0).getIdEstado());
        assertEquals(1002, entregues.get(0).getIdSolOrigem());
    }

    @Test
    public void anexaAwbVooAeroportoCompanhiaEPesosAosEntregues() throws Exception {
        Ponto ponto = entregaAeroporto();
        anexarAwb(ponto);

        // Every value checked was set in anexarAwb. The airport and company ids and the airport
        // name come from the stub data, and pesoCubado, never typed, stays 0.
        Objeto o = ObjetoModel.listaObjetoByPontoTipoSituacao(app, ponto, 1, 2).get(0);
        assertEquals(AWB, o.getAwb());
        assertEquals("LA3456", o.getNumVoo());
        assertEquals(1, o.getIdAeroporto());
        assertEquals("GRU", o.getAeroporto());
        assertEquals(1, o.getIdCompanhia());
        assertEquals(2.5, o.getPesoReal(), 0.001);
        assertEquals(0.0, o.getPesoCubado(), 0.001);
        // Built fresh after the attach, so the summary is recounted from stored data: one
        // realized, and the row is titled by its AWB.
        EntregaAwb resumo = Robolectric.buildActivity(EntregaAwb.class, new Intent(app, EntregaAwb.class).putExtra("ponto", ponto)).setup().get();
        assertEquals("1", texto(resumo, R.id.textQtdeRealizados));
        assertEquals("AWB: " + AWB, linha(resumo.findViewById(R.id.listaEstados), 0));
    }

    @Test
    public void atribuiEtiquetaDeVolumeAObjetoDaAwb() throws Exception {
        Ponto ponto = entregaAeroporto();
        anexarAwb(ponto);
        EntregaAwb resumo = abrir(EntregaAwb.class, new Intent(app, EntregaAwb.class).putExtra("ponto", ponto));
        ((ListView) resumo.findViewById(R.id.listaEstados)).performItemClick(null, 0, 0);
        VerObjetosAwb tela = abrir(VerObjetosAwb.class, proxima());
        assertEquals(AWB, texto(tela, R.id.textAwb));
        ListView lv = tela.findViewById(R.id.listaObjetos);

        // Each attempt clicks the row, declines the first dialog, then types the volume label.
        lv.performItemClick(null, 0, 0);
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        digitar("ETQ0001");
        // ETQ0001 is already a registered label, so assigning it is refused.
        assertEquals("Impossível atribuir etiqueta. Etiqueta já cadastrada.", ShadowToast.getTextOfLatestToast());
        lv.performItemClick(null, 0, 0);
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        digitar("VOL-0001");
        assertEquals("Etiqueta tribuida com sucesso", ShadowToast.getTextOfLatestToast());

        // The accepted label is stored on the object and shown on its row.
        assertEquals("VOL-0001", ObjetoModel.listaObjetoByPontoTipoSituacao(app, ponto, 1, 2).get(0).getEtiqueta());
        assertEquals("Etiqueta: VOL-0001",
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textQtde)).getText().toString());
    }

    @Test
    public void naoAvancaNemContaEmDobroSemTodasAsEtiquetasLidas() {
        // This test never calls comEntregaNoAeroporto, since it stops before any delivery.
        ActivityController<ColetaAeroporto> coleta = coletaAeroporto();
        ColetaAwbItem itens = confirmarAwb(coleta.get());
        // ETQ0001 is typed twice; the second read must not add another object.
        for (int i = 0; i < 2; i++) {
            shadowOf(itens).clickMenuItem(R.id.actionLeituraManual);
            digitar("ETQ0001");
        }
        // The AWB read again keeps its label read: one more read of it adds nothing either.
        itens = confirmarAwb(coleta.get());
        // The same label after the AWB is confirmed again is rejected as already collected, and
        // the count stays at 1.
        shadowOf(itens).clickMenuItem(R.id.actionLeituraManual);
        digitar("ETQ0001");
        assertEquals("Número já coletado. Tente novamente.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", texto(itens, R.id.textQtdeColetados));
        assertEquals(1, ObjetoModel.listaObjetoByAwb(app, AWB).size());

        // With only one of two labels read, the advance on ColetaAeroporto starts nothing and
        // shows the incomplete-AWB toast instead.
        itens.findViewById(R.id.btnAvancar).performClick();
        coleta.pause().resume();
        coleta.get().findViewById(R.id.btnAvancar).performClick();
        assertNull(proxima());
        assertEquals("Existem awb's incompletas, conclua o recebimento antes de prosseguir.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exigeAeroportoQuandoOEstadoNaoTemNenhum() throws Exception {
        // A single destination state with an empty airport list; it is set before entregaAeroporto
        // so the download stores it.
        BackendServer.setData("destinos", "[{\"idEstado\":41,\"estado\":\"PR\",\"aeroportos\":[]}]");
        Ponto ponto = entregaAeroporto();
        // Opens EntregaObjetosAwb directly, without the summary, with the AWB typed instead of
        // scanned, so finalizing fails only on the missing airport.
        EntregaObjetosAwb tela = Robolectric.buildActivity(EntregaObjetosAwb.class,
                new Intent(app, EntregaObjetosAwb.class).putExtra("ponto", ponto)).setup().get();
        ((EditText) tela.findViewById(R.id.editAwb)).setText(AWB);
        ((EditText) tela.findViewById(R.id.editNumVoo)).setText("LA3456");
        shadowOf(Looper.getMainLooper()).idle();
        tela.findViewById(R.id.btnFinalizar).performClick();
        assertEquals("É necessário selecionar um aeroporto.", ShadowToast.getTextOfLatestToast());
    }
}
