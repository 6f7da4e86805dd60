/*
 * Called from the positive click with the adapter's whole row list.
 */
package app.dialog2;

import java.util.List;

public interface ListSelectionCallback {
    void onItemsSelected(List selectedItems);
}
