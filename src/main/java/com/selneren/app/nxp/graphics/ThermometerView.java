/*
 * Draws a grey tube and bulb sized to the view, then a narrower red column over a smaller red
 * bulb. setTemperature stores the value and invalidates, so onDraw redraws the column at the
 * matching height.
 */
package com.selneren.app.nxp.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thermometer: a tube over a bulb, with a red column whose height shows the temperature in
 * degrees Celsius between MIN_TEMPERATURE and MAX_TEMPERATURE.
 */
public class ThermometerView extends View {

	private static final float MIN_TEMPERATURE = 0f, MAX_TEMPERATURE = 50f;

	private final Paint mTubePaint = new Paint(Paint.ANTI_ALIAS_FLAG), mColumnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mTemperature = MIN_TEMPERATURE;

	public ThermometerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTubePaint.setColor(Color.LTGRAY);
		mColumnPaint.setColor(Color.RED);
	}

	public void setTemperature(float temperature) {
		mTemperature = temperature;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth(), height = getHeight();
		// The radius is the smaller of half the width and a sixth of the height: a 100 × 300 view
		// gives 50, with the tube running from 25 to 250.
		float radius = Math.min(width / 2, height / 6);
		float cx = width / 2, bulbY = height - radius;
		float tubeTop = radius / 2, tubeBottom = bulbY, half = radius / 2;

		canvas.drawRect(cx - half, tubeTop, cx + half, tubeBottom, mTubePaint);
		canvas.drawCircle(cx, bulbY, radius, mTubePaint);

		// Clamps to the range and scales to 0..1: 25 °C gives 0.5, so the column rises half way up
		// the tube; −10 gives 0 and 80 gives 1.
		float level = (Math.max(MIN_TEMPERATURE, Math.min(MAX_TEMPERATURE, mTemperature)) - MIN_TEMPERATURE) / (MAX_TEMPERATURE - MIN_TEMPERATURE);
		canvas.drawRect(cx - half / 2, tubeBottom - level * (tubeBottom - tubeTop), cx + half / 2, tubeBottom, mColumnPaint);
		canvas.drawCircle(cx, bulbY, radius * 3 / 4, mColumnPaint);
	}
}
