/*
 * Robolectric tests of the work done at one point: the TipoMaterialActivity hub, collection
 * (Coleta), delivery of objects (Entrega) and of laudos (EntregaLaudos), barcode reading, and the
 * camera and photo review flow. setUp runs the API calls synchronously to take route movement 600,
 * download its points and occurrences, and load point 2001. Scanning is simulated: the screen
 * opens BarcodeScanner, and the test hands the screen a result holding the code. Dialogs are read
 * after idling the main looper, and screens opened from the application context are found through
 * a fallback in proximaTela.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import br.com.selteren.cpmtracking.afip.FinalizarPonto;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.afip.activity.camera.PhotoPreviewActivity;
import br.com.selteren.cpmtracking.afip.api.BuscaOcorrencias;
import br.com.selteren.cpmtracking.afip.api.BuscaPontos;
import br.com.selteren.cpmtracking.afip.api.InicioRotaRejeitada;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.FotoObjetoModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import stubs.backend.BackendServer;

import static br.com.selteren.cpmtracking.afip.TestSupport.esperar;
import static br.com.selteren.cpmtracking.afip.TestSupport.logado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** At the point: the material hub, collecting, delivering (objects and laudos), scanning and the object's photo. */
@RunWith(RobolectricTestRunner.class)
public class PontoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A listener that ignores every callback: the API calls in setUp run synchronously through
     * run(), and their results are read from the models afterwards.
     */
    private final ListenerOnRun nada = new ListenerOnRun() {
        @Override
        public void onLoading(Bundle bundle) {
        }

        @Override
        public void onFinish(Bundle bundle) {
        }
    };
    /** HOSPITAL SUL (idSol 2001) of route 600: collection and delivery, 1 volume expected. */
    private Ponto ponto;

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        BackendServer.reset();
        logado();
        // Takes movement 600 and stamps it with the same coordinates that RotasTest uses.
        new InicioRotaRejeitada("600", 1, 1, "11999990000", "JOAO SILVA", "-23.55", "-46.63", app, nada).run();
        // Downloads the points of movement 600 into the local table, including point 2001, which
        // the tests load next.
        new BuscaPontos(600, 0, app, nada).run();
        // Loads the occurrence list; the finish dialog's spinner draws its choices from it.
        new BuscaOcorrencias(1, app, nada).run();
        ponto = PontoModel.getPontoByIdSol(app, 2001);
        // Camera and storage permissions let the scanner, camera and photo screens run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Idles the main looper first, so a dialog posted from a click is shown before it is looked
     * up. The latest dialog may already be dismissed; the rotation test relies on this when it
     * checks isShowing.
     */
    private AlertDialog dialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Some screens start activities through the application context rather than the activity, so
     * the application's queue is checked when the activity's is empty; either call consumes the
     * intent.
     */
    private Intent proximaTela(Activity tela) {
        Intent it = shadowOf(tela).getNextStartedActivity();
        return it != null ? it : shadowOf(app).getNextStartedActivity();
    }

    /** The scanner screen the caller opened reads a code (the camera shadow gives none). */
    private void lerCodigo(Activity tela, String codigo) {
        // The scanner intent must be the next start still pending, so callers press the reading
        // button just before this helper.
        Intent scanner = proximaTela(tela);
        assertEquals(BarcodeScanner.class.getName(), scanner.getComponent().getClassName());
        // The result repeats the origem extra the screen put on the scanner intent, together with
        // the code, and it is delivered to the screen that asked; idling then runs whatever the
        // result handler posted, such as a temperature dialog.
        shadowOf(tela).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("origem", scanner.getIntExtra("origem", 0)).putExtra("scanResult", codigo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills in the temperature of the latest dialog and presses OK. It does not check that the
     * dialog closed; callers assert that where it matters.
     */
    private void confirmarTemperatura(String temperatura) {
        AlertDialog d = dialogo();
        ((EditText) d.findViewById(R.id.editTemperatura)).setText(temperatura);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reloads point 2001 from the database on each call, so the screen gets the point as earlier
     * steps left it, not the copy taken in setUp.
     */
    private Intent intent(Class<?> tela, int tipoMaterial) {
        return new Intent(app, tela).putExtra("ponto", PontoModel.getPontoByIdSol(app, 2001)).putExtra("tipoMaterial", tipoMaterial);
    }

    /** A pickup of another point waiting for delivery, as FinalizarPonto copies it. */
    private void pendente(int id, String numObjeto, int tipoMaterial) {
        // Creates a record at another point (idSol 1001), which the delivery screens list as
        // pending. The delivery test checks that the delivered object keeps 1001 as its
        // idSolOrigem.
        ObjetoEntrega e = new ObjetoEntrega();
        e.set_id(id);
        e.setNumObjeto(numObjeto);
        e.setIdSol(1001);
        e.setTipo(1);
        e.setSituacao(1);
        e.setTipoMaterial(tipoMaterial);
        ObjetoEntregaModel.inserir(app, e);
    }

    @Test
    public void coletaPorLeituraEPorDigitacaoComTemperatura() {
        // Material type 2 is the frozen kind here: its reading asks for a temperature that must be
        // negative.
        Coleta tela = Robolectric.buildActivity(Coleta.class, intent(Coleta.class, 2)).setup().get();
        tela.findViewById(R.id.btnLeitura).performClick();

        // The scanner itself starts on the camera shadow: title from the caller, landscape.
        Intent scanner = shadowOf(tela).peekNextStartedActivity();
        // Starting the scanner from the captured intent checks that it takes its toolbar title
        // from the caller and locks itself to landscape.
        BarcodeScanner leitor = Robolectric.buildActivity(BarcodeScanner.class, scanner).setup().get();
        assertEquals("Coleta", ((Toolbar) leitor.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, leitor.getRequestedOrientation());

        // Frozen: the field starts with "-", two decimals at most.
        lerCodigo(tela, "CONG01");
        EditText temperatura = dialogo().findViewById(R.id.editTemperatura);
        assertEquals("-", temperatura.getText().toString());
        // Appending one character at a time exercises the field's per-keystroke handling. The
        // stored value, -5.12, shows that the third decimal of "5.123" does not survive.
        for (char c : "5.123".toCharArray()) {
            temperatura.append(String.valueOf(c));
        }
        // dialogo returns the same temperature dialog, now filled in; confirming stores the object
        // and shows the success toast.
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Objeto registrado com sucesso..", ShadowToast.getTextOfLatestToast());
        Objeto lido = ObjetoModel.getObjetoByNumObjeto(app, "CONG01");
        assertEquals("-5.12", lido.getTemperaturaColeta());
        assertEquals(2, lido.getTipoMaterial());
        assertEquals(2001, lido.getIdSol());

        // Typed by hand: an empty code and a temperature out of range keep the dialog open.
        shadowOf(tela).clickMenuItem(R.id.actionLeituraManual);
        AlertDialog d = dialogo();
        EditText codigo = d.findViewById(R.id.editCodigo);
        // Pressing OK with an empty code sets an error on the code field instead of saving.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Cógido obrigatório", codigo.getError().toString());
        codigo.setText("CONG02");
        // "5" is positive, so it is refused for this material: the field gets an error and the
        // dialog stays open. "-18" is then accepted and stored as "-18.0", parsed as a number and
        // written back.
        confirmarTemperatura("5");
        assertEquals("Temperatura Inválida", ((EditText) d.findViewById(R.id.editTemperatura)).getError().toString());
        assertTrue(d.isShowing());
        confirmarTemperatura("-18");

        assertEquals("-18.0", ObjetoModel.getObjetoByNumObjeto(app, "CONG02").getTemperaturaColeta());
        // The counter and the list both show the two collected objects, CONG01 and CONG02.
        assertEquals("2", ((TextView) tela.findViewById(R.id.textQtdeRealizados)).getText().toString());
        assertEquals(2, ((ListView) tela.findViewById(R.id.listaObjetos)).getAdapter().getCount());
    }

    @Test
    public void entregaPorLeituraEPelaListaDePendentes() {
        // Two pending deliveries of material type 0, both collected at point 1001.
        pendente(1, "ENT001", 0);
        pendente(2, "ENT002", 0);
        Entrega tela = Robolectric.buildActivity(Entrega.class, intent(Entrega.class, 0)).setup().get();

        tela.findViewById(R.id.btnLeitura).performClick();
        // A code with no pending record is refused with a toast and nothing is delivered.
        lerCodigo(tela, "NAOEXISTE");
        assertEquals("Número não encontrado. Tente novamente.", ShadowToast.getTextOfLatestToast());
        tela.findViewById(R.id.btnLeitura).performClick();
        lerCodigo(tela, "ENT001");
        assertEquals("Objeto entregue com sucesso.", ShadowToast.getTextOfLatestToast());

        // By hand: the pending list, then the confirmation.
        shadowOf(tela).clickMenuItem(R.id.actionLeituraManual);
        // After ENT001 is delivered by scanning, the manual list shows only ENT002, so each
        // delivery removes its row from the pending list.
        ListView pendentes = dialogo().findViewById(R.id.listaObjetos);
        assertEquals(1, pendentes.getAdapter().getCount());
        // The row's view is built through the adapter and passed to performItemClick, which opens
        // a confirmation naming the label.
        pendentes.performItemClick(pendentes.getAdapter().getView(0, null, pendentes), 0, 0);
        AlertDialog confirma = dialogo();
        assertEquals("Confirma entrega da etiqueta ENT002?", shadowOf(confirma).getMessage().toString());
        confirma.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted after the confirmation, so the tables are up to date before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Each delivery removes its pending record and adds an object to this point: the query for
        // tipo 1, situacao 2 and material 0 returns the two deliveries.
        assertTrue(ObjetoEntregaModel.listaObjetos(app).isEmpty());
        List<Objeto> entregues = ObjetoModel.listaObjetoByPontoTipoSituacaoAndTipoMaterial(app, ponto, 1, 2, 0);
        assertEquals(2, entregues.size());
        // The second delivered object, ENT002, keeps the collecting point's idSol, 1001, as its
        // origin.
        assertEquals(1001, entregues.get(1).getIdSolOrigem());
        assertEquals("2", ((TextView) tela.findViewById(R.id.textQtdeRealizados)).getText().toString());
    }

    @Test
    public void hubAbreAsTelasEContaEntreguesColetadosELaudos() {
        // With coleta set to 0 and saved, the hub treats the point as delivery only, so its
        // toolbar reads "Entrega".
        ponto.setColeta(0);
        PontoModel.atualizar(app, ponto);
        pendente(1, "AMB001", 1);
        pendente(2, "AMB002", 1);
        ActivityController<TipoMaterialActivity> hub = Robolectric.buildActivity(TipoMaterialActivity.class,
                new Intent(app, TipoMaterialActivity.class).putExtra("ponto", ponto)).setup();
        TipoMaterialActivity tela = hub.get();
        assertEquals("Entrega", ((Toolbar) tela.findViewById(R.id.toolbar)).getTitle().toString());
        // The Ambiente tile counts the two pending objects of type 1; the text keeps its trailing
        // space.
        assertEquals("2 itens coletados ", ((TextView) tela.findViewById(R.id.txtQtdAmbienteEntregue)).getText().toString());

        // Each delivery goes through Entrega, opened by the Ambiente tile.
        for (String codigo : new String[]{"AMB001", "AMB002"}) {
            // The Ambiente tile opens Entrega with tipoMaterial 1, and that delivery asks for a
            // temperature, which "20" satisfies.
            tela.findViewById(R.id.buttonAmbiente).performClick();
            Intent aberta = proximaTela(tela);
            assertEquals(Entrega.class.getName(), aberta.getComponent().getClassName());
            assertEquals(1, aberta.getIntExtra("tipoMaterial", -1));
            Entrega entrega = Robolectric.buildActivity(Entrega.class, aberta).setup().get();
            entrega.findViewById(R.id.btnLeitura).performClick();
            lerCodigo(entrega, codigo);
            confirmarTemperatura("20");
            // Pausing and resuming the hub makes it recount, as it would when the user returns
            // from Entrega.
            hub.pause().resume();
        }
        // The Laudos tile opens EntregaLaudos with tipoMaterial 4; a laudo is registered straight
        // from its code, with no pending record.
        tela.findViewById(R.id.buttonLaudos).performClick();
        Intent aberta = proximaTela(tela);
        assertEquals(4, aberta.getIntExtra("tipoMaterial", -1));
        EntregaLaudos laudos = Robolectric.buildActivity(EntregaLaudos.class, aberta).setup().get();
        laudos.findViewById(R.id.btnLeitura).performClick();
        lerCodigo(laudos, "LAU01");
        assertEquals("Laudo registrado com sucesso.", ShadowToast.getTextOfLatestToast());
        hub.pause().resume();

        // Nothing left pending: the delivered counts still show.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.mViewAmbiente).getVisibility());
        assertEquals("2 itens entregues ", ((TextView) tela.findViewById(R.id.txtQtdAmbienteEscaneado)).getText().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.txtQtdAmbienteEntregue).getVisibility());
        assertEquals("1 laudo entregue ", ((TextView) tela.findViewById(R.id.txtQtdLaudosEscaneado)).getText().toString());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.mViewLaudos).getVisibility());
    }

    @Test
    public void finalizarComVolumeParcialPedeAOcorrencia() {
        TipoMaterialActivity tela = Robolectric.buildActivity(TipoMaterialActivity.class,
                new Intent(app, TipoMaterialActivity.class).putExtra("ponto", ponto)).setup().get();
        // Point 2001 expects one volume and nothing has been read, so finishing opens a dialog
        // that asks for an occurrence. The dialog appears only after background work, hence the
        // wait.
        tela.findViewById(R.id.btnFinalizar).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog d = dialogo();
        ((Spinner) d.findViewById(R.id.spinnerOcorrencia)).setSelection(1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // FinalizarPonto is started from the application context, so the wait watches the
        // application's queue; proximaTela falls back to it.
        esperar(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FinalizarPonto.class.getName(), proximaTela(tela).getComponent().getClassName());
        Ponto salvo = PontoModel.getPontoByIdSol(app, 2001);
        assertEquals(8, salvo.getIdOcorrVolume());
        assertEquals("Volume divergente", salvo.getOcorrVolume());
    }

    @Test
    public void fotoDoObjetoColetadoChegaAColeta() throws Exception {
        // Material type 0: after the code is read, Coleta goes on to the camera for the object
        // just collected.
        Coleta tela = Robolectric.buildActivity(Coleta.class, intent(Coleta.class, 0)).setup().get();
        tela.findViewById(R.id.btnLeitura).performClick();
        lerCodigo(tela, "FOTO01");

        // The object just collected opens the camera; its picture goes to the review screen.
        Intent camera = proximaTela(tela);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The user leaves and comes back before shooting: one live preview, not a stale one too.
        CameraActivity cameraTela = Robolectric.buildActivity(CameraActivity.class, camera).setup().pause().resume().get();
        // After a pause and resume the preview frame holds exactly one child; a stale preview left
        // behind would make it two.
        assertEquals(1, ((FrameLayout) cameraTela.findViewById(R.id.camera_preview)).getChildCount());
        cameraTela.findViewById(R.id.button_capture).performClick();
        Intent revisao = proximaTela(cameraTela);
        assertEquals(PhotoPreviewActivity.class.getName(), revisao.getComponent().getClassName());
        // The camera shadow wrote an empty picture: put a real one in its place.
        try (FileOutputStream fos = new FileOutputStream(revisao.getStringExtra("arquivo"))) {
            // A 64×48 JPEG written at quality 90; its width, 64, is checked at the end to prove
            // the dialog shows this very picture.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, revisao).setup().get();
        // Saving in the review screen sets its result; the test passes that result to Coleta
        // itself, under the camera intent's request.
        preview.findViewById(R.id.btnSalvar).performClick();
        // FLAG_ACTIVITY_FORWARD_RESULT: the review's answer goes to Coleta.
        shadowOf(tela).receiveResult(camera, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Coleta saves the picture in the object's foto field and in FotoObjeto rows tied to the
        // object's operacaoMobileObjeto; the test expects exactly 15 such rows.
        assertEquals("Foto registrada com sucesso..", ShadowToast.getTextOfLatestToast());
        Objeto objeto = ObjetoModel.getObjetoByNumObjeto(app, "FOTO01");
        assertTrue(objeto.getFoto().length() > 0);
        assertEquals(15, FotoObjetoModel.listaByNumObjetoOperacaoMobile(app, "FOTO01", objeto.getOperacaoMobileObjeto()).size());
        // The photo is saved on the object's own row, not on a second one.
        assertEquals(1, ObjetoModel.listaObjetosByIdSol(app, 2001).size());
        ListView lista = tela.findViewById(R.id.listaObjetos);
        assertEquals(1, lista.getAdapter().getCount());

        // A tap on the row shows the photo, titled with the object's number.
        lista.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("FOTO01", shadowOf(dialogo).getTitle().toString());
        Bitmap foto = ((BitmapDrawable) ((ImageView) dialogo.findViewById(R.id.imgFoto)).getDrawable()).getBitmap();
        assertEquals(64, foto.getWidth());
    }

    /** A dialog left open while its screen is recreated (rotation) closes rather than answer the destroyed screen. */
    @Test
    public void dialogoAbertoNaRotacaoFecha() {
        // Material type 1, with the manual reading dialog opened from the menu.
        ActivityController<Coleta> coleta = Robolectric.buildActivity(Coleta.class, intent(Coleta.class, 1)).setup();
        shadowOf(coleta.get()).clickMenuItem(R.id.actionLeituraManual);
        assertTrue(dialogo().isShowing());
        // recreate destroys the screen and builds a new one; dialogo still returns the old dialog,
        // which must no longer be showing.
        coleta.recreate();
        assertFalse(dialogo().isShowing());

        ActivityController<TipoMaterialActivity> hub = Robolectric.buildActivity(TipoMaterialActivity.class,
                new Intent(app, TipoMaterialActivity.class).putExtra("ponto", ponto)).setup();
        hub.get().findViewById(R.id.btnFinalizar).performClick();
        // The finish dialog with the occurrence spinner appears only after background work, so the
        // test waits for it before recreating the hub.
        esperar(() -> dialogo().findViewById(R.id.spinnerOcorrencia) != null);
        hub.recreate();
        assertFalse(dialogo().isShowing());
    }
}
