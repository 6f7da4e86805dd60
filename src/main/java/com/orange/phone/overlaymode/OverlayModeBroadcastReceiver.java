/*
 * Turns phone-call events into overlay actions. Each PhoneCallListener callback except the
 * unanswered one checks shouldHandleCall, then forwards the same event to the presenter from
 * OverlayModePresenter.getInstance, passing this receiver as both its dependencies and its
 * resources. An unanswered incoming call instead starts a MissedCallDateFinder, whose result comes
 * back through onNewMissedCall or onNoNewMissedCall, and those apply the same check.
 */
package com.orange.phone.overlaymode;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;

/**
 * The class is abstract: the OverlayModeResources ids, such as the toast format and overlay name
 * used below, are supplied by subclasses.
 */
public abstract class OverlayModeBroadcastReceiver extends PhoneCallReceiver implements OverlayDependencies, OverlayModeResources {
    private static final String TAG2 = OverlayModeBroadcastReceiver.class.getSimpleName();

    /**
     * Rejects single-character numbers, numbers ending in '#', and exactly 112 or 911; for example
     * "123#" is rejected and "0123" is accepted. The number must not be null, because length() is
     * called on it.
     */
    private boolean isDialableNumber(String number) {
        if (number.length() == 1 || number.endsWith("#") || number.equals("112") || number.equals("911")) {
            "Invalid number ".concat(String.valueOf(number));
            return false;
        }
        return true;
    }

    private boolean ensureOverlayEnabled(Context context) {
        if (!PermissionUtils.canDrawOverlays(context)) {
            // The toast text is the getToastFormatResId format string, with the overlay-name
            // string filled in as its argument.
            Toast.makeText(context, context.getString(getToastFormatResId(), context.getString(getOverlayNameResId())), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void onNewMissedCall(Context context, String number, long date) {
        // This broadcast is limited to the app's own package and is sent whenever
        // NetworkUtils.isWifiCallingActive is true, before the shouldHandleCall check and
        // regardless of its result.
        if (NetworkUtils.isWifiCallingActive(context)) {
            context.sendBroadcast(new Intent("com.orange.phone.action.OVERLAY_MISSED_CALLS").setPackage(context.getPackageName()));
        }
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onNewMissedCall(context, number, date);
        }
    }

    public void onNoNewMissedCall(Context context, String number) {
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onNoNewMissedCall(context, number);
        }
    }

    @Override // com.orange.phone.overlaymode.PhoneCallListener
    public void onIncomingCallStarted(Context context, String number) {
        "On incoming call started ".concat(String.valueOf(number));
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onIncomingCallStarted(context, number);
        }
    }

    @Override // com.orange.phone.overlaymode.PhoneCallListener
    public void onOutgoingCallOffHook(Context context, String number) {
        "On outgoing call off hook ".concat(String.valueOf(number));
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onOutgoingCallOffHook(context, number);
        }
    }

    @Override // com.orange.phone.overlaymode.PhoneCallListener
    public void onIncomingCallOffHook(Context context, String number) {
        "On incoming call off hook ".concat(String.valueOf(number));
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onIncomingCallOffHook(context, number);
        }
    }

    @Override // com.orange.phone.overlaymode.PhoneCallListener
    public void onOutgoingCallStarted(Context context, String number) {
        "On outgoing call started ".concat(String.valueOf(number));
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onOutgoingCallStarted(context, number);
        }
    }

    @Override // com.orange.phone.overlaymode.PhoneCallListener
    public void onIncomingCallEnded(Context context, String number) {
        "On incoming call ended ".concat(String.valueOf(number));
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onIncomingCallEnded(context, number);
        }
    }

    @Override // com.orange.phone.overlaymode.PhoneCallListener
    public void onIncomingCallNotAnswered(Context context, String number) {
        "On incoming call not answered ended ".concat(String.valueOf(number));
        // No presenter call is made here. After 1000 ms the finder reports through
        // OverlayMissedCallCallback, which calls onNewMissedCall or onNoNewMissedCall with this
        // context and number.
        new MissedCallDateFinder(context, 1000, new OverlayMissedCallCallback(this, context, number));
    }

    @Override // com.orange.phone.overlaymode.PhoneCallListener
    public void onOutgoingCallEnded(Context context, String number) {
        "On outgoing call ended ".concat(String.valueOf(number));
        if (shouldHandleCall(context, number)) {
            OverlayModePresenter.getInstance(context, this, this).onOutgoingCallEnded(context, number);
        }
    }

    private boolean shouldHandleCall(Context context, String number) {
        // The overlay check runs first and short-circuits. When overlays cannot be drawn, the
        // toast appears and the number is never examined; with overlays allowed, a number such as
        // 911 is dropped without any message.
        return ensureOverlayEnabled(context) && isDialableNumber(number);
    }

    @Override // com.orange.phone.overlaymode.OverlayDependencies
    public void bindContactInfo(Context context, String phone, boolean canSpamReport, boolean showCallerPhoto, String description, boolean isSpamOrRobocall, String locEvent) {
        // Delegates to OverlayContactBinder, passing this receiver along with every argument
        // unchanged.
        OverlayContactBinder.bindContactInfo(this, context, phone, canSpamReport, showCallerPhoto, description, isSpamOrRobocall, locEvent);
    }
}
