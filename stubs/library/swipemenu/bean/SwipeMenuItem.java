// Stand-in for the swipe-menu list library's SwipeMenuItem: one menu item, shown by its title.
package library.swipemenu.bean;

public class SwipeMenuItem {

    private String mTitle;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
