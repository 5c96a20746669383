/*
 * Takes one JPEG with the android.hardware.Camera API and hands it to PhotoPreviewActivity.
 * onCreate reads the "path", "file", "titulo" and "idFoto" extras. onResume creates the folder
 * under external storage, opens and configures the camera, attaches a CameraPreview and wires the
 * capture and flash buttons. onPause releases the camera, so all of this is rebuilt on each
 * resume. mPicture writes the bytes to storage root + path + file and starts the preview with
 * FLAG_ACTIVITY_FORWARD_RESULT, so the keep-or-discard result goes to whoever started this
 * activity.
 */
package br.com.selteren.cpmtracking.afip.activity.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends BaseActivity {

    private static final int TIRA_FOTO = 100;

    protected Activity mActivity;

    private Camera mCamera;

    /**
     * 1 means flash on and 0 means off; it starts at 1, matching the FLASH_MODE_ON that onResume
     * sets when hasFlash() is true.
     */
    private int flash = 1;
    /**
     * -1 when the extra is absent; it is only passed through to the preview and the result.
     */
    private int idFoto;

    /**
     * path is relative to the external storage root and file is appended to it by plain
     * concatenation, so path needs leading and trailing separators. For example, path "/fotos/"
     * and file "a.jpg" give root + "/fotos/a.jpg".
     */
    private String titulo, file, path;

    private ImageButton captureButton;
    private RelativeLayout flash_button;
    private ImageView ic_capture, ic_flash;
    private TextView textTitulo;

    private Camera.Parameters params;
    private SurfaceView mPreview;

    private Animation animationZoomIn, animationZoomOut, icAnimationZoomIn, icAnimationZoomOut, animationDown, animationDown2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        titulo = "";

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.camera_activity);

        path = getIntent().getStringExtra("path");
        file = getIntent().getStringExtra("file");
        titulo = getIntent().getStringExtra("titulo");
        // titulo must be supplied; onResume calls equals on it, and an empty string hides the
        // title view.
        idFoto = getIntent().getIntExtra("idFoto", -1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onResume() {

        super.onResume();

        createDirIfNotExists(path);

        // getCameraInstance returns null when the open fails (camera in use or missing): the
        // screen then closes with RESULT_CANCELED, which the callers ignore.
        mCamera = getCameraInstance();
        if (mCamera == null) {
            msg("Câmera indisponível.");
            finish();
            return;
        }

        params = mCamera.getParameters();

        params.setJpegQuality(100);
        params.setPictureFormat(ImageFormat.JPEG);
        params.setPictureSize(640, 480);
        // Flash starts off and is switched on below only when hasFlash() finds a usable mode and
        // the user has not turned it off; hasFlash reads the camera's own parameters, not this
        // unapplied copy.
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        if (hasFlash() && flash == 1) {

            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

        } else {

            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        // In portrait, both the saved JPEG (setRotation) and the on-screen preview are turned 90
        // degrees. In landscape, only the display orientation is set, to 0.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {

                params.setRotation(90);

                mCamera.setDisplayOrientation(90);
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                mCamera.setDisplayOrientation(0);
            }

        mCamera.setParameters(params);

        // releaseCamera later removes this view as a holder callback, which relies on
        // CameraPreview being a SurfaceHolder.Callback.
        mPreview = new CameraPreview(this, mCamera);

        FrameLayout preview = findViewById(R.id.camera_preview);

        // The preview of an earlier resume goes, so only the live one is shown.
        preview.removeAllViews();
        preview.addView(mPreview);

        preview.setOnClickListener(v -> {

        });

        textTitulo = findViewById(R.id.titulo);

        captureButton = findViewById(R.id.button_capture);

        ic_flash = findViewById(R.id.ic_flash);

        flash_button = findViewById(R.id.button_flash);

        ic_capture = findViewById(R.id.ic_capture);

        animationZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_capture_in);
        animationZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_capture_out);

        icAnimationZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        icAnimationZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

        animationDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        animationDown2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_2);

        if (titulo.equals("")) {

            // oculta o título
            textTitulo.setVisibility(View.GONE);

        } else {

            // seta o título
            textTitulo.setText(titulo);
        }

        // quando o botão CAPTURE é tocado na tela
        captureButton.setOnClickListener(
            v -> {
                // tira uma foto
                captureButton.setOnClickListener(null);
                // The listener is cleared first, so a second tap cannot start another takePicture
                // while one is in progress; it is bound again only on the next onResume.
                mCamera.takePicture(null, null, mPicture);
            }
        );

        captureButton.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    captureButton.startAnimation(animationZoomIn);

                    ic_capture.setVisibility(View.VISIBLE);

                    ic_capture.startAnimation(icAnimationZoomIn);

                    break;

                case MotionEvent.ACTION_UP:

                    captureButton.startAnimation(animationZoomOut);

                    ic_capture.startAnimation(icAnimationZoomOut);

                    break;
            }

            // Returning false leaves the touch unconsumed, so the click listener still fires after
            // the press animation.
            return false;
        });

        if(!hasFlash()) {

            flash_button.setEnabled(false);
            ic_flash.setEnabled(false);
            ic_flash.setVisibility(View.INVISIBLE);
        }

        animationDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The flash toggles when the slide-down finishes. Each press goes flash_button
                // click, then animationDown, then its end, which flips 1 to 0 or 0 to 1, applies
                // the mode and swaps the icon while animationDown2 plays.
                ic_flash.startAnimation(animationDown2);

                if(flash == 1) {

                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    mCamera.setParameters(params);

                    ic_flash.setImageResource(R.drawable.ic_flash_off);

                    flash = 0;

                } else if(flash == 0) {

                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

                    mCamera.setParameters(params);

                    ic_flash.setImageResource(R.drawable.ic_flash_on);

                    flash = 1;

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        flash_button.setOnClickListener(view -> {

            ic_flash.startAnimation(animationDown);

        });
    }

    @Override
    protected void onPause() {

        super.onPause();

        releaseCamera();
    }

    /**
     * On a successful autofocus, takeSnapPhoto runs; on failure nothing is captured.
     */
    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {

            if (success) {

                takeSnapPhoto();
            }
        }
    };

    public void takeSnapPhoto() {

        // Waits for the next preview frame. Only NV21, YUY2 and NV16 frames go on to takePicture
        // with mPicture, so other preview formats produce no picture.
        mCamera.setOneShotPreviewCallback((bytes, camera) -> {

            Camera.Parameters parameters = camera.getParameters();

            int format = parameters.getPreviewFormat();

            if (format == ImageFormat.NV21 || format == ImageFormat.YUY2 || format == ImageFormat.NV16) {

                int w = parameters.getPreviewSize().width;
                int h = parameters.getPreviewSize().height;

                YuvImage yuvImage = new YuvImage(bytes, format, w, h, null);
                Rect rect = new Rect(0, 0, w, h);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                yuvImage.compressToJpeg(rect, 100, outputStream);

                byte[] imageBytes = outputStream.toByteArray();

                mCamera.takePicture(null, null, mPicture);

            }
        });
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // Combines storage root, path and file the same way createDirIfNotExists resolved the
            // folder.
            String diretorio = Environment.getExternalStorageDirectory() + path;

            File pictureFile = new File(diretorio + file);

            try {

                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {

                    fos.write(data);
                }

                // The camera is released as soon as the bytes are on disk, before the preview
                // activity starts.
                releaseCamera();

                Intent intent = new Intent(CameraActivity.this, PhotoPreviewActivity.class);
                // Forwarding the result means PhotoPreviewActivity answers this activity's caller
                // directly once this one finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("arquivo", diretorio + file);
                intent.putExtra("idFoto", idFoto);
                intent.putExtra("path", path);
                intent.putExtra("file", file);
                startActivity(intent);
                finish();

            } catch (FileNotFoundException e) {

                // On a write failure the user is told and the screen closes with RESULT_CANCELED.
                Log.d("camera teste", "File not found: " + e.getMessage());
                msg("Não foi possível gravar a foto.");
                finish();

            } catch (IOException e) {

                Log.d("camera teste", "Error accessing file: " + e.getMessage());
                msg("Não foi possível gravar a foto.");
                finish();
            }
        }
    };

    public static Camera getCameraInstance(){

        Camera c = null;
        try {

            // Opens the default camera; any exception leaves c null.
            c = Camera.open();

        } catch (Exception e) {

            // Camera is not available (in use or does not exist)
        }
        return c;
    }

    private void releaseCamera(){

        if (mCamera != null){

            mCamera.release();

            // Detaches the preview from the surface holder before mCamera is cleared, so surface
            // events stop reaching the released camera.
            mPreview.getHolder().removeCallback((SurfaceHolder.Callback) mPreview);

            mCamera = null;
        }
    }

    /**
     * Returns true when the folder already exists or mkdirs creates it, and false only when
     * creation fails.
     */
    public static boolean createDirIfNotExists(String path) {

        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);

        if(!file.exists()) {

            if(!file.mkdirs()) {

                ret = false;
            }
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK, the photo location and this activity's extras are relayed to the caller.
        // With RESULT_CANCELED, the file named in "arquivo" is deleted, which requires data to be
        // present.
        if (requestCode == TIRA_FOTO) {

            if (resultCode == RESULT_OK) {

                String retornoFoto = data.getStringExtra("arquivo");

                Intent retorno = new Intent();
                retorno.putExtra("arquivo", retornoFoto);
                retorno.putExtra("path", path);
                retorno.putExtra("file", file);
                retorno.putExtra("idFoto", idFoto);
                setResult(RESULT_OK, retorno);
                finish();

            } else if (resultCode == RESULT_CANCELED) {

                String retornoFoto = data.getStringExtra("arquivo");

                File foto = new File(retornoFoto);

                foto.delete();
            }
        }
    }

    /**
     * Reports no flash when there is no camera, the current flash mode is null, the supported list
     * is null or empty, or "off" is the only supported mode.
     */
    public boolean hasFlash(){

        if(mCamera == null) {

            return false;
        }

        Camera.Parameters camParams = mCamera.getParameters();

        if(camParams.getFlashMode() == null) {

            return false;
        }

        List<String> supportedFlashModes = camParams.getSupportedFlashModes();

        if(supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {

            return false;
        }

        return true;
    }
}
