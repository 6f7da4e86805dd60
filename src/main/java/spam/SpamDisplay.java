package spam;

import android.content.Context;
import android.content.res.Resources;

import com.orange.phone.R;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.NetworkUtils;

/**
 * Useful methods for displaying Spam desccription
 */
public final class SpamDisplay {

    /**
     * Return the type as a description linked to the spam type and the user choice
     * @param spamStatus spam status
     * @return String
     */
    public static String getDescription(Resources resources, SpamStatus spamStatus) {
        // userChoice only picks between the "manually marked" and the automatic wording for the
        // same type.
        boolean userChoice = spamStatus.userChoice;
        switch (spamStatus.getSpamType()) {
            case TELEMARKETING:
                return userChoice ? resources.getString(R.string.spam_type_description_manually_marked_as_telemarketing) : resources.getString(R.string.spam_type_description_telemarketing);

            case SCAM:
                return userChoice ? resources.getString(R.string.spam_type_description_manually_marked_as_scam) : resources.getString(R.string.spam_type_description_scam);

            case ACCEPTABLE:
                return userChoice ? resources.getString(R.string.spam_type_description_manually_marked_as_accepted) : resources.getString(R.string.spam_type_description_accepted);

            // Covers UNKNOWN, NO_DATA, ERROR and any other type: callers get an empty string,
            // never null.
            default:
                return "";

        }
    }

    /**
     * Return the spam type as a display String, localized, according to the state of spamStatus.
     * @param spamStatus     The SpamStatus data.
     * @return localized string representing the spam type state.
     */
    private static String buildMessage(boolean withError, Context ctx, SpamStatus spamStatus) {
        // Resolved up front but only used in the user-choice branches. Those types are all listed
        // in SpamTypeNames, so type is non-null there.
        String type = getLocalizedTypeName(ctx, spamStatus);
        final boolean userChoice = spamStatus.userChoice;

        switch (spamStatus.getSpamType()) {
            case SCAM:
                return userChoice ? ctx.getString(R.string.spam_string_manually_marked_with_type, type) : ctx.getString(R.string.stop_scam_detected);

            case TELEMARKETING:
                return userChoice ? ctx.getString(R.string.spam_string_manually_marked_with_type, type) : ctx.getString(R.string.stop_telemarketing);

            case ACCEPTABLE:
                return userChoice ? ctx.getString(R.string.spam_string_manually_marked_with_type, type) : ctx.getString(R.string.stop_user_marked_as_acceptable);

            // UNKNOWN ignores userChoice. getSpamType only returns it for a status that is neither
            // spam nor user-chosen, or for an unrecognised mainSpamType.
            case UNKNOWN:
                return ctx.getString(R.string.stop_unknown_type);

            case ERROR:
                // With withError false, errors show as an empty string. Otherwise the text depends
                // on connectivity: connected means the query failed, offline means the server is
                // unreachable.
                return withError ? (NetworkUtils.isNetworkConnected(ctx) ? ctx.getString(R.string.spam_query_error) : ctx.getString(R.string.stop_server_unreachable)) : "";

            // Reached for NO_DATA.
            default:
                return "";
        }
    }

    /**
     * @return true if the antispam service is configured and enabled.
     */
    public static boolean isMultiserviceActive() {
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        AbstractServiceConfig antispamServiceConfig = multiServiceManager.antispamService;
        // A null config means the service is not configured, which counts as inactive.
        return !(antispamServiceConfig == null) && antispamServiceConfig.isEnabled();
    }

    /**
     * static method to query the right icon id according to the provided type.
     */
    public static int getIconRes(SpamTypeEnum type) {
        switch (type) {
            case ACCEPTABLE:
                return R.drawable.history_spam_01_black_ok_acceptable;

            case TELEMARKETING:
                return R.drawable.history_spam_01_black_ko_telemarketer;

            case SCAM:
                return R.drawable.history_spam_01_black_ko_scam;

            default:
                // -1 means no icon (UNKNOWN, NO_DATA, ERROR). Check for it before passing the
                // result to resource APIs.
                return -1;
        }
    }

    /**
     * static method to query the right notification icon id according to the provided type.
     *
     * @param type SpamTypeEnum
     * @return icon id
     */
    public static int getNotificationIconRes(SpamTypeEnum type) {
        switch (type) {
            case ACCEPTABLE:
                return R.drawable.arrow_spam_ok_accept;
            case TELEMARKETING:
                return R.drawable.arrow_spam_ko_telemarketer;

            case SCAM:
                return R.drawable.arrow_spam_ko_scam;

            default:
                // -1 means no notification icon, as in getIconRes.
                return -1;
        }
    }

    /**
     * Return the type as a localized string.
     * @param ctx   A context to resolve resources with.
     * @param spamStatus  The SpamStatus data.
     * @return String A description, dependant on user language.
     */
    public static String getDescriptionText(Context ctx, SpamStatus spamStatus) {
        return getDescription(ctx.getResources(),spamStatus);
    }

    /**
     * Error-state variant: an ERROR status yields a network or server message instead of an empty
     * string.
     */
    public static String getMessage(Context ctx, SpamStatus spamStatus) {
        return buildMessage(true, ctx, spamStatus);
    }

    /**
     * @return the list of msisdn spam type names, sorted by index.
     */
    private static String[] getSpamTypeNames(Context context) {
        // The entries must be in the same order as SpamTypeNames.typeNames, because
        // getLocalizedTypeName matches them by index.
        return context.getResources().getStringArray(R.array.spam_type_names);
    }

    /**
     * Return the spam type as a String, localized, according to the state of spamStatus, without any Error
     * @param ctx   A context to resolve resources with.
     * @param spamStatus  The SpamStatus data.
     * @return String A description, dependant on user language.
     */
    public static String getMessageWithoutError(Context ctx, SpamStatus spamStatus) {
        return buildMessage(false, ctx, spamStatus);
    }

    /**
     * Matches by position: SCAM is typeNames[0], so it returns localized entry 0. Returns null for
     * a null status or a type missing from typeNames, such as UNKNOWN.
     */
    public static String getLocalizedTypeName(Context context, SpamStatus spamStatus) {
        if (spamStatus == null) {
            return null;
        }
        final String[] localizedTypeNames = getSpamTypeNames(context);
        final SpamTypeEnum currentType = spamStatus.getSpamType();
        for (int i = 0; i < SpamTypeNames.typeNames.length; i++) {
            if (currentType.name().equals(SpamTypeNames.typeNames[i])) {
                return localizedTypeNames[i];
            }
        }
        return null;
    }
}
