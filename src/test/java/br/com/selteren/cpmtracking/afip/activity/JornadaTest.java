/*
 * Robolectric tests for the work-shift screen, the GPS position pipeline and the IndexApps hub,
 * run against the BackendServer stub. Each test starts from a reset backend, a logged-in session
 * and granted location permissions. It then drives activities and services directly and reads the
 * results from the local models, shared preferences and the requests the stub recorded. Shift
 * records and positions are first stored locally and only reach the server when the matching job
 * service's onStartJob is called, which the tests do by hand rather than through a scheduler.
 * TestSupport.esperar is used wherever work finishes off the calling thread.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.TestSupport;
import br.com.selteren.cpmtracking.afip.activity.avulso.ListaAvulso;
import br.com.selteren.cpmtracking.afip.activity.avulso.ListaMovimentacoes;
import br.com.selteren.cpmtracking.afip.model.PosicaoModel;
import br.com.selteren.cpmtracking.afip.model.RotinaTrabalhoModel;
import br.com.selteren.cpmtracking.afip.service.PosicaoJobService;
import br.com.selteren.cpmtracking.afip.service.RotinaTrabalhoJobService;
import br.com.selteren.cpmtracking.afip.utils.GpsUtils;
import br.com.selteren.cpmtracking.afip.utils.LocationUpdatesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work shift, its GPS positions and the hub after it starts. */
@RunWith(RobolectricTestRunner.class)
public class JornadaTest {

    /**
     * The Robolectric application, taken in setUp once the backend and login are ready; it serves
     * as the Context for intents, models and shadows.
     */
    private Application app;

    @Before
    public void setUp() {
        // Starting comes before reset, and reset runs before every test, so the recorded requests
        // begin empty; the shift test depends on this when it reads its two sends as entries 0 and
        // 1.
        BackendServer.ensureStarted();
        BackendServer.reset();
        TestSupport.logado();
        app = RuntimeEnvironment.getApplication();
        // With both location permissions granted, the shift screen and the location service can
        // request updates without stopping at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The system hands RotinaTrabalhoActivity the service's binder when it binds.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        // Without this mapping, bindService from RotinaTrabalhoActivity would get no binder, and
        // the shift buttons could not start or stop updates through the service; onBind is given a
        // null intent because only the binder object is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
    }

    @Test
    public void turnoIniciadoEEncerradoChegaAoServidor() {
        // With origem 1 the screen is used to start the shift (btnInicioTrabalho); the end of the
        // shift further down uses origem 2 and btnFimTrabalho.
        RotinaTrabalhoActivity inicio = Robolectric.buildActivity(RotinaTrabalhoActivity.class,
                new Intent(app, RotinaTrabalhoActivity.class).putExtra("origem", 1)).setup().get();
        // The condition is true at once, so this call only gives work queued during setup a chance
        // to run before the button is pressed.
        TestSupport.esperar(() -> true);
        inicio.findViewById(R.id.btnInicioTrabalho).performClick();

        // After the start: location updates are flagged on, a record with situacao 1 holds
        // operation "i", and the screen moves on to the hub.
        assertTrue(GpsUtils.requestingLocationUpdates(app));
        assertEquals("i", RotinaTrabalhoModel.getRotinaBySituacao(app, 1).getOperacao());
        assertEquals(IndexApps.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());

        RotinaTrabalhoActivity fim = Robolectric.buildActivity(RotinaTrabalhoActivity.class,
                new Intent(app, RotinaTrabalhoActivity.class).putExtra("origem", 2)).setup().get();
        TestSupport.esperar(() -> true);
        fim.findViewById(R.id.btnFimTrabalho).performClick();

        // Ending the shift turns the flag off and leaves no record in situacao 1, yet both records
        // still have to reach the server.
        assertTrue(!GpsUtils.requestingLocationUpdates(app));
        assertNull(RotinaTrabalhoModel.getRotinaBySituacao(app, 1));
        // The job is started by hand with null parameters; the wait below treats the list for
        // situacao 10 becoming empty as the moment the job finished sending.
        Robolectric.buildService(RotinaTrabalhoJobService.class).create().get().onStartJob(null);
        TestSupport.esperar(() -> RotinaTrabalhoModel.listaRotinaBySituacao(app, 10).isEmpty());
        List<Map<String, String>> enviados = BackendServer.received("syncRotinaTrabalho.php");
        // The server gets the start before the end, and the end carries the logged-in courier's
        // id, 7.
        assertEquals("i", enviados.get(0).get("operacao"));
        assertEquals("f", enviados.get(1).get("operacao"));
        assertEquals("7", enviados.get(1).get("idEntregador"));
    }

    /** After a restart, the open shift whose updates stopped resumes them at login and goes on. */
    @Test
    public void turnoAbertoRetomaAsAtualizacoesNoLogin() {
        // Starts a shift exactly as the first test does, so an open record exists before the
        // simulated restart.
        Robolectric.buildActivity(RotinaTrabalhoActivity.class, new Intent(app, RotinaTrabalhoActivity.class).putExtra("origem", 1))
                .setup().get().findViewById(R.id.btnInicioTrabalho).performClick();
        GpsUtils.setRequestingLocationUpdates(app, false); // the app was killed and the updates stopped

        // The login path opens the screen with origem 1 again. Because a shift is already open,
        // the screen does not offer a new start; it resumes the updates, records an "r" operation
        // and goes straight to the hub.
        RotinaTrabalhoActivity login = Robolectric.buildActivity(RotinaTrabalhoActivity.class,
                new Intent(app, RotinaTrabalhoActivity.class).putExtra("origem", 1)).setup().get();
        TestSupport.esperar(() -> true);

        assertTrue(GpsUtils.requestingLocationUpdates(app));
        assertEquals("r", RotinaTrabalhoModel.getRotinaBySituacao(app, 1).getOperacao());
        assertEquals(IndexApps.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void posicaoDoGpsChegaAoServidor() {
        // The shadow LocationManager gets a last known GPS fix, so requestLocationUpdates has a
        // position to store without any real provider.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(-46.63);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // A fresh service instance is enough: the fix lands in the position table and its latitude
        // in the latitudeCache preference, which is read back as "-23.55".
        Robolectric.buildService(LocationUpdatesService.class).create().get().requestLocationUpdates();
        TestSupport.esperar(() -> !PosicaoModel.listaPosicao(app).isEmpty());
        assertEquals("-23.55", TestSupport.prefs().getString("latitudeCache", ""));

        // Sending empties the position table, and the gpsMulti.php request carries all positions
        // in a single "posicoes" field whose text includes the longitude.
        Robolectric.buildService(PosicaoJobService.class).create().get().onStartJob(null);
        TestSupport.esperar(() -> PosicaoModel.listaPosicao(app).isEmpty());
        String posicoes = BackendServer.received("gpsMulti.php").get(0).get("posicoes");
        assertTrue(posicoes, posicoes.contains("-46.63"));
    }

    /** A fix recorded while a batch is on its way waits for the next batch; the job lasts until the batch ends. */
    @Test
    public void posicaoGravadaDuranteOEnvioFicaParaOProximo() {
        // Fixes are fed straight to onLocationChanged, skipping the LocationManager.
        LocationUpdatesService gps = Robolectric.buildService(LocationUpdatesService.class).create().get();
        gps.onLocationChanged(fixo(-46.63));
        PosicaoJobService envio = Robolectric.buildService(PosicaoJobService.class).create().get();
        // Under the JobService contract, true means the job keeps running after onStartJob returns
        // and must call jobFinished itself, so the send happens asynchronously.
        assertTrue(envio.onStartJob(null));
        gps.onLocationChanged(fixo(-46.64)); // before the server's answer reaches the main thread
        // Once the job has finished, exactly one row is left, the -46.64 fix. Only the rows of the
        // batch that was sent are deleted, not everything in the table when the answer arrives.
        TestSupport.esperar(() -> shadowOf(envio).getIsJobFinished());
        assertEquals(1, PosicaoModel.listaPosicao(app).size());
        assertEquals("-46.64", PosicaoModel.listaPosicao(app).get(0).getLongitude());
    }

    /**
     * Builds a GPS fix at latitude -23.55 with no time set; only the longitude differs between
     * calls.
     */
    private static Location fixo(double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.55);
        fix.setLongitude(longitude);
        return fix;
    }

    @Test
    public void hubAbreRotasServicosEJornadaConformeOQueEstaEmAndamento() {
        // With no idMov or idMovAvulso saved, the fixed-route and loose-route buttons open the
        // selection lists, and the shift button opens RotinaTrabalhoActivity with origem 2, the
        // end-of-shift mode.
        IndexApps hub = Robolectric.buildActivity(IndexApps.class).setup().get();
        assertEquals(ListaRotas.class.getName(), abre(hub, R.id.btnRotaFixa).getComponent().getClassName());
        assertEquals(ListaMovimentacoes.class.getName(), abre(hub, R.id.btnAvulso).getComponent().getClassName());
        Intent jornada = abre(hub, R.id.btnJornada);
        assertEquals(RotinaTrabalhoActivity.class.getName(), jornada.getComponent().getClassName());
        assertEquals(2, jornada.getIntExtra("origem", 0));

        // commit writes synchronously, so the clicks that follow, on the same hub instance,
        // already see the movements in progress. This shows the hub reads the preferences at click
        // time, not when it is created: idMov sends it to ListaPontos, idMovAvulso to ListaAvulso.
        TestSupport.prefs().edit().putInt("idMov", 555).putInt("idMovAvulso", 700).commit();
        assertEquals(ListaPontos.class.getName(), abre(hub, R.id.btnRotaFixa).getComponent().getClassName());
        assertEquals(ListaAvulso.class.getName(), abre(hub, R.id.btnAvulso).getComponent().getClassName());
    }

    /**
     * Clicks a hub button and returns the activity it started, failing the test if it started
     * none; getNextStartedActivity consumes the intent, so each call sees only the start from its
     * own click.
     */
    private static Intent abre(IndexApps hub, int botao) {
        hub.findViewById(botao).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
