/*
 * A view holder that keeps the item type given at construction and reads its contact from the item
 * view's tag. getContact casts that tag, so an unset tag yields null and a tag of another type
 * throws ClassCastException.
 */
package speeddial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.list.ContactEntry;
import com.orange.phone.speeddial.SpeedDialItemViewHolder.ItemType;

public class SpeedDialViewHolder extends RecyclerView.ViewHolder {
    private ItemType itemType;

    protected SpeedDialViewHolder(View view, ItemType itemType) {
        super(view);
        this.itemType = itemType;
    }

    public ContactEntry getContact() {
        return (ContactEntry) itemView.getTag();
    }

    public ItemType getItemType() {
        return this.itemType;
    }
}
