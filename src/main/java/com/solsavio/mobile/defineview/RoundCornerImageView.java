package com.solsavio.mobile.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 圆角显示图片的ImageView
 */
public class RoundCornerImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundCornerImageView(Context context) {
		super(context);
		// 8 dp turned into pixels, e.g. 24 px on a screen of density 3.
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Save and restore keep the clip from applying to whatever is drawn on the canvas after
		// this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
