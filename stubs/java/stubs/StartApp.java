/*
 * StartApp: the start command of the README (mvn -q test -Dtest=StartApp), not a test of the app.
 * Robolectric is the app's host here: this starts the backend replacement (stubs.backend), launches
 * the manifest's MAIN/LAUNCHER activity with the permissions it asks for granted, lets the main
 * looper run (following the screens it opens), prints what the screen shows and writes a PNG
 * screenshot of it to target/screenshot.png. Its name matches none of surefire's test patterns, so
 * a plain `mvn test` skips it.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        String[] permissoes = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissoes);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> r = pm.queryIntentActivities(main, 0);
        main.setClassName(app, r.get(0).activityInfo.name);
        Activity tela = abrir(main);

        // Let the main looper and the app's worker threads run; follow the screens it opens.
        long fim = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent prox = shadowOf(app).getNextStartedActivity();
            if (prox != null && prox.getComponent() != null) {
                tela = abrir(prox);
                fim = System.currentTimeMillis() + 4000;
            }
            Thread.sleep(50);
        }

        System.out.println("Screen: " + tela.getClass().getName());
        View raiz = tela.getWindow().getDecorView();
        imprimir(raiz);

        if (raiz.getWidth() == 0) {
            int w = app.getResources().getDisplayMetrics().widthPixels;
            int h = app.getResources().getDisplayMetrics().heightPixels;
            raiz.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            raiz.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bmp));
        File png = new File(System.getProperty("user.dir"), "target/screenshot.png");
        png.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity abrir(Intent it) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** The visible texts: toolbar title, TextViews, Buttons and EditTexts (their hint when empty). */
    private static void imprimir(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof Toolbar && ((Toolbar) v).getTitle() != null) {
            System.out.println("  Toolbar: " + ((Toolbar) v).getTitle());
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String texto = t.getText().toString();
            if (v instanceof EditText && texto.isEmpty() && t.getHint() != null) {
                texto = "(" + t.getHint() + ")";
            }
            String tipo = v instanceof EditText ? "EditText" : v instanceof Button ? "Button" : "TextView";
            System.out.println("  " + tipo + ": " + texto);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
