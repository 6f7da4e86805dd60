/*
 * Callbacks told when dragging of a contact entry starts and ends.
 */
package speeddial;

import com.orange.phone.list.ContactEntry;

public interface OnItemDragListener {
    void onDragStarted(ContactEntry contact);

    void onDragEnded(ContactEntry contact);
}
