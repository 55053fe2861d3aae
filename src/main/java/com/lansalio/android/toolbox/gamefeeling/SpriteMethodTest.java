/*
 * Animates twenty coloured squares that move and bounce off the edges of a view, and shows the
 * measured frame rate in a text line above them. onCreate stacks fpsText over a SpriteView in a
 * vertical layout. Each onDraw moves every square, paints it and counts the frame. Once at least a
 * second has passed, onDraw writes the rate into fpsText and starts a new window, then invalidates
 * itself so that drawing never stops.
 */
package com.lansalio.android.toolbox.gamefeeling;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * 游戏性能：一群方块在画布上移动并碰壁反弹，显示每秒达到的帧数。
 */
public class SpriteMethodTest extends Activity {

	/**
	 * The inner SpriteView writes this from its onDraw, so onCreate must set it before the view is
	 * added.
	 */
	private TextView fpsText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		fpsText = new TextView(this);
		fpsText.setText("帧率：测量中…");
		layout.addView(fpsText);
		layout.addView(new SpriteView(this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}

	class SpriteView extends View {
		static final int SPRITES = 20;
		static final int SIZE = 24;
		/** Each sprite's x, y, and speed along x and y, in pixels a frame. */
		final float[][] sprites = new float[SPRITES][4];
		private final int[] colors = new int[SPRITES];
		private final Paint paint = new Paint();
		/**
		 * Marks the start of the current measuring window; frames counts the draws since then.
		 */
		private long start = SystemClock.uptimeMillis();
		private int frames = 0;

		SpriteView(Context context) {
			super(context);
			Random random = new Random();
			for (int i = 0; i < SPRITES; i++) {
				sprites[i] = new float[] { random.nextInt(200), random.nextInt(200),
						2 + random.nextInt(6), 2 + random.nextInt(6) };
				// Hues are spread evenly round the colour wheel, 18 degrees apart, so sprite 5
				// sits at hue 90.
				colors[i] = Color.HSVToColor(new float[] { i * 360f / SPRITES, 1, 1 });
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			for (int i = 0; i < SPRITES; i++) {
				float[] s = sprites[i];
				for (int axis = 0; axis < 2; axis++) {
					// This is the largest left or top coordinate at which a SIZE square still
					// fits, so on a 480-pixel-wide view x stays within 0 to 456.
					float limit = (axis == 0 ? getWidth() : getHeight()) - SIZE;
					s[axis] += s[axis + 2];
					// An overshoot reverses the speed and clamps the position back to the edge: at
					// x 454 with speed 5, x becomes 459, the speed becomes -5 and x is set to 456.
					if (s[axis] < 0 || s[axis] > limit) {
						s[axis + 2] = -s[axis + 2];
						s[axis] = Math.max(0, Math.min(s[axis], limit));
					}
				}
				paint.setColor(colors[i]);
				canvas.drawRect(s[0], s[1], s[0] + SIZE, s[1] + SIZE, paint);
			}
			frames++;
			long elapsed = SystemClock.uptimeMillis() - start;
			if (elapsed >= 1000) {
				// This is integer arithmetic, so 61 frames in 1016 ms shows as 61000 / 1016 = 60.
				fpsText.setText("帧率：" + frames * 1000 / elapsed + " 帧/秒");
				frames = 0;
				start = SystemClock.uptimeMillis();
			}
			// Invalidating at the end of each draw schedules the next one, which makes drawing a
			// continuous loop.
			invalidate();
		}
	}
}
