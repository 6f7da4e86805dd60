package matching;

import android.content.Context;

/**
 * An item that can tell whether another item stands for the same data, and take over from it.
 */
public interface ItemHandler {
    boolean isSame(Object otherItem, Context context);

    void handle(Object otherItem);
}
