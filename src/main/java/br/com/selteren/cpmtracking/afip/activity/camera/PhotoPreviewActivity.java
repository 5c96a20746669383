/*
 * Shows a saved photo full screen so the user can keep or discard it, and returns the choice as
 * the activity result. Keeping returns RESULT_OK with "arquivo", "idFoto", "path" and "file".
 * Discarding, and the back key, return RESULT_CANCELED with only "arquivo", which leaves deleting
 * the file to the receiver. When opened from CameraActivity, the result is forwarded to the
 * activity that started the camera.
 */
package br.com.selteren.cpmtracking.afip.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;

public class PhotoPreviewActivity extends BaseActivity {

    private int idFoto;

    private String arquivo, file, path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.photo_preview_activity);

        path = getIntent().getStringExtra("path");
        file = getIntent().getStringExtra("file");
        arquivo = getIntent().getStringExtra("arquivo");
        idFoto = getIntent().getIntExtra("idFoto", -1);

        // Decodes the whole file at full size; if it cannot be read, decodeFile returns null and
        // the view shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(arquivo);

        ImageView imgPreview = findViewById(R.id.imgPreview);
        imgPreview.setImageBitmap(bitmap);

        Button btnDescartar = findViewById(R.id.btnDescartar);

        btnDescartar.setOnClickListener(view -> {

            Intent retorno = new Intent();
            retorno.putExtra("arquivo", arquivo);
            setResult(RESULT_CANCELED, retorno);
            finish();

        });

        Button btnSalvar = findViewById(R.id.btnSalvar);

        btnSalvar.setOnClickListener(view -> {

            Intent retorno = new Intent();
            retorno.putExtra("arquivo", arquivo);
            retorno.putExtra("idFoto", idFoto);
            retorno.putExtra("path", path);
            retorno.putExtra("file", file);
            setResult(RESULT_OK, retorno);
            finish();

        });
    }

    @Override
    public void onBackPressed() {

        // The result is set explicitly so that back is reported like a discard, carrying the file
        // location the receiver needs to delete the file.
        Intent retorno = new Intent();
        retorno.putExtra("arquivo", arquivo);
        setResult(RESULT_CANCELED, retorno);
        finish();
        super.onBackPressed();

    }
}
