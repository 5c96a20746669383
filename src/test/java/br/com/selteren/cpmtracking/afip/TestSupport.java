package br.com.selteren.cpmtracking.afip;

import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting on the app's worker threads, its settings and its upload jobs. */
public final class TestSupport {

    /** Runs the main looper until the condition holds; the app's worker threads run meanwhile. */
    public static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("condição não atingida em 30 s");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The app's settings (R.string.SHAREDPREF_SETTINGS). */
    public static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
    }

    /**
     * The phone activated and the courier logged in, as stubs/backend-data.json knows them:
     * phone 11999990000 (idCel 1, idBase 1), courier 7 "JOAO SILVA".
     */
    public static void logado() {
        prefs().edit().putString("numCel", "11999990000").putInt("idCel", 1).putInt("idBase", 1)
                .putString("tempoRastreio", "3").putInt("idEntregador", 7).putString("nomeEntregador", "JOAO SILVA").commit();
    }

    /** A picture file, as the signature and camera screens hand back its path in "arquivo". */
    public static Intent imagem() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img" + System.nanoTime() + ".png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putExtra("arquivo", f.getPath());
    }

    /**
     * Starts the point and signature upload jobs, which keep the system's job until their sending
     * ends, then starts the point job again on the same service: the point reaches the script once.
     */
    public static void envioSeguraOJob(Class<? extends JobService> ponto, Class<? extends JobService> assinatura,
                                       BooleanSupplier assinaturasEnviadas, String script) {
        JobService envioPonto = Robolectric.buildService(ponto).create().get();
        JobService envioAssinatura = Robolectric.buildService(assinatura).create().get();
        assertTrue(envioPonto.onStartJob(null));
        assertTrue(envioAssinatura.onStartJob(null));
        esperar(() -> shadowOf(envioPonto).getIsJobFinished() && shadowOf(envioAssinatura).getIsJobFinished());
        assertTrue(assinaturasEnviadas.getAsBoolean());

        envioPonto.onStartJob(null); // the system starts the job again on the same service
        long fim = System.currentTimeMillis() + 2000;
        esperar(() -> System.currentTimeMillis() > fim);
        assertEquals(1, BackendServer.received(script).size());
    }
}
