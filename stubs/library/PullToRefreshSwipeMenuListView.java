// Stand-in for the pull-to-refresh swipe-menu list library's PullToRefreshSwipeMenuListView: a
// small working ListView. It adds one header row (item clicks arrive shifted by one) and a footer.
// Dragging down at the top past 60dp and letting go calls onRefresh; the footer coming into view
// calls onLoadMore; stopRefresh / stopLoadMore end them. A horizontal swipe to the left on a row
// opens its menu (the creator's items, shown at the row's right end); a click on an item closes the
// menu and reports (data position, menu, item index). A touch elsewhere closes an open menu.
package library;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import library.pulltorefresh.interfaces.IXListViewListener;
import library.swipemenu.bean.SwipeMenu;
import library.swipemenu.bean.SwipeMenuItem;
import library.swipemenu.interfaces.OnMenuItemClickListener;
import library.swipemenu.interfaces.OnSwipeListener;
import library.swipemenu.interfaces.SwipeMenuCreator;

/**
 * A plain ListView that wraps the caller's adapter so each row can carry a swipe menu, and uses
 * its own touch handling to drive a header that grows while pulling and a footer that triggers
 * loading. In the library, the row slides with the finger to reveal its menu; this stub moves
 * nothing during a swipe and only shows or hides the menu once the finger lifts.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_PULL = 1;
    private static final int TOUCH_SWIPE = 2;
    private static final int TOUCH_IGNORE = 3;
    private static final float OFFSET_RADIO = 1.8f; // 下拉时头部高度为手指移动距离的 1/1.8

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mRefreshHeight;
    private int mMenuItemWidth;
    private int mTouchSlop;
    private String mRefreshTime;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;

    private IXListViewListener mListViewListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private SwipeMenuCreator mMenuCreator;
    private MenuAdapter mMenuAdapter;
    private int mOpenPosition = -1;

    private int mTouchState;
    private int mTouchPosition;
    private float mDownX;
    private float mDownY;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);
        mMenuItemWidth = (int) (80 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        addHeaderView(wrap(mHeaderView), null, false);
        setHeaderHeight(0);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mFooterView.setText("查看更多");
        addFooterView(wrap(mFooterView), null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底部（footer 可见）时加载更多
                if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && mMenuAdapter != null
                        && mMenuAdapter.getCount() > 0 && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    // 头部和底部放在一个 LinearLayout 里，内部 View 的高度为 0 或 GONE 时整行即不占位置
    private View wrap(View view) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void setHeaderHeight(int height) {
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.setText((mPullRefreshing ? "正在刷新..." : height >= mRefreshHeight ? "松开刷新数据" : "下拉刷新")
                + (mRefreshTime == null ? "" : "\n上次更新时间：" + mRefreshTime));
        mHeaderView.requestLayout();
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        post(new Runnable() {
            @Override
            public void run() {
                if (mListViewListener != null) {
                    mListViewListener.onLoadMore();
                }
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        setHeaderHeight(mHeaderView.getLayoutParams().height);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mMenuAdapter != null) {
            mMenuAdapter.mAdapter.unregisterDataSetObserver(mMenuAdapter.mObserver);
        }
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        mOpenPosition = -1;
        super.setAdapter(mMenuAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mTouchState = TOUCH_NONE;
                mTouchPosition = pointToPosition((int) x, (int) y) - getHeaderViewsCount();
                if (mOpenPosition != -1) {
                    // 有打开的菜单时，本次触摸只关闭菜单
                    showMenu(-1);
                    mTouchState = TOUCH_IGNORE;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    if (dx > mTouchSlop && dx > dy && mMenuAdapter != null && mMenuCreator != null
                            && mTouchPosition >= 0 && mTouchPosition < mMenuAdapter.getCount()) {
                        mTouchState = TOUCH_SWIPE;
                        cancelSuper(ev);
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchPosition);
                        }
                    } else if (dy > mTouchSlop && y > mDownY && mEnablePullRefresh && !mPullRefreshing
                            && getFirstVisiblePosition() == 0) {
                        mTouchState = TOUCH_PULL;
                        cancelSuper(ev);
                    }
                }
                if (mTouchState == TOUCH_PULL) {
                    setHeaderHeight((int) ((y - mDownY) / OFFSET_RADIO));
                }
                if (mTouchState != TOUCH_NONE) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_PULL) {
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && mHeaderView.getLayoutParams().height >= mRefreshHeight) {
                        mPullRefreshing = true;
                        setHeaderHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (mTouchState == TOUCH_SWIPE) {
                    if (ev.getAction() == MotionEvent.ACTION_UP && mDownX - x > mTouchSlop) {
                        showMenu(mTouchPosition);
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                }
                if (mTouchState != TOUCH_NONE) {
                    mTouchState = TOUCH_NONE;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    // 手势归本 View 处理后，让 ListView 取消它的点击和滚动
    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void showMenu(int position) {
        mOpenPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                ((MenuRow) getChildAt(i)).update();
            }
        }
    }

    /** 一行：数据行的 View，菜单打开时右端盖上菜单项 */
    private class MenuRow extends FrameLayout {

        final SwipeMenu mMenu = new SwipeMenu();
        final LinearLayout mMenuView;
        int mPosition;

        MenuRow(Context context) {
            super(context);
            if (mMenuCreator != null) {
                mMenuCreator.create(mMenu);
            }
            mMenuView = new LinearLayout(context);
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                TextView item = new TextView(context);
                item.setText(items.get(i).getTitle());
                item.setTextColor(Color.WHITE);
                // Only the item's title is read from the menu item. In the library, the width,
                // background, title colour and icon that the creator sets on each SwipeMenuItem
                // shape its button; this stub gives every item the same fixed colours and an 80dp
                // width.
                item.setBackgroundColor(Color.rgb(0xF9, 0x3F, 0x25));
                item.setGravity(Gravity.CENTER);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = mPosition;
                        showMenu(-1);
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(item, new LinearLayout.LayoutParams(mMenuItemWidth, LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
        }

        void update() {
            mMenuView.setVisibility(mPosition == mOpenPosition && mMenuView.getChildCount() > 0 ? VISIBLE : GONE);
        }
    }

    /** 包住调用方的 adapter，把每行放进 MenuRow；调用方对自己 adapter 的 notify 照常生效 */
    private class MenuAdapter extends BaseAdapter {

        final ListAdapter mAdapter;
        final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mOpenPosition = -1;
                notifyDataSetChanged();
            }
        };

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null) {
                row = new MenuRow(getContext());
            } else if (row.getChildAt(0) != content) {
                row.removeViewAt(0);
            }
            if (row.getChildAt(0) != content) {
                row.addView(content, 0);
            }
            row.mPosition = position;
            row.update();
            return row;
        }
    }
}
