/*
 * Launches MainDeskTop under Robolectric with native graphics and lets the main looper run for
 * three simulated seconds. It then prints the text of five info panels, draws the window's decor
 * view into a bitmap and saves it as a PNG under target. Host.device() runs before the activity is
 * built, so the activity sees whatever device state that call prepares.
 */
package com.lansalio.android.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program: MainDeskTop in Robolectric with the host's part, printing each panel and
 * writing a screenshot. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.device();
		MainDeskTop home = Robolectric.buildActivity(MainDeskTop.class).setup().get();
		// The main looper is paused under Robolectric, so idleFor advances its clock and runs any
		// posts due within three seconds before the panels are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (int id : new int[] { R.id.cpuinfo, R.id.memeryinfo, R.id.sdcardinfo, R.id.powerinfo, R.id.timeinfo }) {
			System.out.println(((TextView) home.findViewById(id)).getText() + "\n");
		}
		View screen = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
		// or height, so setup must have laid the window out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}
}
