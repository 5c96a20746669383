/*
 * Checks and requests Android runtime permissions for location, storage, camera and phone state on
 * behalf of one activity, then reacts to the results. Each confere method returns true when access
 * is already held, or when the device runs below API 23. Otherwise it shows a settings dialog if
 * the system says a rationale is due, or fires a system request tagged with a request code.
 * permissaoCascata runs the four checks in order and stops at the first one not granted. The
 * activity must pass its permission result to onPermissao, onPermissaoCascata or
 * onPermissaoRegressiva, which match the request code and report the outcome or resume the chain.
 */
package br.com.selteren.cpmtracking.afip.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.afip.R;

public class PermissaoUtils {

    /**
     * Values for tipoPermissao; permissaoCascata stores PERMISSAO_CASCATA there, and
     * setTipoPermissao accepts either value.
     */
    public final static int PERMISSAO_CASCATA = 1;
    public final static int PERMISSAO_REGRESSIVO = 2;

    /**
     * Request codes passed to requestPermissions. The three result handlers switch on them to tell
     * which request finished, so each must stay distinct.
     */
    public final int MY_REQUEST_LOCATION = 123;
    public final int MY_REQUEST_STORAGE = 213;
    public final int MY_REQUEST_CAMERA = 313;
    public final int MY_REQUEST_PHONESTATE = 314;

    public final static int PERMISSAO = 0;
    private final Activity activity;
    private final Context context;
    private final int permissionGranted = PackageManager.PERMISSION_GRANTED;
    /**
     * True on API 23 and later, where permissions are granted at run time. Below that, every
     * confere method reports success without checking or asking.
     */
    private final boolean confVersao;

    private int tipoPermissao = 0;
    /**
     * Reset at the start of each onPermissaoRegressiva call and set to true only when the
     * phone-state request comes back granted.
     */
    private boolean fimRegressivo = false;

    public PermissaoUtils(Activity activity) {
        this.activity = activity;
        context = this.activity.getApplicationContext();
        confVersao = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public int getTipoPermissao() {
        return tipoPermissao;
    }

    public void setTipoPermissao(int tipoPermissao) {
        this.tipoPermissao = tipoPermissao;
    }

    public boolean getFimRegressivo() {
        return fimRegressivo;
    }

    /* VERIFICA SE CELULAR OU TABLET POSSUI PERMISSÃO */
    public boolean isLocalizacao() {
        // Both fine and coarse location must be granted; either one alone yields false.
        return ((ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)) == permissionGranted)
                &&
                ((ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)) == permissionGranted);
    }

    public boolean isArmazenamento() {
        // Both write and read storage must be granted; either one alone yields false.
        return ((ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) == permissionGranted)
                &&
                ((ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) == permissionGranted);
    }

    public boolean isCamera() {
        return ((ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                android.Manifest.permission.CAMERA)) == permissionGranted);
    }

    public boolean isTelefone() {
        return ((ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                android.Manifest.permission.READ_PHONE_STATE)) == permissionGranted);

    }

    /* CONFERE LOCALIZAÇÃO E DEFINE, CASO NÃO OK */
    public boolean confereLocalizacao() {
        if (confVersao) {
            if (isLocalizacao())
                return true;

            // When a rationale is due for either permission, the user is sent to the settings
            // dialog instead of a new prompt. Otherwise the system prompt appears. Either way the
            // outcome arrives later, so false is returned now.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                dialogPermission("Localização");
            } else {
                String[] permissions = {
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                };
                // The answer arrives asynchronously in the activity's permission callback with
                // MY_REQUEST_LOCATION and is handled only if forwarded to one of the on* handlers.
                ActivityCompat.requestPermissions(activity, permissions, MY_REQUEST_LOCATION);
            }

            return false;
        }

        return true;
    }

    /* CONFERE ARMAZENAMENTO E DEFINE, CASO NÃO OK */
    public boolean confereArmazenamento() {
        if (confVersao) {
            if (isArmazenamento())
                return true;

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                dialogPermission("Armazenamento");
            } else {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // Both storage permissions are requested together, so their results come back in
                // one array under MY_REQUEST_STORAGE.
                ActivityCompat.requestPermissions(activity, permissions, MY_REQUEST_STORAGE);
            }

            return false;
        }

        return true;
    }

    /* CONFERE USO DA CAMERA E DEFINE, CASO NÃO OK */
    public boolean confereCamera() {
        if (confVersao) {
            if (isCamera())
                return true;

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA)) {
                dialogPermission("Câmera");
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        android.Manifest.permission.CAMERA
                }, MY_REQUEST_CAMERA);
            }

            return false;
        }

        return true;
    }

    /* CONFERE USO TELEFONE E DEFINE, CASO NÃO OK */
    public boolean confereTelefone() {
        if (confVersao) {
            if (isTelefone())
                return true;

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                dialogPermission("Telefone");
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_PHONE_STATE
                }, MY_REQUEST_PHONESTATE);
            }

            return false;
        }

        return true;
    }

    /**
     * Stops at the first check that returns false, which has already launched a dialog or a
     * request. For example, with location granted and storage missing, it requests storage and
     * returns false without touching camera or phone. Returns true only when all four are held.
     */
    public boolean permissaoCascata() {
        setTipoPermissao(PERMISSAO_CASCATA);
        if (confereLocalizacao()) {
            if (confereArmazenamento()) {
                if (confereCamera())
                    return confereTelefone();
            }
        }

        return false;
    }

    /**
     * A denial for a known request code shows the matching toast. Grants and unknown codes do
     * nothing.
     */
    public void onPermissao(int requestCode, int[] grantResult) {
        // An empty result array counts as success; see conferir.
        boolean ok = conferir(grantResult.length, grantResult);
        switch (requestCode) {
            case MY_REQUEST_LOCATION:
                if (!ok)
                    msgLocalizacaoNegada();
                break;
            case MY_REQUEST_STORAGE:
                if (!ok)
                    msgArmazenamentoNegada();
                break;
            case MY_REQUEST_CAMERA:
                if (!ok)
                    msgCameraNegada();
                break;
            case MY_REQUEST_PHONESTATE:
                if (!ok)
                    msgTelefoneNegada();
                break;
        }
    }

    /**
     * Each granted step continues the chain from the next check on, past any already granted; a
     * denial shows the settings dialog and returns false so the chain stops there.
     */
    public boolean onPermissaoCascata(int requestCode, int[] grantResult) {
        boolean ok = conferir(grantResult.length, grantResult);
        switch (requestCode) {
            case MY_REQUEST_LOCATION:
                if (!ok) {
                    dialogPermission("Localização");
                    return false;
                } else if (confereArmazenamento() && confereCamera()) confereTelefone();
                break;
            case MY_REQUEST_STORAGE:
                if (!ok) {
                    dialogPermission("Armazenamento");
                    return false;
                } else if (confereCamera()) confereTelefone();
                break;
            case MY_REQUEST_CAMERA:
                if (!ok) {
                    dialogPermission("Câmera");
                    return false;
                } else confereTelefone();
                break;
            case MY_REQUEST_PHONESTATE:
                if (!ok) {
                    dialogPermission("Telefone");
                    return false;
                }
                break;
        }

        // Also reached for an unknown request code, which counts as success.
        return true;
    }

    /**
     * Returns how many of the four cascade steps follow the step that answered: location 3,
     * storage 2, camera 1, phone 0, and -1 for an unknown code. A denial shows a toast but does
     * not change the number.
     */
    public int onPermissaoRegressiva(int requestCode, int[] grantResult) {
        // Cleared first so a stale true from an earlier call never survives a new result.
        fimRegressivo = false;
        boolean ok = conferir(grantResult.length, grantResult);
        switch (requestCode) {
            case MY_REQUEST_LOCATION:
                if (!ok)
                    msgLocalizacaoNegada();
                return 3;
            case MY_REQUEST_STORAGE:
                if (!ok)
                    msgArmazenamentoNegada();
                return 2;
            case MY_REQUEST_CAMERA:
                if (!ok)
                    msgCameraNegada();
                return 1;
            case MY_REQUEST_PHONESTATE:
                if (ok)
                    fimRegressivo = true;
                else
                    msgTelefoneNegada();
                return 0;
        }
        return -1;
    }

    public void msgSucesso() {
        msg("Todas as permissões definida com sucesso!", true);
    }

    public void msgLocalizacaoNegada() {
        msg("Permissão de localização negada. O aplicativo não funcionará corretamente", true);
    }

    public void msgArmazenamentoNegada() {
        msg("Permissão de armazenamento negada. O aplicativo não funcionará corretamente", true);
    }

    public void msgCameraNegada() {
        msg("Permissão para uso de câmera negada. O aplicativo não funcionará corretamente", true);
    }

    public void msgTelefoneNegada() {
        msg("Permissão para dados do telefone negada. O aplicativo não funcionará corretamente", true);
    }

    /**
     * The message fills the permission name into a string resource. The positive button opens the
     * system details screen for the app package, where the user can switch the permission on.
     */
    public void dialogPermission(String permissao) {
        new AlertDialog.Builder(activity)
                .setTitle(context.getResources().getString(R.string.label_permission_title))
                .setMessage(context.getResources().getString(R.string.label_permission_description, permissao))
                .setPositiveButton("CONFIGURAÇÕES DO APLICATIVO", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "br.com.selteren.cpmtracking.afip", null);
                    intent.setData(uri);
                    // The settings screen is started from the application context rather than from
                    // the activity, which needs the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.dismiss();
                })
                .setNegativeButton("AGORA NÃO", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Returns false as soon as any entry is PERMISSION_DENIED. When tam is 0 the loop is skipped
     * and true is returned, so an empty result array counts as granted. Every caller passes
     * grantResult.length as tam.
     */
    private boolean conferir(int tam, int[] grantResult) {
        if (tam > 0) {
            for (int permission : grantResult) {
                if (permission == PackageManager.PERMISSION_DENIED)
                    return false;
            }
        }

        return true;
    }

    private void msg(String msg, boolean longTime) {
        // longTime picks LENGTH_LONG over LENGTH_SHORT; every caller here passes true.
        Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
