// Stand-in for the app's library.util.SwipeMenuCreatorUtil (part of the outside list library):
// gives every row of the list a menu with one item, "删除", at index 0.
package library.util;

import android.content.Context;

import library.PullToRefreshSwipeMenuListView;
import library.swipemenu.bean.SwipeMenu;
import library.swipemenu.bean.SwipeMenuItem;
import library.swipemenu.interfaces.SwipeMenuCreator;

public class SwipeMenuCreatorUtil {

    // 调用方总传 flag = true
    public void SwipeMenuCreatorUtil(Context context, PullToRefreshSwipeMenuListView listView, boolean flag) {
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem();
                deleteItem.setTitle("删除");
                menu.addMenuItem(deleteItem);
            }
        });
    }
}
