/*
 * Rating bar that draws its own stars from two bitmaps, each scaled to 65% of the view's height
 * and laid side by side from the left. It then resizes its own width to fit the stars, so its
 * parent must be a RelativeLayout for the layout-params cast to work.
 */
package com.synotec.owner.core.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.synotec.owner.R;

public class ScaledRatingBar extends RatingBar {
    private Paint paint = new Paint();
    private Bitmap bitmapFilled = BitmapFactory.decodeResource(getResources(), R.drawable.review_star_filled);
    private Bitmap bitmapEmpty  = BitmapFactory.decodeResource(getResources(), R.drawable.review_star_gray);

    public ScaledRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaledRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledRatingBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int height      = getHeight();
        int rounded     = (int)(height * 0.65);
        int numStars    = getNumStars();
        float rating    = getRating();

        // Scaling is skipped for a bitmap that cannot be drawn: no filled star at rating 0 and no
        // empty star when all are full. The scaled copy replaces the field, so later resizes start
        // from it.
        if(rating != 0 && bitmapFilled.getHeight() != rounded) {
            bitmapFilled = Bitmap.createScaledBitmap(bitmapFilled, rounded, rounded, true);
        }

        if(rating != numStars && bitmapEmpty.getHeight() != rounded) {
            bitmapEmpty = Bitmap.createScaledBitmap(bitmapEmpty, rounded, rounded, true);
        }

        float finalX = 0;
        for (int i = 0; i < numStars; i++) {
            // The fractional part is dropped, so a rating of 3.5 out of 5 draws three filled and
            // two empty stars.
            Bitmap bitmap = ((int) rating > i) ? bitmapFilled : bitmapEmpty;
            canvas.drawBitmap(bitmap, finalX, 0, paint);
            finalX += rounded;
        }

        canvas.save();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        int currentWidth = layoutParams.width;
        // For a view 40 px high each star is 26 px, so five stars need 130 px.
        int newWidth = (int) (numStars * rounded);

        // Changing layout params requests a new layout, and this check stops that from repeating
        // once the width matches.
        if (currentWidth != newWidth) {
            layoutParams.width = newWidth;
            setLayoutParams(layoutParams);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaledRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
