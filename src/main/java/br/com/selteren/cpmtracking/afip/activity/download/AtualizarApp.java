package br.com.selteren.cpmtracking.afip.activity.download;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;

import br.com.selteren.cpmtracking.afip.global.Global;

import java.io.File;

/**
 * Update screen for Android below 10, opened by BuscaVersao with the "apkUrl" extra; it works as
 * DownloadActivity, except that the installer of Android below 7 only opens the APK as a file.
 */
public class AtualizarApp extends DownloadActivity {

    @Override
    protected Uri getUriApk(DownloadManager dm, long id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(new File(Global.PATH_DOWNLOAD));
        }
        return super.getUriApk(dm, id);
    }
}
