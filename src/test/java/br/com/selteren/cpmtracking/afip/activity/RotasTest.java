/*
 * Robolectric tests of route handling up to arrival at a point: choosing a route from the backend
 * list, receiving one by movement code, starting one, rejecting one, updating the app, and
 * listing, arriving at and starting the service of its points. setUp resets the backend, logs in,
 * grants location and storage permissions, and sets a last known GPS fix. Screens that stamp
 * positions read that fix, and the tests compare against LAT and LON. The helpers wait for results
 * that arrive asynchronously: the next activity started through the application (kept in aberta),
 * a given toast, or the latest dialog.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import br.com.selteren.cpmtracking.afip.InicioRota;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.download.DownloadActivity;
import br.com.selteren.cpmtracking.afip.api.BuscaPontos;
import br.com.selteren.cpmtracking.afip.api.InicioRotaRejeitada;
import br.com.selteren.cpmtracking.afip.api.ListenerOnRun;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.bean.Rota;
import br.com.selteren.cpmtracking.afip.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import stubs.backend.BackendServer;

import static br.com.selteren.cpmtracking.afip.TestSupport.esperar;
import static br.com.selteren.cpmtracking.afip.TestSupport.logado;
import static br.com.selteren.cpmtracking.afip.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes and points: choose, receive, start and reject a route; list, arrive at and open its points. */
@RunWith(RobolectricTestRunner.class)
public class RotasTest {

    /**
     * Built with String.valueOf from the same doubles as the GPS fix, so they match the text the
     * app sends and stores, such as "-23.55".
     */
    private static final String LAT = String.valueOf(-23.55), LON = String.valueOf(-46.63);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last intent found by proximaTela; tests read its extras after checking which screen it
     * opened.
     */
    private Intent aberta;

    private final ListenerOnRun nada = new ListenerOnRun() {
        @Override
        public void onLoading(Bundle bundle) {
        }

        @Override
        public void onFinish(Bundle bundle) {
        }
    };

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        BackendServer.reset();
        logado();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The shadow LocationManager returns this fix as the last known GPS position; it is what
        // gets stamped as latIni, lonIni and the point's latitudeInicio.
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(-23.55);
        local.setLongitude(-46.63);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
    }

    private String proximaTela() {
        // The assignment inside the lambda keeps the intent that ended the wait, because
        // getNextStartedActivity consumes it.
        esperar(() -> (aberta = shadowOf(app).getNextStartedActivity()) != null);
        // An implicit intent has no component, so its action is returned instead of a class name.
        return aberta.getComponent() == null ? aberta.getAction() : aberta.getComponent().getClassName();
    }

    private void esperarToast(String texto) {
        // Polls until the latest toast has exactly this text, for toasts shown after background
        // work.
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    private AlertDialog dialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Takes the rejected route movement 600 (ROTA 02 - ZONA SUL) as ListaRotas' menu does. */
    private void rotaAberta() {
        new InicioRotaRejeitada("600", 1, 1, "11999990000", "JOAO SILVA", LAT, LON, app, nada).run();
    }

    private ListaPontos listaPontos() {
        // Login's upload check has opened the points table before this screen, as in the app.
        PontoModel.listaPontosFinalizados(app);
        ListaPontos tela = Robolectric.buildActivity(ListaPontos.class).setup().get();
        // Waits for the load toast, so the list has been filled before the caller reads it.
        esperarToast("Roteiro carregado com sucesso.");
        return tela;
    }

    @Test
    public void listaAsRotasDoBackendEAbreAEscolhida() {
        // The route list is filled only once the backend answers; until then the adapter is null.
        ListaRotas tela = Robolectric.buildActivity(ListaRotas.class).setup().get();
        ListView lista = tela.findViewById(R.id.listaRota);
        esperar(() -> lista.getAdapter() != null);

        assertEquals(2, lista.getAdapter().getCount());
        TextView linha = lista.getAdapter().getView(0, null, lista).findViewById(R.id.textRota);
        assertEquals("ROTA 01 - CENTRO", linha.getText().toString());
        // The first row opens InicioRota with route id 10 as a serialized extra.
        lista.performItemClick(null, 0, 0);
        assertEquals(InicioRota.class.getName(), proximaTela());
        assertEquals(10, ((Rota) aberta.getSerializableExtra("rota")).get_id());
    }

    @Test
    public void versaoNovaLevaATelaDeAtualizacaoQueBaixaOApk() {
        String url = "http://127.0.0.1:8089/cpm.apk";
        // The backend reports a newer version, with the download link the app passes on as apkUrl.
        BackendServer.setData("versao", "{\"ultimaVersao\":\"2\",\"urlVersao\":\"" + url + "\"}");
        ListaRotas tela = Robolectric.buildActivity(ListaRotas.class).setup().get();

        // The list screen goes to DownloadActivity and finishes without ever requesting
        // buscaRotas.php.
        assertEquals(DownloadActivity.class.getName(), proximaTela());
        assertEquals(url, aberta.getStringExtra("apkUrl"));
        assertTrue(tela.isFinishing());
        assertTrue(BackendServer.received("buscaRotas.php").isEmpty());

        // Creating DownloadActivity enqueues exactly one DownloadManager request, for that link,
        // saved as file.apk in the Download folder.
        Robolectric.buildActivity(DownloadActivity.class, aberta).setup();
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        assertEquals(url, shadowOf(dm.getRequest(0)).getUri().toString());
        assertEquals("/mnt/sdcard/Download/file.apk", shadowOf(dm.getRequest(0)).getDestination().getPath());
    }

    @Test
    public void recebeRotaPeloCodigoERecusaCodigoDesconhecido() {
        ListaRotas tela = Robolectric.buildActivity(ListaRotas.class).setup().get();
        esperar(() -> ((ListView) tela.findViewById(R.id.listaRota)).getAdapter() != null);

        // Code 999 is refused with a toast and leaves idMov at 0; code 600 is then accepted and
        // opens ListaPontos.
        for (String codigo : new String[]{"999", "600"}) {
            shadowOf(tela).clickMenuItem(R.id.receberRota);
            AlertDialog d = dialogo();
            ((EditText) d.findViewById(R.id.editNumRota)).setText(codigo);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (codigo.equals("999")) {
                esperarToast("Erro! Código de movimentação incorreto.");
                assertEquals(0, prefs().getInt("idMov", 0));
            }
        }

        assertEquals(ListaPontos.class.getName(), proximaTela());
        assertEquals(600, prefs().getInt("idMov", 0));
        assertEquals("ROTA 02 - ZONA SUL", prefs().getString("rota", ""));
        // Index 1, because the refused 999 attempt was also posted to inicioRotaRejeitada.php and
        // is entry 0; the accepted request carries the setUp fix.
        Map<String, String> enviado = BackendServer.received("inicioRotaRejeitada.php").get(1);
        assertEquals(LAT, enviado.get("latIni"));
        assertEquals(LON, enviado.get("lonIni"));
    }

    @Test
    public void iniciarRotaGuardaOIdMovEAbreOsPontos() {
        Rota rota = new Rota();
        rota.set_id(10);
        rota.setIdRotaPonto(100);
        rota.setRota("ROTA 01 - CENTRO");
        InicioRota tela = Robolectric.buildActivity(InicioRota.class,
                new Intent(app, InicioRota.class).putExtra("rota", rota)).setup().get();
        ((EditText) tela.findViewById(R.id.editOdometro)).setText("12000");
        ((EditText) tela.findViewById(R.id.editPlaca)).setText("ABC1D23");
        // Sending the odometer and plate opens a confirmation; OK posts the start to
        // inicioRota_v5.php with the route id and the current position.
        tela.findViewById(R.id.btnEnviar).performClick();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(ListaPontos.class.getName(), proximaTela());
        // The movement id, 555, comes from the backend's answer, and the odometer is stored as
        // typed.
        assertEquals(555, prefs().getInt("idMov", 0));
        assertEquals("12000", prefs().getString("odometroInicial", ""));
        Map<String, String> enviado = BackendServer.received("inicioRota_v5.php").get(0);
        assertEquals("10", enviado.get("idRota"));
        assertEquals(LON, enviado.get("lonIni"));
    }

    @Test
    public void pontosBaixadosSaoListados() {
        rotaAberta();
        ListaPontos tela = listaPontos();
        ListView lista = tela.findViewById(R.id.listaPontos);

        // Route 600 has two points, with HOSPITAL SUL (2001) first; taking the route also brought
        // down 8 occurrences.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals(2001, ((Ponto) lista.getAdapter().getItem(0)).getIdSol());
        TextView linha = lista.getAdapter().getView(0, null, lista).findViewById(R.id.textInfoPonto);
        assertTrue(linha.getText().toString().contains("HOSPITAL SUL"));
        assertEquals("ROTA 02 - ZONA SUL", ((TextView) tela.findViewById(R.id.textRota)).getText().toString());
        assertEquals("2", ((TextView) tela.findViewById(R.id.textQtdeTotal)).getText().toString());
        assertEquals(8, OcorrenciaModel.listaOcorrencias(app).size());
    }

    @Test
    public void chegadaRecusaForaDeOrdemECarimbaOPonto() {
        rotaAberta();
        ListView lista = listaPontos().findViewById(R.id.listaPontos);

        // Position 1 is refused because position 0 has not been visited yet.
        lista.performItemClick(null, 1, 1);
        esperarToast("Não é possível executar fora de ordem.");
        // Arriving at the first point asks for confirmation; OK stamps a 14-character arrival time
        // and the starting latitude on the point.
        lista.performItemClick(null, 0, 0);
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(IndexPonto.class.getName(), proximaTela());
        Ponto ponto = PontoModel.getPontoByIdSol(app, 2001);
        assertEquals(14, ponto.getHorarioChegada().length());
        assertEquals(LAT, ponto.getLatitudeInicio());
        // The point passed to IndexPonto already carries the arrival stamp saved in the table.
        assertEquals(ponto.getHorarioChegada(), ((Ponto) aberta.getSerializableExtra("ponto")).getHorarioChegada());
    }

    @Test
    public void chegadaAtrasadaPedeOcorrenciaDeAtraso() throws Exception {
        // One point whose window start is long past, with limiteAtraso 15, so arriving at it
        // counts as late.
        JSONObject rota = new JSONObject().put("id_rota", 20).put("id_rota_ponto", 200).put("rota", "ROTA 02 - ZONA SUL")
                .put("idBase", 1).put("mtsTotal", 60).put("kmLimite", 120).put("awbs", new JSONArray())
                .put("pontos", new JSONArray().put(new JSONObject().put("idSol", 2001).put("tipoSolicitacao", 1)
                        .put("idRotaPonto", 201).put("ponto", "HOSPITAL SUL").put("janelaInicio", "2000-01-01 08:00:00")
                        .put("tipoPonto", 5).put("limiteAtraso", 15).put("awb", 0)));
        BackendServer.setData("rotas", new JSONArray().put(rota).toString());
        rotaAberta();
        ListView lista = listaPontos().findViewById(R.id.listaPontos);

        // A late arrival opens a dialog whose spinner lists delay occurrences; position 1 is
        // "Trânsito intenso", saved on the point as id 4.
        lista.performItemClick(null, 0, 0);
        AlertDialog d = dialogo();
        Spinner ocorrencias = d.findViewById(R.id.spinnerAtraso);
        assertEquals("Trânsito intenso", ((Ocorrencia) ocorrencias.getItemAtPosition(1)).getOcorrencia());
        ocorrencias.setSelection(1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(IndexPonto.class.getName(), proximaTela());
        assertEquals(4, PontoModel.getPontoByIdSol(app, 2001).getIdOcorrenciaAtraso());
    }

    @Test
    public void solicitacaoUrgenteEntraNaRota() {
        rotaAberta();
        BuscaSolUrgente tela = Robolectric.buildActivity(BuscaSolUrgente.class).setup().get();
        EditText numSol = tela.findViewById(R.id.editNumSol);

        // 1234 is not found. The search button is disabled during the query and enabled again
        // after the failure, so the test waits for that before searching 9001.
        numSol.setText("1234");
        tela.findViewById(R.id.btnBuscarSolicitacao).performClick();
        esperarToast("Solicitação não encontrada. Tente Novamente");
        esperar(() -> tela.findViewById(R.id.btnBuscarSolicitacao).isEnabled());

        numSol.setText("9001");
        tela.findViewById(R.id.btnBuscarSolicitacao).performClick();
        // A found request closes the screen and adds point 9001 to the route with tipoSolicitacao
        // 2 and situacao 1.
        esperar(tela::isFinishing);
        Ponto urgente = PontoModel.getPontoByIdSol(app, 9001);
        assertEquals(2, urgente.getTipoSolicitacao());
        assertEquals(1, urgente.getSituacao());
    }

    @Test
    public void rotaRejeitadaApagaOsPontosELiberaAMovimentacao() throws Exception {
        rotaAberta();
        ListaPontos tela = listaPontos();
        shadowOf(tela).clickMenuItem(R.id.rejeitarRota);
        // Confirming the rejection finishes the screen, clears idMov and deletes the route's
        // points.
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(tela::isFinishing);
        assertEquals(0, prefs().getInt("idMov", -1));
        assertTrue(PontoModel.listaPontos(app).isEmpty());
        // The backend's own state is checked: movement 600 is marked "rejeitada"; entries for
        // other movements are ignored.
        JSONArray movs = BackendServer.state().getJSONArray("movimentacoes");
        for (int i = 0; i < movs.length(); i++) {
            if (movs.getJSONObject(i).getInt("idMov") == 600) {
                assertEquals("rejeitada", movs.getJSONObject(i).getString("status"));
            }
        }
    }

    @Test
    public void rejeicaoRecusadaNaoPrendeATela() {
        // The movement was released meanwhile: the backend refuses to reject it again.
        prefs().edit().putInt("idMov", 600).commit();
        ListaPontos tela = listaPontos();
        shadowOf(tela).clickMenuItem(R.id.rejeitarRota);
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // On the refusal the screen shows an error and stays open, and no dialog, including any
        // progress dialog, is left showing.
        esperarToast("Erro! Tente novamente.");
        assertFalse(tela.isFinishing());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void inicioDoAtendimentoCarimbaEAbreOsMateriais() {
        rotaAberta();
        // Points are downloaded again so point 2001 is present for IndexPonto.
        new BuscaPontos(600, 0, app, nada).run();
        Ponto ponto = PontoModel.getPontoByIdSol(app, 2001);
        assertNotNull(ponto);
        IndexPonto tela = Robolectric.buildActivity(IndexPonto.class,
                new Intent(app, IndexPonto.class).putExtra("ponto", ponto)).setup().get();

        // Confirming the start of service stamps a 14-character start time on the point and opens
        // TipoMaterialActivity.
        tela.findViewById(R.id.btnIniciarAtendimento).performClick();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(TipoMaterialActivity.class.getName(), proximaTela());
        assertEquals(14, PontoModel.getPontoByIdSol(app, 2001).getHorarioInicioAtendimento().length());

        // An urgent point with an AWB to collect opens too; its layout has no AWB button.
        ponto.setTipoSolicitacao(2);
        ponto.setPossuiAwb(1);
        ponto.setColeta(1);
        // Only setup runs; the check is that the screen is created without throwing.
        Robolectric.buildActivity(IndexPonto.class, new Intent(app, IndexPonto.class).putExtra("ponto", ponto)).setup();
    }
}
