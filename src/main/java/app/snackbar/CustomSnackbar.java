/*
 * Snackbar built on BaseTransientBottomBar with an inflated custom layout, whose content animation
 * callbacks are forwarded to a VisibilityListener. Click handlers set on the whole view or on the
 * action button run the caller's listener and then dismiss the bar. A temporary flag, true by
 * default, lets SnackbarHelper.isShowing ignore temporary bars.
 */
package app.snackbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.orange.phone.R;
import com.orange.phone.widget.FlatButton;

public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
    private boolean temporary;

    private CustomSnackbar(ViewGroup parent, View content, CallbackForwarder callback) {
        super(parent, content, callback);
        // Bars start temporary; createSnackbar sets the flag from its argument, while icon bars
        // keep this default.
        temporary = true;
    }

    /**
     * The listener runs before dismiss(); if it throws, dismiss() is not reached.
     */
    private void onViewClickDismiss(View.OnClickListener listener, View v) {
        listener.onClick(v);
        dismiss();
    }

    private void onButtonClickDismiss(View.OnClickListener listener, View v) {
        listener.onClick(v);
        dismiss();
    }

    /**
     * host is cast to ViewGroup and serves as both inflate parent and bar parent, so it must be
     * one; inflate does not attach the view. Padding is cleared and the background made
     * transparent so the inflated layout alone draws the bar.
     */
    public static CustomSnackbar make(View host, int layoutResId, int duration, VisibilityListener callback) {
        Context context = host.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup parent = (ViewGroup) host;
        View content = layoutInflater.inflate(layoutResId, parent, false);

        CallbackForwarder callbackForwarder = new CallbackForwarder(callback);

        CustomSnackbar customSnackbar = new CustomSnackbar(parent, content, callbackForwarder);
        customSnackbar.getView().setPadding(0, 0, 0, 0);
        customSnackbar.getView().setBackgroundColor(context.getColor(android.R.color.transparent));
        customSnackbar.setDuration(duration);

        return customSnackbar;
    }

    void setActionButton(CharSequence text, View.OnClickListener listener) {
        // The layout must contain button_action; it is made visible here, so layouts can keep it
        // hidden until an action is set.
        FlatButton actionButton = getView().findViewById(R.id.button_action);
        actionButton.setText(text);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(v -> CustomSnackbar.this.onButtonClickDismiss(listener, v));
    }

    public CustomSnackbar setIcon(int resId) {
        ImageView setIcon = getView().findViewById(R.id.snackbar_icon);
        setIcon.setImageResource(resId);
        return this;
    }

    public CustomSnackbar setMessage(CharSequence message) {
        TextView text = getView().findViewById(R.id.snackbar_text);
        text.setText(message);
        return this;
    }

    /**
     * Returns this bar, since addCallback returns the bar's own type, so calls can chain.
     */
    public CustomSnackbar addSnackbarCallback(BaseTransientBottomBar.BaseCallback<CustomSnackbar> callback) {
        return super.addCallback(callback);
    }

    boolean isTemporary() {
        return temporary;
    }

    void setViewClickListener(View.OnClickListener listener) {
        // A click anywhere on getView() runs the listener, then dismiss().
        getView().setOnClickListener(v -> CustomSnackbar.this.onViewClickDismiss(listener, v));
    }

    void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
