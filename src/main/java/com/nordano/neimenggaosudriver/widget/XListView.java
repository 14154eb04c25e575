/*
 * A ListView with a pull-down header and a footer that loads on tap or on an upward pull. The
 * header is a row whose inner content height follows the finger, divided by OFFSET_RADIO.
 * Releasing past mHeaderHeight starts a refresh and holds the header at that height until
 * stopRefresh. The footer is added on the first setAdapter. mPullRefreshing and mPullLoading block
 * a second start until the caller ends each one with stopRefresh or stopLoadMore.
 */
package com.nordano.neimenggaosudriver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 头部占列表的第0行，所以条目点击的位置要减1
 */
public class XListView extends ListView {

    /*** 拖动距离与头部高度的比例*/
    private static final float OFFSET_RADIO = 1.8f;
    /*** 上拉超过此距离(px)松开时加载更多*/
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * Raw Y of the previous touch event; -1 means no gesture is in progress, and the next event
     * sets it again.
     */
    private float mLastY = -1;
    /**
     * Upward travel in px at the end of the list during the current gesture; reset on down and on
     * release.
     */
    private float mPullUpDistance;
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Both the refresh threshold and the resting height while refreshing: 60 dp in px, for example
     * 180 px at density 3.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部
    private TextView mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Guards setAdapter so that repeated calls don't add a second footer.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = newText(context, "下拉刷新");
        mHeaderTime = newText(context, "");
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // The content starts at height 0, so the header takes no space until dragged;
        // getHeaderHeight reads this params height, not a measured one.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // isSelectable false keeps the header from being clicked or focused.
        addHeaderView(header, null, false);

        mFooterView = newText(context, "查看更多");
        mFooterView.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
        // Stays hidden until setPullLoadEnable(true).
        mFooterView.setVisibility(View.GONE);
    }

    private TextView newText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只添加一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            LinearLayout footer = new LinearLayout(getContext());
            footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // addFooterView comes before super.setAdapter so that the list wraps the adapter with
            // the footer. The wrapper collapses to nothing while mFooterView is GONE.
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 是否启用下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's height params in effect. Touch still stretches the header
        // while refresh is disabled; only the hint text and the refresh start are skipped.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否启用加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        } else {
            // Clears any leftover loading flag so that enabling again always gives a footer that
            // responds to taps.
            mPullLoading = false;
            mFooterView.setText("查看更多");
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a load is running, because startLoadMore checks mPullLoading.
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // The flag is cleared first so that resetHeaderHeight collapses the header to 0
            // instead of holding it open.
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        // Does nothing when no load is running.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    /**
     * 上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText("上次更新时间：" + time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Clamps at 0 so that an upward drag can't produce a negative height.
        params.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(params);
    }

    private void updateHeaderHeight(float delta) {
        // delta is already scaled, and the int cast truncates toward zero, so very small moves are
        // lost: 1.5 px / 1.8 = 0.83 adds 0.
        setHeaderHeight(getHeaderHeight() + (int) delta);
        if (mEnablePullRefresh && !mPullRefreshing) {
            // At density 3 the limit is 180 px, so a header pulled to 200 px shows the release
            // hint and one at 150 px shows the pull hint.
            mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list scrolled to the header while it is stretched.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        // While refreshing, the header rests at full height showing its progress text; otherwise
        // it closes.
        setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        if (mListViewListener != null) {
            // The listener is optional; without it the refreshing state lasts until stopRefresh.
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Sets mLastY when no ACTION_DOWN was seen first, so that the first move does not measure
        // from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A downward drag at the top, or any move while the header is open, changes the
                // header height, so dragging back up shrinks it: 90 px down at ratio 1.8 adds 50
                // px.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // 顶部下拉
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 底部上拉
                    mPullUpDistance -= deltaY;
                    // Subtracting a negative deltaY adds the upward travel as a positive number.
                    // Only the label changes during the drag; loading waits for release.
                    if (mEnablePullLoad && !mPullLoading) {
                        mFooterView.setText(mPullUpDistance > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
                    }
                }
                break;
            // UP and CANCEL end up here, as does any other action, and each ends the gesture.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Refresh starts only on a release past the threshold. The check comes before
                    // the reset so that resetHeaderHeight sees mPullRefreshing and keeps the
                    // header open.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                // Also needs mEnablePullLoad, so with loading disabled an upward drag only scrolls
                // the list.
                if (mEnablePullLoad && !mPullLoading && mPullUpDistance > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                break;
        }
        // The event is always passed on, so normal scrolling and item clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called from touch handling on the UI thread; the header keeps its refreshing state until
         * stopRefresh.
         */
        void onRefresh();

        /**
         * Called after a footer tap or a released upward pull; further loads are blocked until
         * stopLoadMore.
         */
        void onLoadMore();
    }
}
