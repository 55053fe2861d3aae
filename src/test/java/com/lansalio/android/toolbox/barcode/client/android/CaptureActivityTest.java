/*
 * Feeds synthetic camera preview frames to CaptureActivity. A frame with no code is expected to
 * leave the result empty and keep the preview running. The first frame holding a QR or EAN-13 code
 * is expected to show its text and stop the preview. scanner builds the activity and calls the
 * preview surface's surfaceCreated callbacks by hand, and the camera assertions rely on what the
 * activity does there. frame draws the code with ZXing's writer into the frame's luminance plane.
 */
package com.lansalio.android.toolbox.barcode.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lansalio.android.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** An NV21 preview frame: white, with the code drawn in its middle when there is one. */
	private static byte[] frame(Camera.Size size, String text, BarcodeFormat format, int width, int height) throws Exception {
		// NV21 stores width*height luminance bytes followed by width*height/2 chroma bytes. For a
		// 640x480 preview that is 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		// Luminance 255 is white, and chroma bytes of 128 are neutral, so every pixel is
		// colourless.
		Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new MultiFormatWriter().encode(text, format, width, height,
					Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
			// The code is centred. With a 640-wide frame and a 200-wide matrix, left is (640 -
			// 200) / 2 = 220, so the matrix must fit inside the frame.
			int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Only luminance bytes are written: set modules become black (0), and all
						// other pixels stay white.
						data[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		return data;
	}

	private static CaptureActivity scanner() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return capture;
	}

	@Test
	public void previewFramesAreDecodedUntilTheFirstCode() throws Exception {
		CaptureActivity capture = scanner();
		ShadowCamera camera = shadowOf(capture.camera);
		// Frames are sized from the camera's own preview size; the second scanner reuses the same
		// size.
		Camera.Size size = capture.camera.getParameters().getPreviewSize();
		TextView contents = (TextView) capture.findViewById(R.id.contents_text_view);
		assertTrue(camera.isPreviewing());

		// A blank frame decodes to nothing, so the text stays empty and the preview keeps running
		// for the next frame.
		camera.invokePreviewCallback(frame(size, null, null, 0, 0));
		assertEquals("", contents.getText().toString());
		assertTrue(camera.isPreviewing());

		camera.invokePreviewCallback(frame(size, "工具箱 toolbox", BarcodeFormat.QR_CODE, 200, 200));
		assertEquals("工具箱 toolbox", contents.getText().toString());
		assertFalse(camera.isPreviewing());

		// A fresh activity is built because the first one has stopped previewing. The status view
		// is expected to show the format's enum name.
		capture = scanner();
		camera = shadowOf(capture.camera);
		camera.invokePreviewCallback(frame(size, "5901234123457", BarcodeFormat.EAN_13, 300, 120));
		assertEquals("5901234123457", ((TextView) capture.findViewById(R.id.contents_text_view)).getText().toString());
		assertEquals("EAN_13", ((TextView) capture.findViewById(R.id.status_view)).getText().toString());
	}
}
