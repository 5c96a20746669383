/*
 * Robolectric tests that drive the point-finish, occurrence and signature screens against the stub
 * backend, then run the upload jobs by hand and check what the backend stored. Each test starts
 * from setUp, which logs in, starts route movement 600 and loads its points and the occurrence
 * list into the local database. A test acts on screens through ActivityController, feeds camera
 * and signature results with devolverImagem, and waits on worker threads with TestSupport.esperar.
 * Uploads are checked in a fixed order: the point job first, then the signature parts, then the
 * photo parts.
 */
package br.com.selteren.cpmtracking.afip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.selteren.cpmtracking.afip.activity.assinatura.Assinatura;
import br.com.selteren.cpmtracking.afip.api.BuscaOcorrencias;
import br.com.selteren.cpmtracking.afip.api.BuscaPontos;
import br.com.selteren.cpmtracking.afip.api.InicioRotaRejeitada;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.afip.bean.FotoPonto;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.service.EnviaAssinaturaJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaFotoPontoJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaPontoJobService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

import static br.com.selteren.cpmtracking.afip.TestSupport.envioSeguraOJob;
import static br.com.selteren.cpmtracking.afip.TestSupport.esperar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finishing a point and the route, occurrences, the signature, and the uploads that follow. */
@RunWith(RobolectricTestRunner.class)
public class FinalizarTest {

    /**
     * Set again in each setUp; the tests read the local models and the permission shadow through
     * it.
     */
    private Application app;

    /** The courier took route movement 600 (ROTA 02: point 2001 collects, 2009 ends the route; odometer 12000). */
    @Before
    public void setUp() {
        // The backend is started once and then reset, so every test begins from the same server
        // data, with no rows left over from the test before.
        BackendServer.ensureStarted();
        BackendServer.reset();
        TestSupport.logado();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A listener that ignores the loading and finish callbacks, since run() is called directly
        // and each step has ended once the call returns.
        ListenerOnRun nada = new ListenerOnRun() {
            public void onLoading(Bundle b) { }
            public void onFinish(Bundle b) { }
        };
        // Each run() call executes on the test thread, so the route start, its points and the
        // occurrences are stored before any screen opens.
        new InicioRotaRejeitada("600", 1, 1, "11999990000", "JOAO SILVA", "", "", app, nada).run();
        new BuscaPontos(600, 0, app, nada).run();
        new BuscaOcorrencias(1, app, nada).run();
    }

    @Test
    public void pontoFinalizadoComAssinaturaChegaInteiroAoBackend() throws Exception {
        // The label row is written straight to the local table with the point's idRotaPonto, so
        // the point upload must pick it up and send it under "itens".
        Ponto ponto = PontoModel.getPontoByIdSol(app, 2001);
        Objeto obj = new Objeto(); // a label collected at the point, as Coleta stores it
        obj.setNumObjeto("ETQ9001");
        obj.setIdSol(2001);
        obj.setIdRotaPonto(ponto.getIdRotaPonto());
        obj.setTipo(2);
        obj.setSituacao(2);
        obj.setTipoMaterial(1);
        obj.setDtLeitura("01012025100000");
        obj.setOperacaoMobileObjeto("01012025100000_ETQ9001_11999990000");
        ObjetoModel.inserir(app, obj);

        // The controller is kept, not just the activity, because the test recreates the screen and
        // covers it with the camera.
        ActivityController<FinalizarPonto> controle = controlador(2001);
        FinalizarPonto tela = controle.get();
        ((EditText) tela.findViewById(R.id.editNome)).setText("ANA LIMA");
        tela.findViewById(R.id.btnAssinar).performClick();
        devolverImagem(tela);
        tela = controle.recreate().get(); // the phone turns after signing
        // The button stays enabled after recreation only if the signature taken before the turn
        // was kept.
        assertTrue(tela.findViewById(R.id.btnFinalizar).isEnabled());
        fotoComTelaCoberta(controle, R.id.btnFotoPonto);
        tela.findViewById(R.id.btnFinalizar).performClick(); // at once, before the location client is connected again
        // The finish work runs off the main thread, so the test polls until the screen calls
        // finish.
        esperar(tela::isFinishing);

        enviarPontoAssinaturaEFoto();

        // Checks that the name, the collected label, the signature sharing the point's
        // operacaoMobile key and both rejoined images arrived complete.
        JSONObject estado = BackendServer.state();
        JSONObject pt = estado.getJSONArray("pontos").getJSONObject(0);
        assertEquals("ANA LIMA", pt.getString("nomeRecebe"));
        assertEquals("ETQ9001", pt.getJSONArray("itens").getJSONObject(0).getString("etiqueta"));
        JSONObject ass = estado.getJSONArray("assinaturas").getJSONObject(0);
        assertEquals(pt.getString("operacaoMobile"), ass.getString("operacaoMobile"));
        assertJpegInteiro(ass);
        assertJpegInteiro(estado.getJSONArray("fotos").getJSONObject(0));
    }

    /** The upload jobs keep the system's job until their sending ends; a new start sends nothing twice. */
    @Test
    public void enviosSeguramOJobAteTerminar() {
        // Situation 3 is the value the other tests read as a finished point, so the point job has
        // something to send.
        Ponto ponto = PontoModel.getPontoByIdSol(app, 2001);
        ponto.setSituacao(3);
        PontoModel.atualizar(app, ponto);
        // A single-part signature (part 1 of 1), so the signature job has exactly one row to
        // upload and delete.
        AssinaturaPonto parte = new AssinaturaPonto();
        parte.setIdSol(2001);
        parte.setParte(1);
        parte.setPartes(1);
        parte.setAssinatura("QUJD");
        AssinaturaPontoModel.inserir(app, parte);

        // The condition passed in reports the signature table as empty, which means its one row
        // was sent and removed.
        envioSeguraOJob(EnviaPontoJobService.class, EnviaAssinaturaJobService.class,
                () -> AssinaturaPontoModel.listarTodos(app).isEmpty(), "syncMovimentacoes_v7.php");
    }

    @Test
    public void finalizarSemAssinaturaRecusado() throws Exception {
        // The finish button starts disabled, with no signature taken yet.
        FinalizarPonto tela = abrir(2001);
        Button finalizar = tela.findViewById(R.id.btnFinalizar);
        assertFalse(finalizar.isEnabled());
        ((EditText) tela.findViewById(R.id.editNome)).setText("ANA LIMA");
        tela.findViewById(R.id.btnAssinar).performClick();
        devolverImagem(tela);
        tela.findViewById(R.id.btnExcluirAssinatura).performClick();
        finalizar.performClick(); // still enabled after the signature was removed

        // Refusal leaves no trace: no toast other than the warning, the point not at situation 3,
        // no signature rows and the screen still open.
        assertEquals("Assinatura é obrigatória", ShadowToast.getTextOfLatestToast());
        assertNotEquals(3, PontoModel.getPontoByIdSol(app, 2001).getSituacao());
        assertTrue(AssinaturaPontoModel.listarTodos(app).isEmpty());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void rotaFinalizadaSoComOdometroValido() throws Exception {
        FinalizarPonto tela = abrir(2009);
        ((EditText) tela.findViewById(R.id.editNome)).setText("ANA LIMA");
        tela.findViewById(R.id.btnAssinar).performClick();
        devolverImagem(tela);
        EditText odometro = tela.findViewById(R.id.editOdometro);
        Button fimRota = tela.findViewById(R.id.btnFinalizarRota);

        // 11990 is below the initial odometer of 12000, so the error is set on the field itself
        // and no toast is shown.
        odometro.setText("11990");
        fimRota.performClick();
        assertEquals("Odometro final não pode ser menor que odometro inicial", odometro.getError().toString());
        odometro.setText("12200"); // 200 km, above kmLimite 120
        fimRota.performClick();
        assertEquals("Odometro exede o limite de 120 km's", ShadowToast.getTextOfLatestToast());
        assertNotEquals(3, PontoModel.getPontoByIdSol(app, 2009).getSituacao());

        // 12100 - 12000 = 100 km, which passes the 120 km limit but exceeds the planned 60, so a
        // confirmation dialog comes first.
        odometro.setText("12100"); // 100 km, above mtsTotal 60: asks before finishing
        fimRota.performClick();
        // The dialog is posted to the main looper, so it is idled before the dialog is read.
        shadowOf(app.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(tela::isFinishing);
        // After the route ends the stored movement id is reset to 0.
        assertEquals(0, TestSupport.prefs().getInt("idMov", -1));

        // Only the point job is run, since this test checks just the closed movement on the
        // server.
        rodar(EnviaPontoJobService.class);
        esperar(() -> !BackendServer.received("syncMovimentacoes_v7.php").isEmpty());
        JSONArray movs = BackendServer.state().getJSONArray("movimentacoes");
        // The backend may hold other movements, so the loop looks for id 600 and checks its status
        // and final odometer.
        for (int i = 0; i < movs.length(); i++) {
            if (movs.getJSONObject(i).getInt("idMov") == 600) {
                assertEquals("fechada", movs.getJSONObject(i).getString("status"));
                assertEquals("12100", movs.getJSONObject(i).getString("odometroFinal"));
                return;
            }
        }
        // Reached only when no movement 600 came back from the backend.
        throw new AssertionError("movimentação 600 ausente");
    }

    /** Within the planned distance the route ends on the tap, here right after the photo. */
    @Test
    public void rotaFinalizadaLogoAposAFotoLevaAssinaturaEFotoInteiras() throws Exception {
        // Point 2009 is the route's last point, so this uses the finish-route button instead of
        // the point one.
        ActivityController<FinalizarPonto> controle = controlador(2009);
        FinalizarPonto tela = controle.get();
        ((EditText) tela.findViewById(R.id.editNome)).setText("ANA LIMA");
        tela.findViewById(R.id.btnAssinar).performClick();
        devolverImagem(tela);
        ((EditText) tela.findViewById(R.id.editOdometro)).setText("12050"); // 50 km, within mtsTotal 60
        fotoComTelaCoberta(controle, R.id.btnFotoPonto);
        tela.findViewById(R.id.btnFinalizarRota).performClick(); // before the location client is connected again
        esperar(tela::isFinishing);

        enviarPontoAssinaturaEFoto();
        assertJpegInteiro(BackendServer.state().getJSONArray("assinaturas").getJSONObject(0));
        assertJpegInteiro(BackendServer.state().getJSONArray("fotos").getJSONObject(0));
    }

    @Test
    public void ocorrenciaComFotoChegaInteira() throws Exception {
        // setup() takes the screen through create, start and resume, so the buttons are live
        // before the photo.
        ActivityController<InserirOcorrencia> controle = Robolectric.buildActivity(InserirOcorrencia.class, ocorrencia()).setup();
        InserirOcorrencia tela = controle.get();
        fotoComTelaCoberta(controle, R.id.btnFoto);
        ((Spinner) tela.findViewById(R.id.spinnerOcorrencia)).setSelection(1); // Cliente ausente
        tela.findViewById(R.id.btnFinalizar).performClick(); // at once, before the location client is connected again
        esperar(tela::isFinishing);
        Ponto ponto = PontoModel.getPontoByIdSol(app, 2001);
        // Recording the occurrence finishes the point (situation 3) with the id of the chosen
        // item.
        assertEquals(3, ponto.getSituacao());
        assertEquals(1, ponto.getIdOcorrencia());

        // Only the photo job is run; the wait ends when every photo part has been sent and removed
        // locally.
        rodar(EnviaFotoPontoJobService.class);
        esperar(() -> FotoPontoModel.listarTodos(app).isEmpty());
        JSONObject foto = BackendServer.state().getJSONArray("fotos").getJSONObject(0);
        assertEquals("1", foto.getString("tipoFoto"));
        // The MIME decoder accepts line breaks that the point's stored text may contain, while the
        // backend's text must decode as strict base64; the bytes must match exactly.
        assertArrayEquals(Base64.getMimeDecoder().decode(ponto.getFoto()), Base64.getDecoder().decode(foto.getString("base64")));
    }

    /** Finished first without location permission, then the phone turns: the occurrence keeps its photo, stored once. */
    @Test
    public void ocorrenciaGuardaAFotoAoGirar() throws Exception {
        ActivityController<InserirOcorrencia> controle = Robolectric.buildActivity(InserirOcorrencia.class, ocorrencia()).setup();
        controle.get().findViewById(R.id.btnFoto).performClick();
        devolverImagem(controle.get());
        // The point's photo text is saved before the failed finish, to prove later that the
        // recreation neither lost nor changed it.
        String foto = PontoModel.getPontoByIdSol(app, 2001).getFoto();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((Spinner) controle.get().findViewById(R.id.spinnerOcorrencia)).setSelection(1);
        controle.get().findViewById(R.id.btnFinalizar).performClick();
        // With location denied, the finish stops before any photo part is stored.
        assertTrue(FotoPontoModel.listarTodos(app).isEmpty()); // location is asked for first
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen is recreated as on a turn, and the spinner choice is made again because the
        // new instance starts fresh.
        InserirOcorrencia tela = controle.recreate().get();
        ((Spinner) tela.findViewById(R.id.spinnerOcorrencia)).setSelection(1);
        tela.findViewById(R.id.btnFinalizar).performClick();
        esperar(tela::isFinishing);
        // The parts, joined in the order the model lists them, must rebuild the photo text
        // exactly, which fails if it were split and stored twice.
        assertEquals(foto, PontoModel.getPontoByIdSol(app, 2001).getFoto());
        StringBuilder partes = new StringBuilder();
        for (FotoPonto parte : FotoPontoModel.listarTodos(app)) {
            partes.append(parte.getFoto());
        }
        assertEquals(foto, partes.toString());
    }

    /** An occurrence recorded with a photo from the finish screen, then corrected without one: the photo is stored once. */
    @Test
    public void ocorrenciaCorrigidaSemFotoGuardaAFotoUmaVez() throws Exception {
        // The loop runs twice: the first pass records the occurrence with a photo, the second
        // corrects it without one.
        ActivityController<FinalizarPonto> fim = controlador(2001);
        for (int vez = 0; vez < 2; vez++) {
            fim.get().findViewById(R.id.btnOcorrencia).performClick();
            // The intent the finish screen started is reused, so InserirOcorrencia gets the same
            // extras as on a device.
            Intent it = shadowOf(fim.get()).getNextStartedActivity();
            // The finish screen is stopped while the occurrence screen is in front, and restarted
            // after it closes, as the system would do.
            fim.pause().stop();
            ActivityController<InserirOcorrencia> oc = Robolectric.buildActivity(InserirOcorrencia.class, it).setup();
            if (vez == 0) {
                fotoComTelaCoberta(oc, R.id.btnFoto);
            }
            ((Spinner) oc.get().findViewById(R.id.spinnerOcorrencia)).setSelection(1);
            oc.get().findViewById(R.id.btnFinalizar).performClick();
            assertTrue(oc.get().isFinishing());
            fim.restart().resume();
        }
        // The exact part count left after both passes is asserted, so a second copy of the photo's
        // parts would fail it.
        assertEquals(15, FotoPontoModel.listarTodos(app).size());
    }

    /**
     * On the route's last point the occurrence list asks the final odometer and hands it back,
     * also when the phone turns while it asks.
     */
    @Test
    public void ocorrenciaDoFimDaRotaPedeOdometro() {
        FinalizarPonto tela = abrir(2009);
        tela.findViewById(R.id.btnOcorrencia).performClick();
        // On the last point, the occurrence button opens the occurrence list instead of the
        // occurrence form.
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(ListaOcorrencias.class.getName(), it.getComponent().getClassName());
        ActivityController<ListaOcorrencias> controle = Robolectric.buildActivity(ListaOcorrencias.class, it).setup();
        ((ListView) controle.get().findViewById(R.id.listaOcorrencia)).performItemClick(null, 1, 3); // Veículo com defeito
        shadowOf(app.getMainLooper()).idle();
        // The list is recreated while the odometer dialog is open; the dialog read next must be
        // the one the new instance shows.
        ListaOcorrencias lista = controle.recreate().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText odometro = dialog.findViewById(R.id.editOdometro);
        odometro.setText("11990"); // below the initial 12000: the error stays in view
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();
        // A value below the initial odometer keeps the dialog open, with the error on its field,
        // instead of dismissing it.
        assertTrue(dialog.isShowing());
        assertEquals("Odometro final não pode ser menor que odometro inicial", odometro.getError().toString());
        odometro.setText("12030");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();

        // 12030 is accepted: the list closes and the point keeps occurrence 3 with that final
        // odometer.
        assertTrue(lista.isFinishing());
        Ponto ponto = PontoModel.getPontoByIdSol(app, 2009);
        assertEquals(3, ponto.getIdOcorrencia());
        assertEquals("12030", ponto.getOdometroFinal());
    }

    @Test
    public void assinaturaDesenhadaVoltaComoArquivo() {
        // The path and file extras name where the signature screen must write its image; the
        // result hands back the full path in "arquivo".
        Intent it = new Intent(app, Assinatura.class).putExtra("path", app.getFilesDir() + "/").putExtra("file", "ass1");
        Assinatura tela = Robolectric.buildActivity(Assinatura.class, it).setup().get();
        // Confirming an empty pad shows the warning and leaves the screen open.
        shadowOf(tela).clickMenuItem(R.id.actionConfirmar);
        assertEquals("É necessário coletar uma assinatura para prosseguir.", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());

        View pad = tela.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // Down, move and up events, 50 ms apart, draw one stroke so the pad is no longer empty.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 40, 0));
        shadowOf(tela).clickMenuItem(R.id.actionConfirmar);

        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        // The returned file must exist with content, which shows the drawing was written out.
        assertTrue(new File(shadowOf(tela).getResultIntent().getStringExtra("arquivo")).length() > 0);
    }

    private FinalizarPonto abrir(int idSol) {
        return controlador(idSol).get();
    }

    /**
     * The point object read from the database goes in as the "ponto" extra, the way the finish
     * screen is opened elsewhere.
     */
    private ActivityController<FinalizarPonto> controlador(int idSol) {
        Intent it = new Intent(app, FinalizarPonto.class).putExtra("ponto", PontoModel.getPontoByIdSol(app, idSol));
        return Robolectric.buildActivity(FinalizarPonto.class, it).setup();
    }

    /** An occurrence at point 2001, as IndexPonto opens it. */
    private Intent ocorrencia() {
        return new Intent(app, InserirOcorrencia.class).putExtra("ponto", PontoModel.getPontoByIdSol(app, 2001))
                .putExtra("origem", 1).putExtra("tipo", 1);
    }

    /** The camera covers the screen while it runs: the screen stops, then starts again and gets the picture. */
    private static void fotoComTelaCoberta(ActivityController<?> controle, int botao) throws Exception {
        // The click starts the camera request; pause, stop and restart then mimic the camera
        // covering the screen.
        controle.get().findViewById(botao).performClick();
        controle.pause().stop().restart();
        // The result is delivered while the screen is started but not yet resumed, and only then
        // is it resumed, matching the platform order in which the result arrives before onResume.
        devolverImagem(controle.get());
        controle.resume();
    }

    /** A rejoined image from the backend is whole: it ends with the JPEG end marker. */
    private static void assertJpegInteiro(JSONObject imagem) throws Exception {
        // If the image had lost its last parts when rejoined, its final two bytes would not be the
        // marker.
        byte[] jpeg = Base64.getDecoder().decode(imagem.getString("base64"));
        // Formatter renders a negative byte as its unsigned value, so bytes -1 and -39 become "ff"
        // and "d9", giving "ffd9".
        assertEquals("ffd9", String.format("%02x%02x", jpeg[jpeg.length - 2], jpeg[jpeg.length - 1]));
    }

    /** What Assinatura or CameraActivity gives back: a small real image where they write it. */
    private static void devolverImagem(Activity tela) throws Exception {
        // The pending request's extras name the file the screen will read, so the image is written
        // under external storage at exactly that path.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        File arquivo = new File(Environment.getExternalStorageDirectory() + pedido.intent.getStringExtra("path")
                + pedido.intent.getStringExtra("file"));
        arquivo.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.fillRect(0, 0, 160, 90);
        g.setColor(java.awt.Color.BLUE);
        g.drawLine(10, 70, 150, 15);
        // A 160x90 PNG with a white fill and a blue line is enough to be a real image that
        // decodes.
        ImageIO.write(img, "png", arquivo);
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("arquivo", arquivo.getPath()));
    }

    /** The jobs send the point, then its signature and photo parts. */
    private void enviarPontoAssinaturaEFoto() {
        // The point goes first; the signature and photo jobs run after it, each waited on until
        // its local table is empty.
        rodar(EnviaPontoJobService.class);
        esperar(() -> !BackendServer.received("syncMovimentacoes_v7.php").isEmpty());
        rodar(EnviaAssinaturaJobService.class);
        esperar(() -> AssinaturaPontoModel.listarTodos(app).isEmpty());
        rodar(EnviaFotoPontoJobService.class);
        esperar(() -> FotoPontoModel.listarTodos(app).isEmpty());
    }

    private static void rodar(Class<? extends JobService> job) {
        // The job is called with null parameters, and the test then polls for the effect instead
        // of trusting the return value.
        Robolectric.buildService(job).create().get().onStartJob(null);
    }
}
