/*
 * Shows an image with rounded corners. draw renders the parent view into an offscreen ARGB bitmap,
 * clears every pixel outside a rounded rectangle, then copies the bitmap to the real canvas. The
 * corner radii come from the RoundAngleImageView styleable and default to 10.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.selritra.paradise.R;

public class ZXHRoundAngleImageView extends ZXHImageView {

    private int mXRadius = 10;
    private int mYRadius = 10;
    
    /** This constructor is used when instantiating views in XML code. */
	public ZXHRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// Styleable indexes 0 and 1 are the x and y radii. In this branch a missing value
			// keeps the unscaled default of 10 px.
			mXRadius = a.getDimensionPixelSize(0, mXRadius);
			mYRadius = a.getDimensionPixelSize(1, mYRadius);
			a.recycle();
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;
			// This runs only when attrs is null and scales the default by density. For example, 10
			// at density 3 gives 30 px.
			mXRadius = (int) (mXRadius * density);
			mYRadius = (int) (mYRadius * density);
		}

	}
	
    /* (non-Javadoc)
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap throws for a zero width or height, so empty views draw nothing.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A fresh bitmap is created on every draw and recycled once it has been copied.
        Bitmap bb = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cc = new Canvas(bb);
        if(bb.isRecycled()) {
            bb = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cc = new Canvas(bb);
        }
        super.draw(cc);
        drawConers(cc);
        Paint paint = new Paint();
        paint.setXfermode(null);
        canvas.drawBitmap(bb, 0, 0, paint);
        bb.recycle();
    }
    
    private void drawConers(Canvas canvas){
        

        Paint eraser = new Paint();  
        eraser.setAntiAlias(true);  
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  
       
        Path p = new Path();
        RectF rectf = new RectF(0, 0, getWidth(), getHeight());
        p.addRoundRect(rectf, mXRadius, mYRadius, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the rounded rectangle. Drawing
        // it with CLEAR makes those corner pixels transparent.
        p.setFillType(Path.FillType.INVERSE_WINDING);
        
        canvas.drawPath(p, eraser);
    }

}
