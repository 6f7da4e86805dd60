/*
 * Declares attribute tags that pair a short name and the shared value 54400 with a lambda reading
 * current state from CallBlockingManager, UserSettings, SphereManager2 or DoNotDisturbManager. Of
 * the eighteen public tags, seventeen are gathered into the private sAttributes array;
 * OVERLAY_OP_STATE, built with null instead of a lambda, is not. The one static method forwards a
 * context, a build date and that array to AttributeTag's static method of the same name. The
 * lambda bodies run only when invoked, so no state is read when this class loads.
 */
package com.orange.phone.analytics;

import android.content.Context;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.sphere.SphereManager2;

/**
 * Class introducing the attribute tags used in this core project.
 */
public final class CoreAttributeTag {
    /**
     * These strings become the tag names. Unlike the field names they are abbreviated, and the
     * longest, such as "bl_in_c_no_ab_setti_stat", are 24 characters.
     */
    private static final String TAG_OVERLAY_OP_STATE = "overlay_op_state";
    /**
     * The incoming-call not-in-address-book and not-in-favorites names differ only in "ab" versus
     * "fa", and the outgoing one differs only in "ou" versus "in". When copying a line to make a
     * new tag, change exactly those letters.
     */
    private static final String TAG_INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE = "bl_in_c_no_ab_setti_stat";
    private static final String TAG_INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_FAVORITES_TOGGLE_SETTINGS_STATE = "bl_in_c_no_fa_setti_stat";
    private static final String TAG_OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE = "bl_ou_c_no_ab_setti_stat";
    private static final String TAG_FLOATING_CALL_BUTTON_STATE = "floa_call_but_setti_stat";
    private static final String TAG_DISPLAY_GROUPS_OF_CONTACTS_STATE = "disp_cont_grp_setti_stat";
    private static final String TAG_DISPLAY_SUGGESTED_CALL_STATE = "suggest_calls_setti_stat";
    private static final String TAG_AVAILABLE_FOR_A_CALL_STATE = "availabl_call_setti_stat";
    private static final String TAG_AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_MALICIOUS_TOGGLE_SETTINGS_STATE = "auto_bl_mal_u_setti_stat";
    private static final String TAG_AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_TELEMARKETING_TOGGLE_SETTINGS_STATE = "auto_bl_tmk_u_setti_stat";
    private static final String TAG_AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_MALICIOUS_TOGGLE_SETTINGS_STATE = "auto_bl_mal_c_setti_stat";
    private static final String TAG_AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_TELEMARKETING_TOGGLE_SETTINGS_STATE = "auto_bl_tmk_c_setti_stat";
    private static final String TAG_NO_VOICEMAIL_FOR_BLOCKED_NUMBERS_TOGGLE_SETTINGS_STATE = "no_vm_bloc_nb_setti_stat";
    private static final String TAG_BLOCK_HIDDEN_NUMBERS_TOGGLE_SETTINGS_STATE = "bl_hid_setti_stat";
    private static final String TAG_DND_STATE = "dnd_state";
    private static final String TAG_DND_STATE_SIM1 = "dnd_state_sim1";
    private static final String TAG_DND_STATE_SIM2 = "dnd_state_sim2";
    private static final String TAG_DND_ALLOW_FAVORITES = "dnd_allow_favorites";

    /**
     * This is the only tag given null instead of a lambda, and the only public tag left out of
     * sAttributes, so notifyValueOfAttributesIntroducedAfterRelease never passes it along.
     */
    public static final AttributeTag OVERLAY_OP_STATE = new AttributeTag(TAG_OVERLAY_OP_STATE, 54400, null);
    /**
     * Each lambda receives a context, but these ignore it and ask the CallBlockingManager
     * singleton directly. Since the body runs only when invoked, getInstance is called at
     * evaluation time, not at class load, and the value reflects the setting at that moment.
     */
    public static final AttributeTag INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingNumbersNotInAddressBookForIncomingCalls());
    public static final AttributeTag INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_FAVORITES_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_FAVORITES_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingNumbersNotInFavoritesForIncomingCalls());
    public static final AttributeTag OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingNumbersNotInAddressBookForOutgoingCalls());
    /**
     * The floating call button state is read through UserSettings.isMelveLiaButtonEnabled. The
     * UserSettings tags that follow read their getters the same way, leaving the context argument
     * unused.
     */
    public static final AttributeTag FLOATING_CALL_BUTTON_STATE = new AttributeTag(TAG_FLOATING_CALL_BUTTON_STATE, 54400,
            (context) -> UserSettings.getInstance().isMelveLiaButtonEnabled());
    public static final AttributeTag DISPLAY_GROUPS_OF_CONTACTS_STATE = new AttributeTag(TAG_DISPLAY_GROUPS_OF_CONTACTS_STATE, 54400,
            (context) -> UserSettings.getInstance().isShowGroupOfContacts());
    public static final AttributeTag DISPLAY_SUGGESTED_CALL_STATE = new AttributeTag(TAG_DISPLAY_SUGGESTED_CALL_STATE, 54400,
            (context) -> UserSettings.getInstance().isSuggestedCallsDisplay());
    /**
     * This tag is declared among the display tags but sits near the end of sAttributes, after the
     * DND tags. Array order, not declaration order, is the order in which AttributeTag receives
     * the tags.
     */
    public static final AttributeTag AVAILABLE_FOR_A_CALL_STATE = new AttributeTag(TAG_AVAILABLE_FOR_A_CALL_STATE, 54400,
            (context) -> UserSettings.getInstance().isAvailableForACall());
    public static final AttributeTag AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_MALICIOUS_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_MALICIOUS_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingMyMaliciousReports());
    public static final AttributeTag AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_TELEMARKETING_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_TELEMARKETING_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingMyTelemarketingReports());
    public static final AttributeTag AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_MALICIOUS_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_MALICIOUS_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingCommunityMaliciousReports());
    public static final AttributeTag AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_TELEMARKETING_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_TELEMARKETING_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingCommunityTelemarketingReports());
    public static final AttributeTag NO_VOICEMAIL_FOR_BLOCKED_NUMBERS_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_NO_VOICEMAIL_FOR_BLOCKED_NUMBERS_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isPreventingVoicemailReception());
    public static final AttributeTag BLOCK_HIDDEN_NUMBERS_TOGGLE_SETTINGS_STATE =
            new AttributeTag(TAG_BLOCK_HIDDEN_NUMBERS_TOGGLE_SETTINGS_STATE, 54400,
            (context) -> CallBlockingManager.getInstance().isBlockingAnonymous());
    /**
     * The three DND tags differ only in the key passed to getSphereOrDefault: "default",
     * "sim_1" or "sim_2". Each calls isEnabled(), the sphere's DND state, directly on the returned sphere.
     */
    public static final AttributeTag DND_STATE = new AttributeTag(TAG_DND_STATE, 54400,
            (context) -> SphereManager2.getInstance().getSphereOrDefault("default").isEnabled());
    public static final AttributeTag DND_STATE_SIM1 = new AttributeTag(TAG_DND_STATE_SIM1, 54400,
            (context) -> SphereManager2.getInstance().getSphereOrDefault("sim_1").isEnabled());
    public static final AttributeTag DND_STATE_SIM2 = new AttributeTag(TAG_DND_STATE_SIM2, 54400,
            (context) -> SphereManager2.getInstance().getSphereOrDefault("sim_2").isEnabled());
    /**
     * Unlike the others, this lambda gets the DoNotDisturbManager instance using DialerApp's
     * context rather than the context passed to it. Its result therefore comes from whatever
     * context DialerApp supplies at that moment, regardless of the caller's argument.
     */
    public static final AttributeTag DND_ALLOW_FAVORITES = new AttributeTag(TAG_DND_ALLOW_FAVORITES, 54400,
            (context) -> DoNotDisturbManager.getInstance(DialerApp.getInstance().getContext()).isAllowFavorites());


    /**
     * Holds every tag that notifyValueOfAttributesIntroducedAfterRelease forwards, so a new tag
     * must be added here to be included. The array is filled during static initialization in
     * textual order, so it must stay below every field it lists; a tag declared after it would
     * still be null when the array is built and would be stored as null. Java allows the trailing
     * comma after the last entry, so entries can be appended without touching the previous line.
     */
    private static final AttributeTag[] sAttributes = new AttributeTag[]{
            INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE,
            OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE,
            FLOATING_CALL_BUTTON_STATE,
            DISPLAY_GROUPS_OF_CONTACTS_STATE,
            DISPLAY_SUGGESTED_CALL_STATE,
            AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_MALICIOUS_TOGGLE_SETTINGS_STATE,
            AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_TELEMARKETING_TOGGLE_SETTINGS_STATE,
            AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_MALICIOUS_TOGGLE_SETTINGS_STATE,
            AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_TELEMARKETING_TOGGLE_SETTINGS_STATE,
            NO_VOICEMAIL_FOR_BLOCKED_NUMBERS_TOGGLE_SETTINGS_STATE,
            BLOCK_HIDDEN_NUMBERS_TOGGLE_SETTINGS_STATE,
            DND_STATE,
            DND_STATE_SIM1,
            DND_STATE_SIM2,
            AVAILABLE_FOR_A_CALL_STATE,
            INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_FAVORITES_TOGGLE_SETTINGS_STATE,
            DND_ALLOW_FAVORITES,
    };

    /**
     * Notifies the values of the attributes introduced after the given release.
     *
     * @param context the context to be used to notify the attributes.
     * @param builtDate the date of build.
     */
    public static void notifyValueOfAttributesIntroducedAfterRelease(Context context, int builtDate) {
        // Delegates to AttributeTag's static method of the same name, adding the private array.
        // How builtDate selects attributes is decided there, not in this class.
        AttributeTag.notifyValueOfAttributesIntroducedAfterRelease(context, builtDate, sAttributes);
    }
}
