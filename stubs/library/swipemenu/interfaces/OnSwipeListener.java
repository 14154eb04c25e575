// Stand-in for the swipe-menu list library's OnSwipeListener: told when a row swipe starts and ends.
package library.swipemenu.interfaces;

public interface OnSwipeListener {

    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
