// Stand-in for library.waterwaveview.WaterWaveView (outside view code, not served): a View that,
// while attached to a window, animates waves spreading from a filled source circle in its centre.
package library.waterwaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class WaterWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    private float mSourceRadius;

    public WaterWaveView(Context context) {
        super(context);
        mPaint.setColor(Color.rgb(0x00, 0x7A, 0xFF));
        mSourceRadius = 8 * getResources().getDisplayMetrics().density;
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    /** 波源圆的半径（dp） */
    public void setFillWaveSourceShapeRadius(float radius) {
        mSourceRadius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float fraction = (Float) mAnimator.getAnimatedValue();
        float max = Math.min(cx, cy);
        mPaint.setAlpha((int) (120 * (1 - fraction)));
        canvas.drawCircle(cx, cy, mSourceRadius + (max - mSourceRadius) * fraction, mPaint);
        mPaint.setAlpha(255);
        canvas.drawCircle(cx, cy, mSourceRadius, mPaint);
    }
}
