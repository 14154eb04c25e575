// Stand-in for library.waterwaveview.MyAlarmView (outside view code, not served): a View that,
// while started, redraws every handleDelay milliseconds, with rings spreading from its centre.
package library.waterwaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyAlarmView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDelay = 50;
    private int mPhase;
    private boolean mStarted;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPhase = (mPhase + 1) % 100;
            invalidate();
            postDelayed(this, mDelay);
        }
    };

    public MyAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0xF3, 0x33, 0x33));
    }

    /** 每帧间隔（毫秒） */
    public void handleDelay(int delay) {
        mDelay = delay;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            post(mTick);
        }
    }

    public void stop() {
        mStarted = false;
        removeCallbacks(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            float fraction = ((mPhase + i * 33) % 100) / 100f;
            mPaint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * fraction, mPaint);
        }
    }
}
