/*
 * An EditText that draws a one-pixel gray stroke along its bottom edge after its normal drawing.
 */
package com.dorvimex.yganxi.activities.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {
	// we need this constructor for LayoutInflater
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(); 
		mPaint.setStyle(Paint.Style.STROKE); 
		mPaint.setColor(Color.GRAY); 
	}

	private Paint mPaint;
	@Override 
	public void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		// y is height minus 1, the last pixel row inside the view; a 48 px field gets its line at
		// y 47.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, mPaint); 
	}
}
