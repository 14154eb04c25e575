// Stand-in for the swipe-menu list library's SwipeMenuCreator: fills the menu of a row.
package library.swipemenu.interfaces;

import library.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
