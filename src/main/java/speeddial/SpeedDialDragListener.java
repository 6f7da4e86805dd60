/*
 * Listener for drag events: screen positions during a move, the item hit by a drop, and the
 * section type under the pointer.
 */
package speeddial;

import com.orange.phone.speeddial.SpeedDialAdapter.SpeedDialType;

public interface SpeedDialDragListener {
    void onDragMoved(int x, int y, SpeedDialViewHolder item, SpeedDialViewHolder dragItem);

    void onItemHovered(int x, int y, SpeedDialViewHolder holder);

    void onTypeChanged(SpeedDialType type);
}
