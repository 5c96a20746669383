/*
 * Continuously decodes linear (1D) barcodes from the camera and returns the first new text to the
 * caller. onCreate forces landscape and reads the "titulo" and "origem" extras. It configures the
 * DecoratedBarcodeView with 1D formats and starts continuous decoding into callback. The view
 * follows the activity's resume and pause. On a new result it beeps, returns RESULT_OK with
 * "origem" echoed and the text under "scanResult", requests portrait and finishes. Leaving without
 * a scan sets no result, so the caller sees RESULT_CANCELED.
 */
package br.com.selteren.cpmtracking.afip.activity.barcode;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

public class BarcodeScanner extends BaseActivity {

    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Holds the last text handled, so that repeat reports of the same code from continuous
     * decoding are ignored.
     */
    private String lastText;
    private int origem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.barcode_scanner);

        landscape();

        String titulo = getIntent().getStringExtra("titulo");
        // Defaults to 0 when absent and is returned unchanged, so the caller can tell which of its
        // requests the scan answers.
        origem = getIntent().getIntExtra("origem", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titulo);
        setSupportActionBar(toolbar);

        barcodeView = findViewById(R.id.barcode_scanner);

        IntentIntegrator integrator = new IntentIntegrator(this);
        // ONE_D_CODE_TYPES limits decoding to linear formats, so 2D codes are not read.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);

        // The integrator is only used to build a scan intent that carries the format list into the
        // view.
        barcodeView.initializeFromIntent(integrator.createScanIntent());

        barcodeView.decodeContinuous(callback);

        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        barcodeView.resume();
    }

    @Override
    protected void onPause() {

        super.onPause();

        barcodeView.pause();
    }

    private BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {

            // Null text or text equal to the previous result is dropped, so each distinct code is
            // handled once.
            if(result.getText() == null || result.getText().equals(lastText)) {

                return;
            }

            else {

                lastText = result.getText();

                barcodeView.setStatusText(result.getText());

                beepManager.playBeepSoundAndVibrate();

                Intent intent = new Intent();
                intent.putExtra("origem", origem);
                intent.putExtra("scanResult", result.getText());
                setResult(RESULT_OK, intent);
                // Portrait is requested before finishing, undoing the landscape lock set in
                // onCreate.
                portrait();
                finish();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    private void landscape() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void portrait() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
