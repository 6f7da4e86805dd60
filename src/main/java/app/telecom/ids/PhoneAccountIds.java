/*
 * Checks that the device runs Android O or later and that the context is non-null, then hands the
 * id lookup for a phone account handle to PhoneAccountIdGenerator.
 */
package app.telecom.ids;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccountHandle;

import com.google.common.base.Preconditions;

/**
 * Util methods around {@link android.telecom.PhoneAccount} ids.
 */
@TargetApi(Build.VERSION_CODES.O)
public final class PhoneAccountIds {

  public static String getPhoneAccountId(Context context, PhoneAccountHandle handle) {
    // Below O this throws IllegalArgumentException; the handle itself is not checked here.
    Preconditions.checkArgument(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    Preconditions.checkNotNull(context);
    return PhoneAccountIdGenerator.getPhoneAccountId(context, handle);
  }
}
