/*
 * Common base for the app's activities: it keeps the screen on, defines shared request codes,
 * offers toast helpers and a single progress dialog, and sends permission results to
 * PermissaoUtils. onRequestPermissionsResult picks a handler from permissao.getTipoPermissao(), so
 * each subclass must assign permissao before any permission request can return.
 */
package br.com.selteren.cpmtracking.afip.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Request codes shared by subclasses; for example, VerObjetosAwb matches scanner results
     * against REQUEST_BARCODE (140).
     */
    protected static final int REQUEST_ASSINATURA = 101;
    protected static final int REQUEST_BARCODE = 140;
    protected static final int REQUEST_TIRA_FOTO = 102;
    protected static final int REQUEST_TIRA_FOTO_SEM_ETIQUETA = 999;

    protected PermissaoUtils permissao;

    /**
     * Only the dialog from the latest showLoading is tracked, so closeLoading acts on that one.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Closing on destroy keeps a dialog from staying attached to a finished activity.
        closeLoading();
    }

    public void msg(String msg) {

        msg(msg, false);
    }

    public void msg(String msg, boolean longo) {

        int duration = Toast.LENGTH_SHORT;

        if (longo) {

            duration = Toast.LENGTH_LONG;
        }

        Toast.makeText(getApplicationContext(), msg, duration).show();
    }

    public void showLoading(Activity activity, String mensagem) {

        // Indeterminate and not cancelable, so the user cannot dismiss it; only closeLoading does.
        loading = ProgressDialog.show(activity, "Aguarde!", mensagem, true, false);
    }

    public void closeLoading() {

        if(loading != null && loading.isShowing()) {

            loading.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Mode 1 calls onPermissaoCascata and any value other than 1 or 2 calls onPermissao. In
        // mode 2, msgSucesso runs only when onPermissaoRegressiva returns 0 and getFimRegressivo()
        // is true.
        switch (permissao.getTipoPermissao()) {

            case PermissaoUtils.PERMISSAO_CASCATA:

                permissao.onPermissaoCascata(requestCode, grantResults);

                break;

            case PermissaoUtils.PERMISSAO_REGRESSIVO:

                int regressivo = permissao.onPermissaoRegressiva(requestCode, grantResults);

                if (regressivo == 0 && permissao.getFimRegressivo()) {

                    permissao.msgSucesso();
                }

                break;

            default:

                permissao.onPermissao(requestCode, grantResults);
        }
    }
}
