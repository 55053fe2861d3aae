/*
 * Scans barcodes from the camera preview. The surface callbacks own the camera: it is opened and
 * started when the preview surface exists, and stopped and released when the surface goes away.
 * Each preview frame goes to one shared zxing reader. The first decode that succeeds shows its
 * text and format and stops further frames.
 */
package com.lansalio.android.toolbox.barcode.client.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lansalio.android.toolbox.R;

import java.io.IOException;

/**
 * 条码扫描：打开相机，用zxing解码预览帧，显示读到的第一个条码的内容后停止预览。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	Camera camera;
	private TextView status;
	private TextView contents;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_capture);
		status = (TextView) findViewById(R.id.status_view);
		contents = (TextView) findViewById(R.id.contents_text_view);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
			status.setText("请将条码置于取景框内");
		} catch (IOException | RuntimeException e) {
			status.setText("无法打开相机");
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Removes the callback first, so no frame reaches onPreviewFrame while the camera is
			// being released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Treats the whole frame as the luminance area, uncropped and not mirrored, reading the
		// leading Y plane of the preview data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			contents.setText(result.getText());
			status.setText(result.getBarcodeFormat().toString());
			// Clearing the callback and stopping the preview ends scanning, so the shown result
			// stays on screen.
			camera.setPreviewCallback(null);
			camera.stopPreview();
		} catch (NotFoundException e) {
			// no code in this frame: keep scanning
		} finally {
			// Resets the reader after every attempt, found or not, before the next frame.
			reader.reset();
		}
	}
}
