// Stand-in for the pull-to-refresh swipe-menu list library's IXListViewListener: told when the
// list is pulled down (refresh) and when its end is reached (load more).
package library.pulltorefresh.interfaces;

public interface IXListViewListener {

    void onRefresh();

    void onLoadMore();
}
