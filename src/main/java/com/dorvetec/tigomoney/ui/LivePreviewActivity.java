package com.dorvetec.tigomoney.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import timber.log.Timber;

/**
 * Live QR scanning: the camera preview fills the screen and each preview frame is read with ZXing.
 * The first code found is returned as the extra "data" (RESULT_OK); leaving the screen, or a
 * camera that cannot be opened, returns RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class LivePreviewActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        // The camera is opened only in surfaceCreated, because the preview needs a surface to draw
        // on.
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() takes the first back-facing camera. Any failure finishes without
            // setting a result, so the caller gets RESULT_CANCELED.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Timber.e(e, "The camera could not be opened");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared first so that no frame arrives after release. Releasing lets
            // other apps open the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Preview frames come in the camera's default NV21 format, whose first width x height bytes
     * are the luminance ZXing reads. A frame without a readable code waits for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The luminance source spans the whole preview frame from offset 0,0, not mirrored. A
        // 640x480 preview reads the first 307200 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("data", text));
            finish();
        } catch (ReaderException e) {
            Timber.v("No QR code in this frame");
        }
    }
}
