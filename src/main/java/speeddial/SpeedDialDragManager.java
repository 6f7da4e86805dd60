/*
 * Coordinates a drag over the speed-dial sections. onDrag converts view coordinates to screen
 * coordinates, records the section type under the pointer and reports the favorite or frequent
 * item there. onDrop picks the provider for the dropped item type and reports the item it hits,
 * and cancelDrag clears that provider. The providers and the recycler view come in through
 * setters, and the recycler view and a provider must be set before onDrag and onDrop use them.
 * currentItem and currentType carry state between calls: each later move reports the last drop's
 * item, and notifyDragStarted reports the type found by the last move.
 */
package speeddial;

import android.os.Build;
import android.view.View;

import com.orange.phone.speeddial.SpeedDialAdapter.SpeedDialType;
import com.orange.phone.speeddial.SpeedDialItemViewHolder.ItemType;
import com.orange.phone.speeddial.SpeedDialRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpeedDialDragManager {
    private SpeedDialItemProvider activeProvider = null;
    private SpeedDialViewHolder currentItem;
    private SpeedDialType currentType;
    private SpeedDialItemProvider favoriteProvider = null;
    private SpeedDialItemProvider frequentProvider = null;
    /**
     * Listeners are kept in registration order, and addListener skips duplicates, so each is
     * notified once per event.
     */
    private final List listeners = new ArrayList();
    private SpeedDialRecyclerView recyclerView = null;
    /**
     * A buffer for the view's screen position that every onDrag call overwrites.
     */
    private final int[] location = new int[2];

    public void addListener(SpeedDialDragListener speedDialDragListener) {
        if (!this.listeners.contains(speedDialDragListener)) {
            this.listeners.add(speedDialDragListener);
        }
    }

    /**
     * Sends the currentType set by the latest onDrag; before any onDrag it is null.
     */
    public void notifyDragStarted() {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((SpeedDialDragListener) this.listeners.get(i)).onTypeChanged(this.currentType);
        }
    }

    public void onDrag(View view, int x, int y) {
        // The view's screen offset is added to the view-relative point: a view at (100, 200) with
        // x=10, y=20 gives (110, 220).
        view.getLocationOnScreen(this.location);
        int[] offset = this.location;
        int x2 = x + offset[0];
        int y2 = y + offset[1];

        com.orange.phone.speeddial.SpeedDialViewHolder holderAtScreen = this.recyclerView.findViewHolderAtScreen(x2, y2);

        // When no holder lies under the point, the type is Unknown rather than null.
        this.currentType = holderAtScreen != null ? holderAtScreen.type : SpeedDialType.Unknown;

        SpeedDialViewHolder speedDialViewHolder = null;
        // Favorites are hit-tested first, and frequent items only when no favorite lies under the
        // point. Either provider may be unset.
        if (this.favoriteProvider != null) {
            speedDialViewHolder = this.favoriteProvider.getItemAt(x2, y2);
        }
        if (speedDialViewHolder == null && this.frequentProvider != null) {
            speedDialViewHolder = this.frequentProvider.getItemAt(x2, y2);
        }

        for (int i = 0; i < this.listeners.size(); i++) {
            ((SpeedDialDragListener) this.listeners.get(i)).onDragMoved(x2, y2, speedDialViewHolder, this.currentItem);
        }
    }

    /**
     * Frequent and Favorite each select a provider. Any other item type keeps the provider from
     * the previous drop, so one must already have been chosen.
     */
    public boolean onDrop(int x, int y, ItemType itemType) {
        if (itemType == ItemType.Frequent) {
            this.activeProvider = this.frequentProvider;
        } else if (itemType == ItemType.Favorite) {
            this.activeProvider = this.favoriteProvider;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, y is shifted by the provider's item count before hit-testing:
            // y=50 with 3 items tests y=53, and listeners receive the shifted y.
            y += this.activeProvider.getCount();
        }
        SpeedDialViewHolder itemAt = this.activeProvider.getItemAt(x, y);
        // currentItem is replaced even by null, so a missed drop also clears the item that later
        // onDrag calls report.
        this.currentItem = itemAt;
        if (itemAt == null) {
            return false;
        }

        for (int i = 0; i < this.listeners.size(); i++) {
            ((SpeedDialDragListener) this.listeners.get(i)).onItemHovered(x, y, this.currentItem);
        }
        return true;
    }

    /**
     * Clears the provider chosen by the last drop; before any drop there is none to clear.
     */
    public void cancelDrag() {
        if (this.activeProvider != null) {
            this.activeProvider.clear();
        }
    }

    public void setFavoriteProvider(SpeedDialItemProvider speedDialItemProvider) {
        this.favoriteProvider = speedDialItemProvider;
    }

    public void setFrequentProvider(SpeedDialItemProvider speedDialItemProvider) {
        this.frequentProvider = speedDialItemProvider;
    }

    public void setRecyclerView(SpeedDialRecyclerView speedDialRecyclerView) {
        this.recyclerView = speedDialRecyclerView;
    }
}
