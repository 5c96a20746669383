/*
 * Collects a handwritten signature on a SignaturePad, saves it as a JPEG on external storage and
 * returns the full file path to the calling activity. The caller must pass the "path" and "file"
 * extras. The toolbar menu either clears the pad or, when something has been drawn, calls
 * gravaFoto. gravaFoto creates the folder, writes the bitmap and finishes with RESULT_OK and an
 * "arquivo" extra.
 */
package br.com.selteren.cpmtracking.afip.activity.assinatura;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Assinatura extends BaseActivity {

    //widgets
    private SignaturePad mSignaturePad;

    //variaveis locais
    private String path;
    private String file;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assinatura);

        //widget
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle("Assinatura");
        setSupportActionBar(toolbar);

        //variaveis locais
        path = getIntent().getStringExtra("path");
        file = getIntent().getStringExtra("file");
        mSignaturePad = findViewById(R.id.signature_pad);


    }

    public void gravaFoto() {
        try {
            createDirIfNotExists(path);
            // The path is built by plain string concatenation, so path must start and end with a
            // separator: for path "/afip/" and file "a.jpg" the result is the storage root
            // followed by "/afip/a.jpg".
            String arquivo = Environment.getExternalStorageDirectory() + path + file;
            try (FileOutputStream out = new FileOutputStream(new File(arquivo))) {
                mSignaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 5, out);
            }

            Intent result = new Intent();
            result.putExtra("arquivo", arquivo);
            setResult(RESULT_OK, result);

            finish();
        } catch (IOException e) {
            e.printStackTrace();
            msg("Não foi possível gravar a assinatura.");
        }
    }

    public static boolean createDirIfNotExists(String path) {

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.assinatura, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.actionLimpar:
                mSignaturePad.clear();
                return true;

            case R.id.actionConfirmar:
                // Confirming an empty pad only shows a message, so the caller never receives a
                // result for a blank signature.
                if (!mSignaturePad.isEmpty())
                    gravaFoto();
                else
                    msg("É necessário coletar uma assinatura para prosseguir.");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
