package com.lansalio.android.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart of the CPU share: the used part is drawn as a red slice over a green full circle.
 */
public class PieView extends View {

	private int percent = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF(0, 0, size, size);
		paint.setColor(Color.rgb(0x2e, 0x9e, 0x4f));
		canvas.drawArc(oval, 0, 360, true, paint);
		paint.setColor(Color.rgb(0xe0, 0x40, 0x30));
		canvas.drawArc(oval, -90, 360f * percent / 100, true, paint);
	}
}
