// Stand-in for the swipe-menu list library's OnMenuItemClickListener: told which menu item of
// which row was clicked (position = data position, no header offset; index = item in the menu).
package library.swipemenu.interfaces;

import library.swipemenu.bean.SwipeMenu;

public interface OnMenuItemClickListener {

    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
