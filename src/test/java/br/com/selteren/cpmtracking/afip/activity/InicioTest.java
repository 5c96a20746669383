/*
 * Robolectric tests for the screens before the route: the launcher's choice between activation and
 * login, the chained permission requests, activation against the stub backend, PIN login and the
 * couriers' re-sync. Each test starts from a reset backend with every permission granted, and
 * revokes any it needs denied itself. proximaTela waits for the next screen a step starts and
 * keeps its intent in the aberta field for later checks. The helpers ativar, maria and login
 * prepare the activated phone, a locally stored courier or an open login screen.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Entregador;
import br.com.selteren.cpmtracking.afip.model.EntregadorModel;
import stubs.backend.BackendServer;

import static br.com.selteren.cpmtracking.afip.TestSupport.esperar;
import static br.com.selteren.cpmtracking.afip.TestSupport.logado;
import static br.com.selteren.cpmtracking.afip.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The first screens: launcher, phone activation, courier login and the couriers' re-sync. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * Shared by the tests for the permission shadow, the started-activity queue and the local
     * courier table.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by proximaTela to the intent it took, so a test can then read that screen's extras.
     */
    private Intent aberta;

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        BackendServer.reset();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Each call takes the next started intent from the queue, so successive calls see successive
     * screens; it polls because some screens are started from worker threads.
     */
    private String proximaTela() {
        esperar(() -> (aberta = shadowOf(app).getNextStartedActivity()) != null);
        return aberta.getComponent().getClassName();
    }

    @Test
    public void lancadorLevaCelularNovoAoCadastroEAtivadoAoLogin() {
        // A fresh phone has no stored activation, so the register button is enabled after the
        // launcher's checks finish, and it leads to the activation form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button cadastrar = main.findViewById(R.id.btnCadastrar);
        esperar(cadastrar::isEnabled);
        cadastrar.performClick();
        assertEquals(FormularioUsuario.class.getName(), proximaTela());

        // With the phone activated in the settings, a new launcher goes straight to login.
        logado();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Login.class.getName(), proximaTela());
    }

    /** Storage was granted earlier; granting location goes on to ask the camera, then the phone. */
    @Test
    public void permissoesPedidasEmCadeia() {
        // Only storage stays granted, so the chain must begin with fine location.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> shadowOf(main).getLastRequestedPermission() != null);
        String[] pedidas = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, pedidas[0]);

        // The system's permission screen answers: location granted.
        shadowOf(app).grantPermissions(pedidas);
        // The permission request runs as a started activity, so its intent is answered with the
        // platform's result extras, both entries marked as granted.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", pedidas)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        // After location is granted, the next request begins with the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Fills phone 11999990000 and the given password, then submits the form.
     */
    private FormularioUsuario ativar(String senha) {
        FormularioUsuario form = Robolectric.buildActivity(FormularioUsuario.class).setup().get();
        ((EditText) form.findViewById(R.id.editNumCel)).setText("11999990000");
        ((EditText) form.findViewById(R.id.editSenha)).setText(senha);
        form.findViewById(R.id.btnAtivar).performClick();
        // It waits for both one call to ativaCel.php and the button being enabled again, so the
        // answer has been handled before the caller checks anything.
        esperar(() -> BackendServer.received("ativaCel.php").size() == 1 && form.findViewById(R.id.btnAtivar).isEnabled());
        return form;
    }

    @Test
    public void ativacaoComSenhaCertaGuardaCelularEEntregadores() {
        // The right password stores the phone's number and ids and brings the couriers, so courier
        // JOAO SILVA is then found by PIN 1234.
        ativar("senha123");
        assertEquals(Login.class.getName(), proximaTela());
        assertEquals("11999990000", prefs().getString("numCel", ""));
        assertEquals(1, prefs().getInt("idCel", 0));
        assertEquals(1, prefs().getInt("idBase", 0));
        assertEquals("JOAO SILVA", EntregadorModel.getEntregadorBySenha(app, "1234").getNome());
    }

    @Test
    public void ativacaoComSenhaErradaRecusada() {
        // A wrong password sets an error on the password field, stores no phone number and opens
        // no screen.
        FormularioUsuario form = ativar("errada");
        assertEquals("Celular ou senha inválidos.", ((EditText) form.findViewById(R.id.editSenha)).getError().toString());
        assertEquals("", prefs().getString("numCel", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Courier 8, MARIA SOUZA, PIN 5678, stored on the phone. */
    private void maria() {
        // Stored only locally, so the server's data can differ from it.
        Entregador e = new Entregador();
        e.set_id(8);
        e.setNome("MARIA SOUZA");
        e.setSenha(5678);
        EntregadorModel.inserir(app, e);
    }

    /**
     * Marks the phone as activated before opening the screen, so login sees the activation.
     */
    private Login login() {
        logado();
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    @Test
    public void pinCertoAbreRotinaTrabalho() {
        maria();
        Login login = login();
        ((EditText) login.findViewById(R.id.editSenha)).setText("5678");
        // A matching PIN opens the work routine with the courier as an extra and stores its id.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(RotinaTrabalhoActivity.class.getName(), proximaTela());
        assertEquals("MARIA SOUZA", ((Entregador) aberta.getSerializableExtra("entregador")).getNome());
        assertEquals(8, prefs().getInt("idEntregador", 0));
    }

    @Test
    public void pinVazioOuDesconhecidoRecusado() {
        Login login = login();
        EditText senha = login.findViewById(R.id.editSenha);
        // With an empty PIN the error is set on the field; the wait allows for it being set off
        // the main thread.
        login.findViewById(R.id.btnLogin).performClick();
        esperar(() -> senha.getError() != null);
        assertEquals("Preencha a senha corretamente.", senha.getError().toString());

        senha.setText("9999");
        login.findViewById(R.id.btnLogin).performClick();
        // An unknown PIN such as 9999 gets its own error message and opens no screen.
        esperar(() -> senha.getError() != null && senha.getError().toString().equals("Usuário NÃO encontrado"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A courier the server lists before giving him a PIN: the sync fails and the stored couriers stay. */
    @Test
    public void sincronizacaoComEntregadorSemSenhaMantemOsGuardados() {
        maria();
        // The middle entry has a null PIN, which makes the sync fail.
        BackendServer.setData("entregadores", "[{\"idEntregador\": 7, \"entregador\": \"JOAO SILVA\", \"senha\": 1234, \"idBase\": 1},"
                + "{\"idEntregador\": 10, \"entregador\": \"ANA NOVA\", \"senha\": null, \"idBase\": 1},"
                + "{\"idEntregador\": 8, \"entregador\": \"MARIA SOUZA\", \"senha\": 5678, \"idBase\": 1}]");
        Login login = login();
        shadowOf(login).clickMenuItem(R.id.actionSincronizar);
        esperar(() -> "Erro ao sincronizar. Tente Novamente".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed sync the locally stored courier is still found by her PIN, so the
        // stored list was not wiped.
        assertEquals("MARIA SOUZA", EntregadorModel.getEntregadorBySenha(app, "5678").getNome());
    }

    @Test
    public void sincronizarTrazEntregadoresDoCelular() {
        // Without maria(), MARIA SOUZA can only come from the server's default data by way of the
        // sync.
        Login login = login();
        shadowOf(login).clickMenuItem(R.id.actionSincronizar);
        esperar(() -> "Senhas sincronizadas.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("MARIA SOUZA", EntregadorModel.getEntregadorBySenha(app, "5678").getNome());
        // The request to buscaSenhas.php carries the activated phone's number as numCel.
        assertEquals("11999990000", BackendServer.received("buscaSenhas.php").get(0).get("numCel"));
    }
}
