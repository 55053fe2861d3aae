/*
 * Draws the sprite view frame by frame on a 200 by 150 bitmap. It checks that each draw moves the
 * sprites and keeps them inside the view, and that the frame-rate label reports a rate near 50.
 */
package com.lansalio.android.toolbox.gamefeeling;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpriteMethodTestTest {

	@Test
	public void spritesMoveInsideTheViewAndTheFrameRateIsShown() {
		SpriteMethodTest test = Robolectric.buildActivity(SpriteMethodTest.class).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
		SpriteMethodTest.SpriteView view = (SpriteMethodTest.SpriteView) layout.getChildAt(1);
		view.layout(0, 0, 200, 150);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			// Sprites are float arrays changed in place, so a deepToString snapshot is compared
			// rather than the array itself.
			String before = java.util.Arrays.deepToString(view.sprites);
			view.draw(canvas);
			assertTrue(!before.equals(java.util.Arrays.deepToString(view.sprites)));
			// 20 ms of fake clock per frame is 50 frames a second, which the label's accepted
			// range of 45 to 59 surrounds.
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			for (float[] sprite : view.sprites) {
				assertTrue(sprite[0] >= 0 && sprite[0] <= 200 - SpriteMethodTest.SpriteView.SIZE);
				assertTrue(sprite[1] >= 0 && sprite[1] <= 150 - SpriteMethodTest.SpriteView.SIZE);
			}
		}
		String fps = ((TextView) layout.getChildAt(0)).getText().toString();
		assertTrue(fps, fps.matches("帧率：(4[5-9]|5[0-9]) 帧/秒"));
	}
}
