/*
 * A two-thumb range slider that keeps its selection as fractions from 0 to 1 of the fixed bounds
 * and converts them to values of T only when asked. A touch picks a thumb on ACTION_DOWN, and that
 * thumb follows the finger until release, never crossing the other one. Each move redraws the view
 * and reports both values.
 */
package com.alririx.pillmanager.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A slider with two thumbs that picks a range between two fixed bounds; the nearer thumb follows
 * a drag, and the listener hears the selected values while it moves.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void rangeSeekBarValuesChanged(T minValue, T maxValue);
	}

	private final T absoluteMin, absoluteMax;
	private final boolean integral;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	/** Selected values as fractions of the bounds, from 0 to 1. */
	private double normalizedMin = 0d, normalizedMax = 1d;
	private boolean draggingMin;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		// Integer bounds give whole-number values; any other Number type gives Doubles rounded to
		// two decimals.
		this.integral = absoluteMin instanceof Integer;
		// A radius of 12dp; the view is three radii tall, leaving room for the thumbs.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (thumbRadius * 3)));
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped between 0 and the current max, so setting min above max pins it to max.
		normalizedMin = Math.max(0d, Math.min(normalizedMax, toNormalized(value)));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.min(1d, Math.max(normalizedMin, toNormalized(value)));
		invalidate();
	}

	private double toNormalized(T value) {
		double min = absoluteMin.doubleValue(), max = absoluteMax.doubleValue();
		// Equal bounds would divide by zero, so every value maps to 0.
		return max == min ? 0d : (value.doubleValue() - min) / (max - min);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double value = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		if (integral) {
			return (T) Integer.valueOf((int) Math.round(value));
		}
		// For example, bounds 0 and 10 with 0.333 give 3.33.
		return (T) Double.valueOf(Math.round(value * 100d) / 100d);
	}

	private float toScreenX(double normalized) {
		// The track is inset by a thumb radius at each end so that the thumbs at 0 and 1 are drawn
		// fully inside the view.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalizedX(float x) {
		double width = getWidth() - 2 * thumbRadius;
		// Touches beyond the ends clamp to 0 or 1; a view too narrow for its thumbs maps every
		// touch to 0.
		return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		double position = toNormalizedX(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Ties go to the min thumb, except when both thumbs sit together and the touch is to
			// their right; then max moves, so the pair can still be pulled apart in both
			// directions.
			draggingMin = Math.abs(position - normalizedMin) <= Math.abs(position - normalizedMax)
					&& !(normalizedMin == normalizedMax && position > normalizedMax);
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// falls through: the touched thumb moves to where the finger is
		case MotionEvent.ACTION_MOVE:
			if (draggingMin) {
				normalizedMin = Math.min(position, normalizedMax);
			} else {
				normalizedMax = Math.max(position, normalizedMin);
			}
			invalidate();
			if (listener != null) {
				listener.rangeSeekBarValuesChanged(getSelectedMinValue(), getSelectedMaxValue());
			}
			return true;
		default:
			// Other actions, such as UP, are consumed without a change.
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(thumbRadius / 3);
		canvas.drawLine(thumbRadius, centerY, getWidth() - thumbRadius, centerY, paint);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawLine(toScreenX(normalizedMin), centerY, toScreenX(normalizedMax), centerY, paint);
		canvas.drawCircle(toScreenX(normalizedMin), centerY, thumbRadius, paint);
		canvas.drawCircle(toScreenX(normalizedMax), centerY, thumbRadius, paint);
	}
}
