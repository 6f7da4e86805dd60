package contactlist;

/**
 * Told whether the contacts list is being scrolled by a finger or by its fast scroller.
 */
public interface FastScrollListener {
    void setScrolling(boolean scrolling);
}
