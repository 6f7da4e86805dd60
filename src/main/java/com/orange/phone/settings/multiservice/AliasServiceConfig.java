/*
 * Holds the alias service settings. They are restored from SharedPreferences at construction, then
 * replaced and persisted whenever setParameters gets a JSON object. After each update, a single
 * static ConfigListener hears either that the service is deprecated, or whether its deprecated
 * flag or subscription URL changed. State changes are forwarded to it with the old and new state.
 * The deprecated flag splits the service in two: on top of the base enabled check, isEnabled needs
 * the flag false and isRedirectEnabled needs it true.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This config is tied to the Alias (PhonePro) feature status. Its parameters are read from a
 * JSON object with the keys freemiumDurationMn, gracePeriodDays, inAppBillingProductIds,
 * redirectNumber, reason, subscriptionUrl, outboundNumbers, inboundNumbers and
 * checkServicePeriodicity.
 */
public class AliasServiceConfig extends AbstractServiceConfig {
    /**
     * Static, so the last listener set through any instance is the one every instance notifies.
     */
    private static ConfigListener listener;

    private static final Set DEFAULT_PRODUCT_IDS = new HashSet(Arrays.asList(
            "alias_msisdn1",
            "alias_msisdn2",
            "alias_msisdn3",
            "alias_msisdn4",
            "alias_msisdn5"));
    private static final Boolean DEFAULT_DEPRECATED = false;
    private static final String DEFAULT_SUBSCRIPTION_URL = null;
    private static final Set DEFAULT_OUTBOUND_NUMBERS = null;
    private static final Set DEFAULT_INBOUND_NUMBERS = null;

    /**
     * The preference key ends in Mn, but the value stored and read here is milliseconds.
     */
    private long freemiumDurationMs;
    private long gracePeriodMs;
    private Set inAppBillingProductIds;
    private String redirectNumber;
    private Boolean deprecated;
    private String subscriptionUrl;
    private Set outboundNumbers;
    private Set inboundNumbers;
    private long checkServicePeriodicityMs;

    AliasServiceConfig(SharedPreferences prefs) {
        super(prefs, "AliasConfig");

        // The fallback of 90 days in milliseconds matches the fallback in setParameters of 129600
        // minutes (129600 / 60 / 24 = 90 days).
        freemiumDurationMs = prefs.getLong("Alias_freemiumDurationMn", TimeUnit.DAYS.toMillis(90L));
        // Also stored in milliseconds despite the Days key; the fallback of 7 days is 604800000
        // ms.
        gracePeriodMs = prefs.getLong("Alias_gracePeriodDays", TimeUnit.DAYS.toMillis(7));
        inAppBillingProductIds = prefs.getStringSet("Alias_inAppBillingProductIds", DEFAULT_PRODUCT_IDS);
        redirectNumber = prefs.getString("Alias_redirectNumber", "0100000000");
        deprecated = prefs.getBoolean("Alias_deprecated", DEFAULT_DEPRECATED);
        subscriptionUrl = prefs.getString("Alias_subscriptionUrl", DEFAULT_SUBSCRIPTION_URL);
        outboundNumbers = prefs.getStringSet("Alias_outboundNumbers", DEFAULT_OUTBOUND_NUMBERS);
        inboundNumbers = prefs.getStringSet("Alias_inboundNumbers", DEFAULT_INBOUND_NUMBERS);
        checkServicePeriodicityMs = prefs.getLong("Alias_checkServicePeriodicity", TimeUnit.DAYS.toMillis(1));
        new StringBuilder().append("AliasConfig SubscriptionUrl=").append(subscriptionUrl);
    }

    @Override
    public void setParameters(JSONObject parameters) {
        JSONArray array;
        try {
            if (parameters != null) {
                // Minutes are converted to milliseconds before storing, so 60 becomes 3600000.
                freemiumDurationMs = TimeUnit.MINUTES.toMillis(parameters.optInt("freemiumDurationMn", 129600));
                gracePeriodMs = TimeUnit.DAYS.toMillis(parameters.optInt("gracePeriodDays", 7));
                // Each set is replaced by a new one, so a missing array leaves an empty set, not
                // the defaults the constructor uses.
                inAppBillingProductIds = new HashSet();
                array = parameters.optJSONArray("inAppBillingProductIds");
                if (array != null) {

                    for (int i = 0; i < array.length(); i++) {
                        // array.getString can throw JSONException; the catch below then skips
                        // persisting and super.setParameters, and fields already assigned keep
                        // their new values only in memory.
                        inAppBillingProductIds.add(array.getString(i));
                    }
                }
                redirectNumber = parameters.optString("redirectNumber", "0100000000");
                boolean changed = false;
                // The old deprecated flag and subscription URL are kept to work out the changed
                // flag passed to the listener.
                Boolean previousDeprecated = deprecated;
                // Only the exact reason client_deprecated counts; a missing reason gives false.
                deprecated = isDeprecatedReason(parameters.optString("reason", ""));
                String previousSubscriptionUrl = subscriptionUrl;
                subscriptionUrl = parameters.optString("subscriptionUrl", DEFAULT_SUBSCRIPTION_URL);

                outboundNumbers = new HashSet();
                array = parameters.optJSONArray("outboundNumbers");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        outboundNumbers.add(array.getString(i));
                    }
                }

                inboundNumbers = new HashSet();
                array = parameters.optJSONArray("inboundNumbers");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        inboundNumbers.add(array.getString(i));
                    }
                }

                // Used as milliseconds exactly as given, unlike the minute and day fields above.
                checkServicePeriodicityMs = parameters.optLong("checkServicePeriodicity", TimeUnit.DAYS.toMillis(1));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("Alias_freemiumDurationMn", freemiumDurationMs);
                editor.putLong("Alias_gracePeriodDays", gracePeriodMs);
                editor.putStringSet("Alias_inAppBillingProductIds", inAppBillingProductIds);
                editor.putString("Alias_redirectNumber", redirectNumber);
                editor.putBoolean("Alias_deprecated", deprecated);
                editor.putString("Alias_subscriptionUrl", subscriptionUrl);
                editor.putStringSet("Alias_outboundNumbers", outboundNumbers);
                editor.putStringSet("Alias_inboundNumbers", inboundNumbers);
                editor.putLong("Alias_checkServicePeriodicity", checkServicePeriodicityMs);
                // apply writes asynchronously, while the fields in memory already hold the new
                // values.
                editor.apply();

                // Only the deprecated flag and subscription URL count as a change; new numbers or
                // durations alone give changed=false.
                if (valuesDiffer(previousDeprecated, deprecated) || valuesDiffer(previousSubscriptionUrl, subscriptionUrl)) {
                    changed = true;
                }

                // Indicate that we are deprecated only if every other parameters are not defined
                if (deprecated && (parameters.length() == 1)) {
                    if (listener != null) {
                        listener.onDeprecated();
                    }
                } else {
                    new StringBuilder().append("Alias config available (changed=").append(changed).append(")");
                    if (listener != null) {
                        listener.onEnabledChanged(changed);
                    }
                }
            }

            // Also runs for null parameters, so the base class sees every call that does not
            // throw.
            super.setParameters(parameters);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void setStateWithReason(ServiceConfig.State state, ServiceConfig.StateChangeReason changeReason) {
        // Captured before super changes this.state, so the listener receives both the old and the
        // new state.
        ServiceConfig.State previousState = this.state;
        super.setStateWithReason(state, changeReason);
        if (listener != null) {
            listener.onStateChanged(previousState, state, changeReason);
        }
    }

    /**
     * Resets the URL to the null default and persists it; unlike setParameters, this notifies no
     * listener.
     */
    public void clearSubscriptionUrl() {
        subscriptionUrl = DEFAULT_SUBSCRIPTION_URL;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("Alias_subscriptionUrl", subscriptionUrl);
        editor.apply();
    }

    /**
     * A null-safe comparison: null to null gives false, null to a value gives true, and otherwise
     * equals decides.
     */
    private boolean valuesDiffer(Object prevValue, Object newValue) {
        if (prevValue == null) {
            return newValue != null;
        } else {
            return !prevValue.equals(newValue);
        }
    }

    private boolean isDeprecatedReason(String reason) {
        return "client_deprecated".equals(reason);
    }

    @Override
    public boolean isEnabled() {
        // A deprecated service is never reported as enabled, even when its base state is enabled.
        return super.isEnabled() && !isDeprecated();
    }

    public long getCheckPeriodicity() {
        return checkServicePeriodicityMs;
    }

    public String getRedirectNumber() {
        return redirectNumber;
    }

    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    /**
     * Goes through setStateWithReason, so the listener also hears of this change.
     */
    public void disableWithReason(ServiceConfig.StateChangeReason changeReason) {
        setStateWithReason(ServiceConfig.State.DISABLED, changeReason);
    }

    /** The service's parameters of the last configuration (null before one). */
    public JSONObject getSettings() {
        return parameters;
    }

    /**
     * A deprecated service that the server still keeps on only redirects incoming calls.
     */
    public boolean isRedirectEnabled() {
        return super.isEnabled() && isDeprecated();
    }

    /**
     * Writes the static field, replacing any listener set earlier through this or any other
     * instance.
     */
    public void setListener(ConfigListener configListener) {
        AliasServiceConfig.listener = configListener;
    }
}
