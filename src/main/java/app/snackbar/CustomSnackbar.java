package app.snackbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.t_2;
import com.google.android.material.snackbar.y_2;
import com.orange.phone.R;
import com.orange.phone.widget.FlatButton;

public class CustomSnackbar extends y_2 {
    /**
     * Starts true. SnackbarHelper.isShowing never counts a temporary snackbar.
     */
    private boolean temporary;

    private CustomSnackbar(ViewGroup parent, View content, CallbackForwarder callback) {
        super(parent, content, callback);
        temporary = true;
    }

    /**
     * The listener runs before w(); if it throws, w() is not reached.
     */
    private void onViewClickDismiss(View.OnClickListener listener, View v) {
        listener.onClick(v);
        w();
    }

    private void onButtonClickDismiss(View.OnClickListener listener, View v) {
        listener.onClick(v);
        w();
    }

    /**
     * host must be a ViewGroup or the cast throws. The layout is inflated without attaching and
     * handed to the superclass with the forwarder.
     */
    public static CustomSnackbar make(View host, int layoutResId, int duration, VisibilityListener callback) {
        Context context = host.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup parent = (ViewGroup) host;
        View content = layoutInflater.inflate(layoutResId, parent, false);

        CallbackForwarder callbackForwarder = new CallbackForwarder(callback);

        CustomSnackbar customSnackbar = new CustomSnackbar(parent, content, callbackForwarder);
        customSnackbar.F().setPadding(0, 0, 0, 0);
        customSnackbar.F().setBackgroundColor(context.getColor(android.R.color.transparent));
        customSnackbar.N(duration);

        return customSnackbar;
    }

    void setActionButton(CharSequence text, View.OnClickListener listener) {
        // The layout must contain button_action, otherwise this throws a NullPointerException.
        FlatButton actionButton = F().findViewById(R.id.button_action);
        actionButton.setText(text);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(v -> CustomSnackbar.this.onButtonClickDismiss(listener, v));
    }

    public CustomSnackbar setIcon(int resId) {
        // Layouts used with setIcon must contain snackbar_icon. setMessage likewise needs
        // snackbar_text.
        ImageView setIcon = F().findViewById(R.id.snackbar_icon);
        setIcon.setImageResource(resId);
        return this;
    }

    public CustomSnackbar setMessage(CharSequence message) {
        TextView text = F().findViewById(R.id.snackbar_text);
        text.setText(message);
        return this;
    }

    public CustomSnackbar addSnackbarCallback(t_2 callback) {
        return (CustomSnackbar) super.s(callback);
    }

    boolean isTemporary() {
        return temporary;
    }

    void setViewClickListener(View.OnClickListener listener) {
        // A click anywhere on F() runs the listener, then w().
        F().setOnClickListener(v -> CustomSnackbar.this.onViewClickDismiss(listener, v));
    }

    void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    @Override
    public void w() {
        super.w();
    }
}
