/*
 * Declares the analytics event tags of the phone app, one EventTag field per tracked event,
 * roughly grouped by feature: first use and default-app prompts, calls and where they start,
 * blocking, spam protection, do-not-disturb, reminders, favorites, voicemail, transcription,
 * settings tips and in-call actions. The class holds only field declarations and a constructor,
 * with no methods, so it has no behaviour of its own. Most features are tracked as a set of
 * sibling tags, one per button, direction or outcome.
 */
package com.orange.phone.analytics;

import com.orange.phone.analytics.tag.EventTag;

final class CoreEventTagAnnotation {
    /**
     * The only constructor is private and the class is final, so other classes can neither create
     * instances nor subclass it.
     */
    private CoreEventTagAnnotation() {
    }

    /**
     * Each field below is a private, non-static EventTag with no initializer, so by Java defaults
     * it is null in any instance until assigned from inside this class.
     */
    private EventTag LAUNCH_APP;
    private EventTag ALLOW_DISPLAY_MY_LOCATION;
    /**
     * Tags for the default-dialer prompt on first use and for the app not being the default
     * dialer; the call log banner tags that follow cover clicks asking to become the default app
     * or the default caller ID app.
     */
    private EventTag DEFAULT_DIALER_POPUP_FIRST_USE;
    private EventTag NO_DIALLER_BY_DEFAULT_ISSUE;
    private EventTag CALL_LOG_BANNER_CLICK_DEFAULT_APP;
    private EventTag NO_CALL_LOG_ISSUE;
    private EventTag DO_NOT_DISTURB_ASK_DEFAULT_APP;
    private EventTag CALLER_ID_PREMIUM;
    private EventTag CALL_LOG_BANNER_CLICK_DEFAULT_CALLER_ID_APP;
    private EventTag CALL_LOG_BANNER_CLICK_NOT_SENDING_NUMBERS_TO_BACKEND;
    private EventTag CALLER_ID_DISPLAYED;
    /**
     * Quick-response reminders are split by outcome: one tag for a reminder put off until later
     * and one for an ASAP call reminder accepted and created.
     */
    private EventTag QUICK_RESPONSE_ASAP_REMINDER_LATER;
    private EventTag QUICK_RESPONSE_CALL_REMINDER_ASAP_ACCEPTED_AND_CREATED;
    private EventTag REJECT_CALL_VIA_SPHERE_DND;
    /**
     * One tag per action offered on the end-of-call screen: add contact, call back, create
     * reminder, see contact and send message.
     */
    private EventTag END_OF_CALL_ADD_CONTACT;
    private EventTag END_OF_CALL_CALL_BACK;
    private EventTag END_OF_CALL_CREATE_REMINDER;
    private EventTag END_OF_CALL_SEE_CONTACT;
    private EventTag END_OF_CALL_SEND_MESSAGE;
    private EventTag GET_STARTED_1ST_USE_CLICK;
    private EventTag CREATE_SHORTCUT_CLICK;
    /**
     * Premium number tags: two for unknown numbers, split by whether the extra cost is possible or
     * certain, then one per colour category (purple, green, blue, grey).
     */
    private EventTag PREMIUM_NUMBER_UNKNOWN_POSSIBLE_EXTRA_COST;
    private EventTag PREMIUM_NUMBER_UNKNOWN_EXTRA_COST;
    private EventTag PREMIUM_NUMBER_PURPLE;
    private EventTag PREMIUM_NUMBER_GREEN;
    private EventTag PREMIUM_NUMBER_BLUE;
    private EventTag PREMIUM_NUMBER_GREY;
    private EventTag GLOBE_TROTTER_CHECK_CALL_RATE;
    /**
     * The MEA-prefixed tags record a click on an issue with a number and the cancel and OK buttons
     * of the who-is-it form.
     */
    private EventTag MEA_RD_CLICK_ISSUE_WITH_THAT_NUMBER;
    private EventTag MEA_FILL_WHO_IS_IT_CANCEL_BUTTON;
    private EventTag MEA_RD_FILL_WHO_IS_IT_OK_BUTTON;
    /**
     * Do-not-disturb detail tags: message edited, duration chosen, message chosen and long press
     * on the launch icon; turning DND on and off is a separate pair declared further down.
     */
    private EventTag DND_MESSAGE_UPDATED;
    private EventTag DND_DURATION_SELECTED;
    private EventTag DND_MESSAGE_SELECTED;
    private EventTag DND_CLICK_LONG_PRESS_LAUNCH_ICON;
    /**
     * Toggled features get one tag per direction, here activation and deactivation of the floating
     * call button, rather than one tag carrying the new state.
     */
    private EventTag FLOATING_CALL_BUTTON_ACTIVATION;
    private EventTag FLOATING_CALL_BUTTON_DEACTIVATION;
    /**
     * Call direction tags, with anonymous calls tracked under their own incoming and outgoing tags
     * apart from the general ones, plus international calls.
     */
    private EventTag CALL_INCOMING;
    private EventTag CALL_OUTGOING;
    private EventTag ANONYMOUS_INCOMING_CALL;
    private EventTag ANONYMOUS_OUTGOING_CALL;
    private EventTag INTERNATIONAL_CALL;
    private EventTag BLOCK_NUMBER_USER_BLOCKED_LIST;
    /**
     * Display settings for contact groups and the call filter come as deactivation/activation
     * pairs, while CALL_LOG_FILTER_USED records a filter being used rather than switched.
     */
    private EventTag DISPLAY_GROUPS_OF_CONTACTS_DEACTIVATION;
    private EventTag DISPLAY_GROUPS_OF_CONTACTS_ACTIVATION;
    private EventTag DISPLAY_CALL_FILTER_DEACTIVATION;
    private EventTag DISPLAY_CALL_FILTER_ACTIVATION;
    private EventTag CALL_LOG_FILTER_USED;
    private EventTag DND_DEACTIVATION;
    private EventTag DND_ACTIVATION;
    /**
     * Did-you-know tips in settings come in a clicked set and a displayed set covering overlay,
     * floating call button, three-dot dialpad menu, launch icon long press and number or country
     * blocking; emergency and launch icon placement have only a clicked tag.
     */
    private EventTag SETTINGS_DID_YOU_KNOW_CLICKED;
    private EventTag SETTINGS_WHATSNEW_SURVEY_NEW_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_EMERGENCY_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_LAUNCH_ICON_PLACEMENT_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_OVERLAY_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_FLOATING_CALL_BTN_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_THREE_DOTS_ON_DIALPAD_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_LONG_PRESS_ON_LAUNCH_ICON_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_BLOCK_NUMBER_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_BLOCK_COUNTRY_CLICKED;
    private EventTag SETTINGS_DID_YOU_KNOW_LONG_PRESS_ON_LAUNCH_ICON_DISPLAYED;
    private EventTag SETTINGS_DID_YOU_KNOW_FLOATING_CALL_BTN_DISPLAYED;
    private EventTag SETTINGS_DID_YOU_KNOW_BLOCK_COUNTRY_DISPLAYED;
    private EventTag SETTINGS_DID_YOU_KNOW_BLOCK_NUMBER_DISPLAYED;
    private EventTag SETTINGS_DID_YOU_KNOW_THREE_DOTS_ON_DIALPAD_DISPLAYED;
    private EventTag SETTINGS_DID_YOU_KNOW_OVERLAY_DISPLAYED;
    private EventTag SETTINGS_ORANGE_NEWS_CLICKED;
    private EventTag SETTINGS_WHATS_NEW_CLICKED;
    private EventTag NOTIFICATIONS_SETTINGS;
    private EventTag UPDATE_APP_FROM_MENU;
    /**
     * Share and rating prompts record each button separately: cancel or continue for sharing, and
     * yes, no or do-not-show-again for rating.
     */
    private EventTag SHARE_THE_APP_FROM_POPUP_CLICK_CANCEL;
    private EventTag SHARE_THE_APP_FROM_POPUP_CLICK_CONTINUE;
    private EventTag RATING_DO_NOT_SHOW_AGAIN;
    private EventTag RATING_NO;
    private EventTag RATING_YES;
    private EventTag SETTINGS_SHARE_CLICKED;
    private EventTag DIRECTORY_PICTURE_DISPLAY_CALL_SCREEN;
    private EventTag REPORT_A_PROBLEM_OR_SHARE_FEEDBACK;
    /**
     * Theme tags treat delete, download and select as distinct events.
     */
    private EventTag DELETE_THEME;
    private EventTag DOWNLOAD_THEME;
    private EventTag SELECT_THEME;
    private EventTag SEARCH_BAR_OPENED;
    private EventTag SEARCH_IDENTIFY_NUMBER;
    private EventTag ACTIVATE_ALL_FEATURES_FOR_OBD;
    private EventTag RINGTONES_SELECTED;
    private EventTag AUTHORIZE_SOUNDS_SETTINGS_PERMISSION;
    /**
     * Emergency number tags separate the call screen being shown from a call placed from the
     * dialpad.
     */
    private EventTag EMERGENCY_NUMBER_CALL_SCREEN_DISPLAYED;
    private EventTag EMERGENCY_NUMBER_CALLED_FROM_DIALPAD;
    /**
     * Spam protection tags for the default app and caller ID app prompts, the notification being
     * dismissed or clicked, and reactivating services; more spam protection tags follow later.
     */
    private EventTag SPAM_PROTECTION_DEFAULT_APP_CLICK;
    private EventTag SPAM_PROTECTION_DEFAULT_CALLER_ID_APP_CLICK;
    private EventTag SPAM_PROTECTION_NOTIFICATION_DISMISSED;
    private EventTag SPAM_PROTECTION_REACTIVATE_SERVICES;
    private EventTag SPAM_PROTECTION_NOTIFICATION_CLICKED;
    private EventTag REPLACE_LAUNCH_ICON_TUTORIAL;
    private EventTag VIDEO_REPLACE_LAUNCH_ICON_CLICK;
    /**
     * One tag per place a call can start from (contact card, favorite, suggested call, history,
     * search bar, external, dialpad), followed by a pair saying whether the number is in the
     * address book.
     */
    private EventTag CALL_FROM_CONTACT_CARD;
    private EventTag CALL_FROM_FAVORITE;
    private EventTag CALL_FROM_SUGGESTED_CALL;
    private EventTag CALL_FROM_HISTORY;
    private EventTag CALL_FROM_SEARCH_BAR;
    private EventTag CALL_FROM_EXTERNAL;
    private EventTag CALL_FROM_DIALPAD;
    private EventTag IS_CONTACT_FROM_ADDRESS_BOOK;
    private EventTag IS_NOT_CONTACT_FROM_ADDRESS_BOOK;
    /**
     * The anti-spam banner permission prompt has one tag for refusing and one for continuing.
     */
    private EventTag CLICK_REFUSED_ANTISPAM_BANNER_CORRESPONDENT_PHONE_NUMBER_PERMISSSION;
    private EventTag CLICK_CONTINUE_ANTISPAM_BANNER_CORRESPONDENT_PHONE_NUMBER_PERMISSSION;
    private EventTag CUSTOMISE_VOICEMAIL_GREETING;
    /**
     * Activate and deactivate tags for ending calls automatically to avoid voice messages, then
     * the same pair for the trust badge correspondent number permission.
     */
    private EventTag ACTIVATE_ANSWER_END_CALLS_AUTOMATICALLY_TO_PREVENT_VOICEMESSAGES;
    private EventTag DEACTIVATE_ANSWER_END_CALLS_AUTOMATICALLY_TO_PREVENT_VOICEMESSAGES;
    private EventTag TRUSTBADGE_DEACTIVATE_CORRESPONDENT_PHONE_NUMBER_PERMISSION;
    private EventTag TRUSTBADGE_ACTIVATE_CORRESPONDENT_PHONE_NUMBER_PERMISSION;
    /**
     * Blocked-call tags name the rule that stopped the call: block list, country block list,
     * number range or private number.
     */
    private EventTag CALL_BLOCKED_BLOCK_LIST;
    private EventTag CALL_BLOCKED_COUNTRY_BLOCK_LIST;
    private EventTag CALL_BLOCKED_BLOCK_RANGE;
    private EventTag CALL_BLOCKED_PRIVATE_NUMBER;
    /**
     * The popup offering to block hidden numbers has separate tags for its no and yes clicks.
     */
    private EventTag POPUP_BLOCK_HIDDEN_NUMBERS_NO_CLICK;
    private EventTag POPUP_BLOCK_HIDDEN_NUMBERS_YES_CLICK;
    private EventTag INCOMING_CALLS_ACCESSIBILITY_TOGGLE_TO_ON;
    private EventTag INCOMING_CALLS_ACCESSIBILITY_TOGGLE_TO_OFF;
    private EventTag REACTIVATE_ALL_FEATURES;
    private EventTag DEACTIVATE_ALL_FEATURES;
    /**
     * Call reminder tags: closing the end call screen, deleting from settings, the cancellation
     * popup answers, deleting, saving, creating from a contact card and call me back.
     */
    private EventTag CLOSE_END_CALLSCREEN;
    private EventTag DELETE_REMINDER_FROM_SETTINGS;
    private EventTag CALL_REMINDER_POPUP_CANCELLATION_NO;
    private EventTag CALL_REMINDER_POPUP_CANCELLATION_YES;
    /**
     * Messaging tags tell apart the dialpad menu, the dialpad button and SMS or third-party apps
     * opened from the contact card.
     */
    private EventTag SEND_MESSAGE_FROM_DIALPAD_MENU;
    private EventTag SEND_MESSAGE_FROM_DIALPAD_BUTTON;
    private EventTag SMS_AND_THIRD_PARTY_APP_FROM_CONTACT_CARD;
    private EventTag DIALPAD_IDENTIFY_NUMBER;
    /**
     * Favorite tags record where a favorite was created or removed, plus the buttons of the
     * add-favorite popup and of the new tutorial.
     */
    private EventTag FAVORITE_CREATED_FROM_CONTACT_CARD;
    private EventTag FAVORITE_REMOVED_FROM_CONTACT_CARD;
    private EventTag FAVORITE_CREATED_FROM_FAVORITE_SCREEN;
    private EventTag REMINDER_FROM_CONTACT_CARD;
    private EventTag DELETE_REMINDER;
    private EventTag SAVE_REMINDER;
    private EventTag CALL_ME_BACK;
    private EventTag USER_CLICK_ADD_FAVORITE_BUTTON_POPUP;
    private EventTag USER_CLICK_CANCEL_FAVORITE_BUTTON_POPUP;
    private EventTag ADD_FAVORITES_NEW_TUTORIAL_APPEARS;
    private EventTag USER_CLICK_ADD_FAVORITE_BUTTON_NEW_TUTORIAL;
    /**
     * Inappropriate picture reports on the contact card are tracked at three points: confirmed,
     * cancelled and shown.
     */
    private EventTag REPORT_INAPPROPRIATE_PICTURE_FROM_CONTACT_CARD_CONFIRM;
    private EventTag REPORT_INAPPROPRIATE_PICTURE_FROM_CONTACT_CARD_CANCEL;
    private EventTag REPORT_INAPPROPRIATE_PICTURE_FROM_CONTACT_CARD_SHOWN;
    private EventTag BLOCK_COUNTRY_USER_BLOCKED_LIST_CLICK_BLOCK_BUTTON;
    /**
     * Transcription tags span the page for pro and consumer users, the consumer and business
     * popups and the discover banner, with one tag per button.
     */
    private EventTag TRANSCRIPTION_PAGE_PRO_FINDOUTMORE;
    private EventTag TRANSCRIPTION_PAGE_PRO_CALL_706;
    private EventTag TRANSCRIPTION_PAGE_CONSUMER_SUBSCRIBE;
    /**
     * Range blocking tags cover deleting, cancelling and validating a range, and the automatic
     * popup, whose cancel and validate tags are doubled for the contact card path.
     */
    private EventTag BLOCK_RANGE_OF_NUMBERS_DELETE;
    private EventTag BLOCK_RANGE_OF_NUMBERS_CANCEL;
    private EventTag BLOCK_RANGE_OF_NUMBERS_VALIDATE;
    private EventTag AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_FROM_CONTACT_CARD_CANCEL;
    private EventTag AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_CANCEL;
    private EventTag AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_FROM_CONTACT_CARD_VALIDATE;
    private EventTag AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_VALIDATE;
    /**
     * First-use flow tags record each choice on the anti-spam explanation, permission explanation
     * and anti-spam activation screens.
     */
    private EventTag FIRST_USE_ANTISPAM_EXPLANATIONS_OK;
    private EventTag FIRST_USE_ANTISPAM_EXPLANATIONS_OK_NOTAGREE;
    private EventTag FIRST_USE_PERMISSION_EXPLANATION_I_AGREE;
    private EventTag FIRST_USE_ACTIVATE_ANTISPAM_KNOW_MORE;
    private EventTag FIRST_USE_PERMISSION_REQUIRED_NOT_AGREE;
    private EventTag FIRST_USE_PERMISSION_REQUIRED_CONTINUE;
    private EventTag FIRST_USE_ACTIVATE_ANTISPAM_CONTINUE;
    private EventTag TRANSCRIPTION_CONSUMER_POPUP_SUBSCRIBE;
    private EventTag TRANSCRIPTION_CONSUMER_POPUP_CLOSE;
    private EventTag TRANSCRIPTION_BUSINESS_POPUP_KNOW_MORE;
    private EventTag TRANSCRIPTION_BUSINESS_POPUP_CLOSE;
    private EventTag TRANSCRIPTION_BUSINESS_POPUP_CALL;
    private EventTag TRANSCRIPTION_POPUP_BUSINESS;
    private EventTag TRANSCRIPTION_POPUP_CONSUMER;
    private EventTag TRANSCRIPTION_POPUP_CANCEL;
    private EventTag TRANSCRIPTION_BANNER_CLOSE;
    private EventTag TRANSCRIPTION_BANNER_DISCOVER;
    private EventTag MAIN_MENU_3DOTS_CLICK;
    private EventTag ON_TAB_SELECTED;
    /**
     * Voicemail tags, one per message action, then the VVM tab call and download tags and a red
     * error message being shown.
     */
    private EventTag VOICEMAIL_SHARE_MESSAGE;
    private EventTag VOICEMAIL_3DOTS_PRESS_MESSAGE;
    private EventTag VOICEMAIL_SEE_CONTACT_MESSAGE;
    private EventTag VOICEMAIL_CALL_FROM_VVM_TAB;
    private EventTag VOICEMAIL_DELETE_MESSAGE;
    private EventTag VOICEMAIL_READ_MESSAGE;
    private EventTag VOICEMAIL_SEND_MESSAGE;
    private EventTag VOICEMAIL_888_CALLED;
    private EventTag CLICK_DOWNLOAD_VVM_APP_FROM_VVM_TAB;
    private EventTag VVM_RED_ERROR_MESSAGE_DISPLAYED;
    private EventTag SATELLITE_NUMBER;
    private EventTag OPEN_CONTACT_CARD_FROM_EXTERNAL_PROFILE_ORANGE_EXCHANGE;
    /**
     * Automatic phone account selection as a deactivation/activation pair.
     */
    private EventTag AUTO_SELECT_PHONE_ACCOUNT_DEACTIVATION;
    private EventTag AUTO_SELECT_PHONE_ACCOUNT_ACTIVATION;
    private EventTag CALL_IN_AIRPLANE_MODE;
    /**
     * Tags for calls with unknown numbers, and for calls blocked because the number is outside the
     * address book or favorites while the matching settings toggle is on; only incoming calls have
     * a favorites variant.
     */
    private EventTag UNKNOWN_OUTGOING_CALL_NB;
    private EventTag UNKNOWN_INCOMING_CALL_NB;
    private EventTag OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON;
    private EventTag INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON;
    private EventTag INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_FAVORITES_WHILE_SETTINGS_TOGGLE_ON;
    /**
     * Customer segment tags: one for each of the two popups and one for the segment being set.
     */
    private EventTag ORANGE_CUSTOMER_POPUP;
    private EventTag NON_ORANGE_CUSTOMER_POPUP;
    private EventTag CUSTOMER_SEGMENT_SET;
    private EventTag SETTING_INC_CALL_DISP;
    private EventTag DISPLAY_LOCAL_TIME_IN_CALL;
    private EventTag ADD_A_COMMA_CLICK;
    private EventTag REMOVE_SUGGESTED;
    private EventTag SPAM_PROTECTION_SHOW_FAKE_CALL;
    /**
     * The outdated anti-spam banner appearing and disappearing are two separate tags.
     */
    private EventTag OUTDATED_ANTISPAM_BANNER_APPEAR;
    private EventTag OUTDATED_ANTISPAM_BANNER_DISAPPEAR;
    /**
     * Dual SIM popup tags: displayed, discover and close.
     */
    private EventTag DUAL_SIM_POPUP_DISPLAYED;
    private EventTag DUAL_SIM_POPUP_DISCOVER;
    private EventTag DUAL_SIM_POPUP_CLOSE;
    /**
     * In-call card actions: managing a conference, the three-dot menu, add call, locate, transfer,
     * sharing location and pausing; swap and merge are declared further down.
     */
    private EventTag CONFERENCE_CALL_MANAGE;
    private EventTag CALL_CARD_CLICK_3DOTS;
    private EventTag CALL_CARD_CLICK_ADDCALL;
    private EventTag CALL_CARD_CLICK_LOCATE;
    private EventTag CALL_CARD_CLICK_TRANSFER_CALL;
    private EventTag CALL_CARD_SHARE_LOC;
    private EventTag USER_CLICK_ON_CALL_PAUSE;
    /**
     * Overlay tags separate activation by default, manual activation or deactivation in settings
     * and refusal of the permission; the dual SIM experience has its own on/off pair.
     */
    private EventTag OVERLAY_BY_DEFAULT_ACTIVATED;
    private EventTag DUAL_SIM_EXPERIENCE_ACTIVATED;
    private EventTag DUAL_SIM_EXPERIENCE_DISABLED;
    private EventTag OVERLAY_SETTINGS_ACTIVATION;
    private EventTag OVERLAY_SETTINGS_DEACTIVATION;
    private EventTag OVERLAY_BY_DEFAULT_PERMISSION_REFUSED;
    private EventTag SPAM_PROTECTION_ACTIVATE_CORRESPONDENT_NUMBER_PERMISSION_CLICK;
    private EventTag SPAM_PROTECTION_ACTIVATE_OVERLAY_CLICK;
    private EventTag SPAM_PROTECTION_ACCEPT_TERMS;
    /**
     * Codes dialled from the keyboard are split between MMI and USSD, with a separate tag for USSD
     * codes from the contact card.
     */
    private EventTag MMI_FROM_KEYBOARD;
    private EventTag USSD_CODE;
    private EventTag USSD_CODE_FROM_CONTACT_CARD;
    private EventTag USSD_FROM_KEYBOARD;
    /**
     * Do-not-show toggle for the anti-spam banner as an activate/deactivate pair, plus the
     * banner's first activation.
     */
    private EventTag DO_NOT_SHOW_ANTISPAM_BANNER_ACTIVATE;
    private EventTag DO_NOT_SHOW_ANTISPAM_BANNER_DEACTIVATE;
    private EventTag ANTISPAM_BANNER_FIRST_ACTIVATION;
    private EventTag INSTALL_ORIGIN_SET;
    /**
     * Automatic blocking tags combine a category (malicious or telemarketing) with a trigger
     * (after a report or after spam from the community); the banner tags that follow combine a
     * category (malicious, telemarketing or acceptable) with a source (user or server).
     */
    private EventTag BLOCK_MALICIOUS_NUMBER_AUTO_AFTER_REPORT;
    private EventTag BLOCK_MALICIOUS_NUMBER_AUTO_AFTER_SPAM_FROM_COMMUNITY;
    private EventTag BLOCK_TELEMARKETING_NUMBER_AUTO_AFTER_REPORT;
    private EventTag BLOCK_TELEMARKETING_NUMBER_AUTO_AFTER_SPAM_FROM_COMMUNITY;
    private EventTag BANNER_MALICIOUS_USER;
    private EventTag BANNER_MALICIOUS_SERVER;
    private EventTag BANNER_TELEMARKETING_USER;
    private EventTag BANNER_TELEMARKETING_SERVER;
    private EventTag BANNER_ACCEPTABLE_USER;
    private EventTag BANNER_ACCEPTABLE_SERVER;
    private EventTag CALLS_SWAP;
    private EventTag MERGE_CONFERENCE;
    private EventTag TERMS_AND_CONDITIONS_BANNER_SHOW_POPUP;
    private EventTag SET_DEFAULT_OPENING_SCREEN_CHOICE_FROM_SETTINGS;
    /**
     * FA push banner tags: received, clicked and cancelled.
     */
    private EventTag FA_PUSH_BANNER_RECEIVED;
    private EventTag FA_PUSH_BANNER_CLICK;
    private EventTag FA_PUSH_BANNER_CANCEL;
    private EventTag GET_TERMINAL_CONFIG;
    private EventTag CLOSE_BANNER_LAUNCH_ICON_TUTO;
    /**
     * Second incoming call tags: reject, hang up and answer, hold and answer, and the banner being
     * displayed.
     */
    private EventTag SECOND_CALL_REJECT;
    private EventTag SECOND_CALL_HANGUP_AND_ANSWER;
    private EventTag SECOND_CALL_HOLD_AND_ANSWER;
    private EventTag SECOND_CALL_BANNER_DISPLAYED;
    private EventTag DIAL_FROM_EXTERNAL;
    private EventTag CLICK_EXTERNAL_CALLS_POPUP_OK_I_UNDERSTAND_BTN;
    private EventTag CLICK_EXTERNAL_CALLS_POPUP_OK_LATER_BTN;
    private EventTag CLICK_EXTERNAL_CALLS_POPUP_SEE_HOW_BTN;
    /**
     * First visit to favorites, split by whether the dialler is deactivated or activated.
     */
    private EventTag FAVORITES_FIRST_TIME_WITH_DIALLER_DEACTIVATED;
    private EventTag FAVORITES_FIRST_TIME_WITH_DIALLER_ACTIVATED;
    private EventTag TRACKING_USER_CONSENT;
    /**
     * Block and unblock tags for countries and numbers, named by where the action was taken:
     * contact card, blocked list, after a report or call history.
     */
    private EventTag BLOCK_COUNTRY_USER_CONTACT_CARD;
    private EventTag BLOCK_COUNTRY_USER_BLOCKED_LIST;
    private EventTag UNBLOCK_COUNTRY_USER_CONTACT_CARD;
    private EventTag UNBLOCK_COUNTRY_USER_BLOCKED_LIST;
    private EventTag BLOCKLIST_BLOCK_OTHER_COUNTRIES;
    private EventTag BLOCKLIST_UNBLOCK_OTHER_COUNTRIES;
    private EventTag BLOCK_NUMBER_USER_CONTACT_CARD;
    private EventTag UNBLOCK_NUMBER_USER_CONTACT_CARD;
    private EventTag BLOCK_NUMBER_USER_AFTER_REPORT;
    private EventTag UNBLOCK_NUMBER_USER_BLOCKED_LIST;
    private EventTag BLOCK_FROM_CALL_HISTORY;
    private EventTag UNBLOCK_FROM_CALL_HISTORY;
    /**
     * Yes and no answers to blocking a country after a report, then submit or ignore for the
     * verified caller vote.
     */
    private EventTag COUNTRY_BLOCKED_AFTER_REPORT_YES;
    private EventTag COUNTRY_BLOCKED_AFTER_REPORT_NO;
    private EventTag VERIFIED_CALLER_VOTE_SUBMIT;
    private EventTag VERIFIED_CALLER_VOTE_IGNORE;
    /**
     * Available-for-call selection, with cancel and select for the popup shown when there are
     * several numbers.
     */
    private EventTag AVAILABLE_FOR_CALL_SELECTED;
    private EventTag AVAILABLE_FOR_CALL_SEVERAL_NB_POP_CANCEL;
    private EventTag AVAILABLE_FOR_CALL_SEVERAL_NB_POP_SELECT;
    /**
     * Analytics opt-in as an activate/deactivate pair, and the end of first use.
     */
    private EventTag ACTIVATE_ANALYTICS;
    private EventTag DEACTIVATE_ANALYTICS;
    private EventTag END_OF_FIRST_USE;
}
