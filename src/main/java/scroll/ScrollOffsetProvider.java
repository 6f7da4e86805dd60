package scroll;

/**
 * A list that tells how far its content is scrolled.
 */
public interface ScrollOffsetProvider {
    int getVerticalScrollOffset();
}
