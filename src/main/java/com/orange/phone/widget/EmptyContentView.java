/*
 * Shows an empty-state block in a vertical LinearLayout: an optional image above a message. The
 * constructor inflates the child layout and keeps references to the image and message views, and
 * showMessage fills in the message and reveals it. The image depends on imageResId, the view's own
 * visibility and the screen orientation. setImageResId and the overridden setVisibility load the
 * drawable only when the view is visible in portrait, and in landscape setVisibility clears the
 * image and hides it. The image id can be set before or after the view becomes visible.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;

/**
 * View to hold message indicating that the content is not available
 */
public class EmptyContentView extends LinearLayout {

    /**
     * -1 means no image was set, so setVisibility clears the image instead of loading a drawable.
     */
    private int imageResId = -1;
    private ImageView imageView;
    private TextView messageView;

    public EmptyContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyContentView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    private EmptyContentView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558511, this);
        imageView = findViewById(R.id.empty_content_image);
        messageView = findViewById(R.id.empty_content_message);
    }

    public void showMessage(int resId) {
        messageView.setText(resId);
        messageView.setVisibility(VISIBLE);
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
        if (getVisibility() == VISIBLE && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageView.setImageDrawable(getContext().getDrawable(imageResId));
            imageView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (visibility == VISIBLE && imageResId != -1) {
                imageView.setImageDrawable(getContext().getDrawable(imageResId));
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setImageDrawable(null);
            }
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }
    }
}
