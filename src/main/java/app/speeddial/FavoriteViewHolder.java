/*
 * Binds one favourite entry in the speed dial list by looking up its child views. When no
 * extra-info delegate exists, or the delegate is syncing, a long press on the row starts a system
 * drag of the whole item. Clicks on the photo frame and on the card_title view pass the bound
 * contact to the OnItemDragListener through onDragStarted and onDragEnded respectively. So the
 * listener receives those calls from plain clicks, not from a real drag.
 */
package app.speeddial;

import speeddial.OnItemDragListener;
import speeddial.SpeedDialViewHolder;

import android.content.ClipData;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.speeddial.SpeedDialItemViewHolder.ItemType;

import app.extra.ExtraInfoCache;
import app.extra.ExtraInfoUi;

public class FavoriteViewHolder extends SpeedDialViewHolder {
    private final OnItemDragListener listener;

    public View container;
    public TextView nameText, numberText;
    public FrameLayout contactFrame;
    public ImageView avatar, badge;
    public View actionButton;

    public FavoriteViewHolder(View itemView, OnItemDragListener listener) {
        super(itemView, ItemType.Favorite);
        this.listener = listener;

        this.container = itemView.findViewById(R.id.layout);
        this.nameText = itemView.findViewById(R.id.name_text);
        this.numberText = itemView.findViewById(R.id.number_text);
        this.contactFrame = itemView.findViewById(R.id.frame_photo);
        this.avatar = itemView.findViewById(R.id.avatar);
        this.badge = itemView.findViewById(R.id.premium_badge);
        this.actionButton = itemView.findViewById(R.id.card_title);

        // The delegate is read only once, here, so a later change in its sync state does not add
        // or remove this holder's long-press listeners.
        ExtraInfoUi extra = ExtraInfoCache.getInstance().getDelegate();

        // Long-press drag is only available without a delegate or while it is syncing
        if (extra == null || extra.isSyncing()) {
            // One listener is shared by four views, and every press drags itemView, not the view
            // that was pressed.
            View.OnLongClickListener clickListener = v -> startFavoriteDrag(itemView, v);

            container.setOnLongClickListener(clickListener);
            nameText.setOnLongClickListener(clickListener);
            numberText.setOnLongClickListener(clickListener);
            contactFrame.setOnLongClickListener(clickListener);
        }

        // Set whatever the delegate's state; when the listener is null, these clicks do nothing.
        contactFrame.setOnClickListener(this::onContactClick);
        actionButton.setOnClickListener(this::onActionClick);
    }


    /**
     * Shared by every drag: the data carried is an empty plain-text clip.
     */
    private static final ClipData emptyClip = ClipData.newPlainText("","");

    /**
     * Always returns true, so the long click counts as consumed.
     */
    private static boolean startFavoriteDrag(View itemView, View mesContacts) {
        // startDragAndDrop exists from API 24. Older versions use startDrag with no flags, so
        // there the global flag is not set. The string passed in both branches is the drag's local
        // state, which drop handlers can check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemView.startDragAndDrop(emptyClip,
                    new View.DragShadowBuilder(itemView), "DRAG_FAVORITES_VIEWHOLDER", View.DRAG_FLAG_GLOBAL);

        } else {
            itemView.startDrag(emptyClip,
                    new View.DragShadowBuilder(itemView), "DRAG_FAVORITES_VIEWHOLDER", 0);
        }
        return true;
    }

    private void onContactClick(View v) {
        OnItemDragListener listener = this.listener;
        if (listener != null) {
            listener.onDragStarted(getContact());
        }
    }

    private void onActionClick(View v) {
        OnItemDragListener listener = this.listener;
        if (listener != null) {
            listener.onDragEnded(getContact());
        }
    }

}
