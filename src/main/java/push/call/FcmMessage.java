/*
 * Wraps an IncomingCallPayload received by push with its reception time and the configured maximum
 * push delay, so callers can judge whether the call notice is still fresh. The constructor stores
 * formatted reception and send times, reads the delay limit once from AliasSettings, and sorts the
 * reception delay against the payload date. isExpired later compares the current clock with either
 * the payload date or the reception time, depending on the device automatic-time setting.
 */
package push.call;

import android.content.Context;
import android.provider.Settings;

import com.orange.phone.business.alias.provider.AliasSettings;

import datetime.DurationFormatter;

public class FcmMessage {

    private final long receivedMillis;
    private final String receivedText;
    private final String txTimeText;
    private final IncomingCallPayload payload;
    private final long maxDelayMillis;

    public FcmMessage(Context context, long receivedMillis, long timeSentMillis, IncomingCallPayload payload) {
        this.receivedMillis = receivedMillis;
        this.receivedText = DurationFormatter.formatTime(receivedMillis);
        this.txTimeText = DurationFormatter.formatTime(timeSentMillis);
        this.payload = payload;
        maxDelayMillis = AliasSettings.getInstance(context).getPushNotificationDelay();

        long payloadTime = payload.getDate();
        // Reception time minus payload date, narrowed to int; a negative value means the payload
        // claims a date after reception, for example received at 1000 and dated 1500 gives -500.
        int delay = (int) (receivedMillis - payloadTime);
        if (delay < 0) {
            new StringBuilder()
                    .append("Fcm received at ")
                    .append(receivedText)
                    .append(" so before TX time(")
                    .append(DurationFormatter.formatTime(payloadTime))
                    .append("), delay(").append(delay).append(")");
        } else if (delay > maxDelayMillis) {
            new StringBuilder()
                    .append("Fcm received at ")
                    .append(receivedText)
                    .append(" has expired. TX time(")
                    .append(DurationFormatter.formatTime(payloadTime))
                    .append("), delay(").append(delay).append(")");
        } else {
            new StringBuilder()
                    .append("Fcm received at ")
                    .append(receivedText)
                    .append(". TX time(")
                    .append(DurationFormatter.formatTime(payloadTime))
                    .append("), delay(").append(delay).append(")");
        }
    }

    public boolean isExpired(Context context) {
        long elapsed;
        int autoTimeEnable = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        boolean autoTimeFeatureEnabled = (autoTimeEnable == 1);

        // With automatic time on, the device clock is taken as comparable to the sender's payload
        // date; otherwise the local reception time is the reference. Example: limit 30000,
        // reference 1000, now 40000 gives 39000, so expired.
        if (autoTimeFeatureEnabled) {
            elapsed = payload.getDate();
        } else {
            elapsed = receivedMillis;
        }
        long delay = System.currentTimeMillis() - elapsed;
        return delay > maxDelayMillis;
    }

    public IncomingCallPayload getPayload() {
        return payload;
    }

    public boolean isClickToCall() {
        return "clickToCall".equalsIgnoreCase(payload.getType());
    }

    @Override
    public String toString() {
        return "Fcm{" +
                "rx=" + receivedText +
                ", data=" + payload +
                " delay(ms)=" + (receivedMillis - payload.getDate()) +
                " fcmTx=" + txTimeText +
                '}';
    }
}
