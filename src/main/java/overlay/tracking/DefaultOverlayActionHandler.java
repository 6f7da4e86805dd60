/*
 * Carries out the end-of-call overlay's user actions. Four methods track a tag from
 * OverlayEventTags and then place a call or start an activity. logBannerEvent only tracks the tag
 * it is given, and the remaining methods act without tracking anything. Activities other than the
 * main screen go through UiUtil.startActivitySafely.
 */
package overlay.tracking;

import app.block.BlockHelper;

import android.content.Context;
import android.content.Intent;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.calllog.PhoneCallDetails;
import com.orange.phone.overlaymode.OverlayActionHandler;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.suggestedcalls.CallReminderManager;
import com.orange.phone.suggestedcalls.CreateCallReminderActivity;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;

public class DefaultOverlayActionHandler implements OverlayActionHandler {
    @Override
    public void logDismiss(Context context, String number) {
        // Tracks the call-back event, then places the call to the number directly.
        Analytics.getInstance().trackEvent(context, OverlayEventTags.callBackTag);
        CallLauncher.callWithoutPremiumCheck(context, number, false, new ArrayList<>(), null);
    }

    @Override
    public void logCallDetailsOpened(Context context, String number) {
        Analytics.getInstance().trackEvent(context, OverlayEventTags.sendMessageTag);
        // Starts the send-SMS intent built for the number.
        UiUtil.startActivitySafely(context, DialerIntents.getSendSmsIntent(number));
    }

    @Override
    public void logViewContact(Context context, String number) {
        Analytics.getInstance().trackEvent(context, OverlayEventTags.addContactTag);
        // The details are filled from the number before the add-contact intent is built from them.
        PhoneCallDetails newPhoneCallDetailsInstance = new PhoneCallDetails(number);
        newPhoneCallDetailsInstance.updateFromNumber(context);
        UiUtil.startActivitySafely(context, DialerIntents.getAddContactIntent(context, newPhoneCallDetailsInstance));
    }

    @Override
    public void logCreateContact(Context context, String number, String contactLookupKey) {
        Analytics.getInstance().trackEvent(context, OverlayEventTags.createReminderTag);
        // Opens the reminder screen with the number, the lookup key and an origin that marks the
        // overlay end-of-call flow as the source.
        Intent intent = new Intent(context, CreateCallReminderActivity.class);
        intent.putExtra("EXTRA_PHONE_NUMBER", number);
        intent.putExtra("EXTRA_CONTACT_LOOKUP_KEY", contactLookupKey);
        intent.putExtra("EXTRA_ORIGIN", "overlay_end_of_call");
        UiUtil.startActivitySafely(context, intent);
    }

    @Override
    public void logOpenApp(Context context) {
        // This activity is started directly rather than through startActivitySafely, and no event
        // is tracked.
        Intent intent = new Intent(context, DialtactsActivity.class);
        // startActivity needs a new task when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void logBannerEvent(Context context, EventTag eventTag) {
        Analytics.getInstance().trackEvent(context, eventTag);
    }

    @Override
    public void logCallEnded(Context context, String number) {
        // Hands the ended call to the reminder manager singleton; nothing is tracked here.
        CallReminderManager.getInstance(context).onCallEnded(context, number);
    }

    @Override
    public void logSpamReport(Context context, SpamTypeEnum spamType, String number) {
        // Forwards the spam report to the block helper; nothing is tracked here.
        BlockHelper.autoBlockFromReports(context, spamType, number, null);
    }
}
