/*
 * Shows the caller photo under an overlay whose alpha the caller controls, so the overlay darkens
 * the photo by a chosen amount. The child views are bound in onFinishInflate.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CallPhotoView extends FrameLayout {

    /**
     * What the overlay of the photo darkens it for.
     */
    public enum FilterStatus {
        NONE,
        DIALPAD_OPENED,
        WITH_PHOTO,
        WITHOUT_PHOTO
    }

    private ImageView overlayView;
    private ImageView photoView;
    private Drawable photo;

    public CallPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setPhoto(Drawable photo) {
        // The comparison is by reference. The same Drawable instance returns early, while a
        // different instance of an identical image is still set again. A null photo clears the
        // image but still leaves the view visible.
        if (this.photo == photo) {
            return;
        }

        this.photo = photo;
        photoView.setImageDrawable(photo);
        photoView.setVisibility(VISIBLE);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        photoView = findViewById(R.id.in_call_photo);
        overlayView = findViewById(R.id.in_call_photo_overlay);
    }

    public CallPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Returns true when no photo drawable is set.
    public boolean hasPhoto() {
        return photoView.getDrawable() == null;
    }

    /**
     * 0 makes the overlay fully transparent and 1 fully opaque.
     */
    public void setOverlayAlpha(float alpha) {
        overlayView.setAlpha(alpha);
    }
}
