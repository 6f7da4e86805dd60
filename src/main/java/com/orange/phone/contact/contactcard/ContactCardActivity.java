/*
 * Shows a full-screen contact card for a device contact, an external or enterprise contact, or a
 * bare phone number, and lets the user call, message, share, favorite, block or report from it.
 * Static start methods resolve the target through contacts provider queries, number parsing or a
 * background load. They pack phones, emails, locations and photo data into Intent extras and
 * launch the activity without animation; when a number has its own extra card, that card's preview
 * is shown instead. onCreate reads those extras into mPhones and a ContactCardAdapter, decides
 * menu visibility and the header picture, and registers blocking listeners that onDestroy removes.
 * onResume reloads data and may finish and relaunch the card when the contact was edited or a
 * number's multiservice data became cached, and package-private static accessors let helper
 * listener classes read and change the activity's state.
 */
package com.orange.phone.contact.contactcard;

import app.block.BlockHelper;

import caller.photo.ContactAsyncWorker;
import caller.photo.ContactDisplayInfo;
import caller.photo.ContactLookupHelper;
import caller.photo.ExternalContactInfo;
import caller.photo.PhotoLoadCallback;

import app.contactcard.callbacks.ContactCardBitmapListener;
import app.contactcard.callbacks.ContactCardBooleanListener;
import app.contactcard.callbacks.ContactCardCallback;
import app.contactcard.callbacks.ContactCardCompletion;
import app.contactcard.callbacks.ContactCardSelectionListener;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;
import app.dialog2.ConfirmDialog;

import app.snackbar.SnackbarHelper;

import app.extra.ExtraInfoCache;
import app.extra.ExtraMenuListener;

import app.picture.BitmapCallback;
import app.picture.BitmapLoadTask;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;

import app.remote.multiservice.DataListener;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import zalvidor.result.ZalviDorResult;

import externalprofile.ExternalProfileInfo;
import externalprofile.ExternalProfileSaver;

import spam.SpamStatus;

import directory.DirectoryTypes;

import app.avatar.AvatarDrawableFactory;
import util.UriStrings;

import emergencydata.EmergencyContact;

import app.external.ExternalMessagingProviders;

import phoneitem.PhoneItemHelper;

import tracking.AnalyticsExtras;

import com.orange.phone.widget.ListWithVerticalOffsetInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.orange.incallui.CallInfoProvider;
import com.orange.phone.ODActivity;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.calllog.CallLogLabels;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.contact.external.ExternalProviderRawElement;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.interactions.PhoneItem;
import com.orange.phone.interactions.PhoneNumberDialog;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.BlockSettings;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.SettingChangeListener;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.block.BlockRangeOfNumbersActivity;
import com.orange.phone.settings.block.BlockedListActivity;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.CallListener;
import com.orange.phone.util.ConnectionListener;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.ContactUtils;
import com.orange.phone.util.CountryUtils;
import com.orange.phone.util.CursorUtils;
import com.orange.phone.util.DateInfo;
import com.orange.phone.util.DateTimeUtils;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.GeoDescriptions;
import com.orange.phone.util.ColorUtils;
import com.orange.phone.util.IntentUtil$SupportReason;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.PhoneNumberHelper;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.ShareUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.InappropriateDetails;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.BouncingImageButton;
import com.orange.phone.widget.BubblePopup;
import com.orange.phone.widget.BubbleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Activity that shows the contact card of a contact or a number */
public class ContactCardActivity extends ODActivity {

    /**
     * Only read through getTag by the helper classes.
     */
    private static final String TAG = "ContactCardActivity";

    /** Uri of the contact card currently displayed, used to reopen it */
    private static Uri sContactUri;

    /**
     * Hosts the card. Its scroll listener finishes the activity and its state listener reports the
     * opening, so back and close only ask it to expand.
     */
    private SheetLayout mSheetLayout;

    /**
     * Taken from the ContactInfo extra and used for the header, the generated avatars, the share
     * text and the report row.
     */
    private String mDisplayName;
    /**
     * True when ContactLookupHelper sees an external lookup key. It hides edit, delete and share,
     * and skips the lookup task.
     */
    private boolean mIsExternalContact;

    /**
     * Kebab menu. Each enable method toggles one of its items and then lets updateMenuButton hide
     * the kebab button when no item is visible.
     */
    private PopupMenu mPopupMenu;

    private ImageButton mFavoriteButton;
    private ImageButton mCallLogButton;

    /** Call button from dialog */
    private BouncingImageButton mCallButton;

    /** The bubble view reminding the user of the call button */
    private BubblePopup mBubblePopup;

    /**
     * Visible only when at least one non-emergency number exists, and handed to CountNumbersTask
     * on every resume.
     */
    private LinearLayout mCallButtonLayout;
    /**
     * Holds the last share, external-provider or delete dialog so onDestroy can dismiss it if it
     * is still showing.
     */
    private AlertDialog mAlertDialog;
    /**
     * Set by helper classes through setNumberPopupMenu and dismissed on every resume.
     */
    private PopupMenu mNumberPopupMenu;
    private ImageButton mMenuButton;
    private ImageButton mContactButton;
    private TextView mNameView;
    private TextView mStatusView;
    private ConstraintLayout mExtraInfoLayout;
    private TextView mExtraInfoText;
    private TextView mExtraInfoResultText;
    /**
     * Full-width backdrop clipped to the card outline. It is filled either by a generated sphere
     * avatar or by a loaded bitmap.
     */
    private ImageView mBackgroundImage;
    /**
     * True when the ContactInfo carries a contact id or CallInfoProvider knows the first number.
     */
    private boolean mIsKnownContact;
    /**
     * Needs a first number that is neither known nor an emergency number. It gates the per-number
     * block menus and part of refreshBlockingStates.
     */
    private boolean mIsUnknownNumber;
    /**
     * Computed only for unknown numbers while blocking is available and stays false otherwise,
     * which keeps refreshBlockingStates from checking range blocks.
     */
    private boolean mIsE164Parsable;
    private ContactCardAdapter mAdapter;

    /** Data received from a reverse directory request */
    private ZalviDorResult mZalviDorResult;

    /**
     * Set by the first sheet state callback. Until then onListScrolled ignores scrolling, and
     * onSheetOpened can show the bubble only before it is set.
     */
    private boolean mSheetOpened;
    /**
     * Set when the create or edit contact flow starts; the next onResume then finishes and
     * relaunches the card so it shows the saved contact.
     */
    private boolean mEditingContact;
    /**
     * Set by helper classes; onResume finishes the card once, but only when it has phones.
     */
    private boolean mFinishOnResume;
    /**
     * Triggers the same relaunch as mEditingContact after returning from the spam protection
     * screen.
     */
    private boolean mSpamProtectionOpened;
    /**
     * Lets onResume reload the adapter's phone data only after a real pause, not on the first
     * resume following onCreate.
     */
    private boolean mPaused;
    /**
     * Written by helper classes through setTappedNumber and read back through getTappedNumber.
     */
    private String mTappedNumber;
    /**
     * Copied from the contactUri extra at the end of onCreate; read by helper classes.
     */
    private String mLookupKey;
    /**
     * A non-null value also keeps the inquiry menu item hidden.
     */
    private Uri mLookupUri;
    /**
     * Assigned in attachBaseContext, which runs before onCreate, so onCreate, onResume and the
     * tasks can read its id and color.
     */
    private Sphere mSphere;
    /**
     * True only when the tutorial preference is on and a non-emergency number can be called.
     */
    private boolean mShowReminderBubble;

    /**
     * Starts empty so the card works without a contactPhones extra. filterAndSortPhones replaces
     * it with a copy-on-write list whose iterators read a snapshot, so loops here and in helper
     * classes are not disturbed by concurrent changes.
     */
    private List<PhoneData> mPhones = new CopyOnWriteArrayList<>();
    /**
     * Reassigned by every createAvailableForCallData call; onAvailableForCallClicked reads the
     * latest result.
     */
    private List<PhoneData> mAvailablePhones = new ArrayList<>();
    /** Phone numbers without cached multiservice value yet */
    private final List<PhoneNumber> mUncachedNumbers = new ArrayList<>();

    /**
     * Adapter action listener; ContactCardActionHandler receives the activity to act on.
     */
    private final OnNumberActionListener mContactDataListener = new ContactCardActionHandler(this);

    /**
     * Callback when the photo of the contact is loaded
     */
    private final PhotoLoadCallback mPhotoLoadCallback = new ContactPhotoListener(this);

    /**
     * Exposed to helper classes through getCallListener.
     */
    private final CallListener mCallListener = new CallBlockingToggleListener(this);

    /**
     * Installed as the adapter's favorite listener. The number argument is ignored and the request
     * covers every phone of the card.
     */
    private final OnNumberSelectedListener mBlockCallerListener = this::onBlockCallerRequested;

    /**
     * Installed as the adapter's share listener. It starts blocking the first phone's country and
     * ignores the number argument.
     */
    private final OnNumberCopiedListener mBlockCountryListener = this::onBlockCountryRequested;

    /**
     * Installed as the adapter's block listener; it opens a send-message intent for the number.
     */
    private final OnNumberDeletedListener mSendMessageListener = this::onSendMessage;

    /**
     * Installed as the adapter's note listener; it opens the link intent DialerIntents builds for
     * the number.
     */
    private final OnNumberShareListener mShareNumberListener = this::onShareNumber;

    /**
     * Also the last step of the messaging flow, once a number has been chosen.
     */
    private final OnNumberEditListener mOpenNumberListener = this::onOpenNumber;

    /**
     * Installed as the adapter's tag listener; it opens one provider directly or lets the user
     * pick among several.
     */
    private final OnNumbersSelectedListener mExternalProvidersListener = this::onExternalProvidersSelected;

    /**
     * Installed as the adapter's item click listener for the available-for-call row.
     */
    private final View.OnClickListener mAvailableForCallListener = this::onAvailableForCallClicked;

    /**
     * Installed as the adapter's dial listener; it opens a mail intent for the address.
     */
    private final OnNumberBlockedListener mEmailListener = this::onEmailSelected;

    /**
     * Installed as the adapter's long-click listener.
     */
    private final OnCallItemClickListener mCallItemClickListener = new ContactCardMenuListener(this);

    /**
     * Registered with BlockedNumberCache in onCreate and removed in onDestroy.
     */
    private final ConnectionListener mConnectionListener = new com.orange.phone.contact.contactcard.ContactCardCallback(this);

    /**
     * Registered with CallBlockingManager for the block-other-countries preference in onCreate and
     * removed in onDestroy.
     */
    private final SettingChangeListener mSettingChangeListener = new ContactCardPreferenceListener(this);

    private final AdapterView.OnItemClickListener mItemClickListener = this::onItemClicked;

    /**
     * Sheet scroll listener. It is the route by which back presses and the close button, which
     * only expand the sheet, end up finishing the activity.
     */
    private final ContactCardCompletion mClosedListener = this::finish;

    /**
     * Sheet state listener that drives onSheetOpened.
     */
    private final ContactCardCallback mOpenedListener = this::onSheetOpened;

    /**
     * Listener for the call button in the dialog
     */
    private final View.OnClickListener mReminderClickListener = new ReminderClickListener(this);

    /**
     * Returns the first number, in onCreate's sorted order, that had no NumberInfoCache entry when
     * the card opened but has one now, or null when none has. reopenIfCached relies on this to
     * decide on a relaunch.
     */
    private PhoneNumber findNewlyCachedNumber() {
        NumberInfoCache numberCache = NumberInfoCache.getInstance(getApplicationContext());
        for (PhoneNumber phoneNumber : mUncachedNumbers) {
            if (numberCache.hasCachedEntry(phoneNumber)) {
                new StringBuilder().append("Multiservice has a new cached value for phone number : ").append(phoneNumber.getNumber());
                return phoneNumber;
            }
        }
        return null;
    }

    public static boolean launchForLookupUri(Activity activity, Uri uri, String sphereKey, boolean checkExtraCard) {
        // Stored before the query runs, so even a launch that returns false leaves this uri for a
        // later reopen.
        sContactUri = uri;
        Cursor cursor = null;
        try {
            // Reads id, photo and display name of the contact row, then z4Query loads its phones.
            // No row, a null cursor or any runtime exception gives false; the cursor is closed in
            // finally in every case.
            cursor = activity.getContentResolver()
                    .query(uri, new String[]{"_id", "photo_id", "photo_uri", "display_name"}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
            long photoId = cursor.getLong(cursor.getColumnIndex("photo_id"));
            String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
            return z4Query(activity, uri, contactId, UriStrings.toUri(photoUri), photoId, sphereKey, displayName, checkExtraCard);
        } catch (RuntimeException e) {
            new StringBuilder().append("Could not create a new ContactCard instance for ").append(uri);
            return false;
        } finally {
            CursorUtils.closeCursorQuietly(cursor);
        }
    }

    private static boolean launchForNumber(Activity activity, String number, String sphereKey, Bundle extras) {
        // A number with its own extra card is previewed instead and the method still reports true,
        // as the caller cannot tell the two outcomes apart.
        PhoneNumber phoneNumber = NumberInfoCache.getInstance(activity).parseNumber(number);
        if (ExtraInfoCache.getInstance().isBlocked(phoneNumber.getNormalizedNumber())) {
            ExtraInfoCache.getInstance().showPreview(activity, phoneNumber.getNormalizedNumber(), null);
            return true;
        }
        Intent intent = new Intent(activity, ContactCardActivity.class);
        // The name comes from PhoneDisplayUtils and, when that is empty, from the call-log label,
        // which also takes the number's blocked-by-account state into account.
        String contactName = PhoneDisplayUtils.getDisplayName(activity, number);
        String name = TextUtils.isEmpty(contactName)
                ? CallLogLabels.getDisplayName(activity, number, 1, number,
                        BlockedNumberCache.getInstance().isBlockedByPhoneAccount(null, number)).toString()
                : contactName;
        intent.putExtra("contactInfo", new ContactInfo(-1L, name, number, null));
        ArrayList<PhoneData> phones = new ArrayList<>();
        String description = GeoDescriptions.getGeoDescription(activity, number);
        NumberInfoCache numberCache = NumberInfoCache.getInstance(activity);
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        String displayNumber = phoneNumber.getNumber();
        DateInfo dateInfo = DateTimeUtils.getNumberDateInfo(phoneNumber, NumberInfoCache.getInstance(activity).getCountryIso());
        // Builds the single PhoneData with geo description, cached and partner block states, block
        // cause, date info and premium info; the flag set for single-row cursors in
        // launchWithCursor is false here.
        phones.add(new PhoneData(-1L, 0, number, description, displayNumber, false, blockedNumberCache.isNumberBlocked(phoneNumber),
                BlockHelper.isNumberBlockedWith(activity, number, false), BlockHelper.getBlockCause(phoneNumber), dateInfo,
                numberCache.getValidPremiumNumberInfo(phoneNumber)));
        intent.putParcelableArrayListExtra("contactPhones", phones);
        String location = PhoneDisplayUtils.getCachedNameForNumber(activity, number);
        // A cached name for the number becomes one location row whose key reads title and subtitle
        // together, or just the title when there is no subtitle.
        if (!TextUtils.isEmpty(location)) {
            ArrayList<TextData> locations = new ArrayList<>();
            TextData data = new TextData(location, 2131231019);
            data.setKey(!TextUtils.isEmpty(data.getSubtitle())
                    ? activity.getString(2131887093, data.getTitle(), data.getSubtitle())
                    : activity.getString(2131887092, data.getTitle()));
            locations.add(data);
            intent.putParcelableArrayListExtra("contactLocations", locations);
        }
        // Caller extras are merged last, so a key with the same name replaces the one set above.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startContactCard(activity, intent, sphereKey);
        return true;
    }

    public static boolean startFromContext(Context context, Uri uri) {
        // The start helpers first unwrap the context to an Activity and return false when there is
        // none, since launching and querying need one.
        Activity activity = findActivity(context);
        if (activity != null) {
            return startForUri(activity, uri);
        }
        return false;
    }

    public static boolean startForNumber(Context context, String number) {
        Activity activity = findActivity(context);
        if (activity != null) {
            return launchForNumber(activity, number, null, null);
        }
        return false;
    }

    public static boolean startForNumberWithSphere(Context context, String number, String sphereKey) {
        Activity activity = findActivity(context);
        if (activity != null) {
            return launchForNumber(activity, number, sphereKey, null);
        }
        return false;
    }

    public static boolean startForExternalContact(Context context, Uri uri, String number) {
        new StringBuilder().append("create contact card for: ").append(uri);
        Activity activity = findActivity(context);
        // The card is launched from a background thread, so true only means the load was started,
        // not that a card or preview appeared.
        if (activity == null) {
            return false;
        }
        // The provider query runs off the UI thread; loadExternalContact switches back to it only
        // for the number fallback.
        new Thread(() -> loadExternalContact(context, uri, number, activity)).start();
        return true;
    }

    public static boolean startForIdentification(Context context, String number) {
        Activity activity = findActivity(context);
        if (activity != null) {
            Bundle bundle = new Bundle();
            // The value is true, but isIdentifyMode only checks that the key is present.
            bundle.putBoolean("identify", true);
            return launchForNumber(activity, number, null, bundle);
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static boolean startForEnterpriseNumber(Context context, String number, Uri lookUpUri, long contactId, Uri photoUri,
            long photoId) {
        Activity activity = findActivity(context);
        if (activity != null) {
            // Queries the enterprise phone filter for the number and launches from that cursor.
            // The raw projection names data1, data2 and data3 are the columns behind Phone.NUMBER,
            // TYPE and LABEL, which launchWithCursor reads.
            Uri.Builder builder = ContactsContract.CommonDataKinds.Phone.ENTERPRISE_CONTENT_FILTER_URI.buildUpon();
            builder.appendPath(number);
            builder.appendQueryParameter("directory", String.valueOf(1000000000L));
            Uri filterUri = builder.build();
            // No sphere key, and the number doubles as the display name; extra-card checks are on.
            return launchWithEnterpriseCursor(activity,
                    activity.getContentResolver()
                    .query(filterUri, new String[]{"_id", "data1", "data2", "data3", "is_super_primary"}, null, null, null),
                    lookUpUri, contactId, photoUri, photoId, null, number);
        }
        return false;
    }

    private static void loadExternalContact(Context context, Uri uri, String number, Activity activity) {
        // Runs on the worker thread started by startForExternalContact.
        ExternalContactInfo info = ContactUtils.loadContactDetails(context, uri);
        String name = info.getName();
        new StringBuilder().append("ExternalContactInfo: ").append(info);
        // Only a failed load with a given number falls back to a number card; a failed load
        // without a number still builds a card from the empty info.
        if (!info.isLoaded() && !TextUtils.isEmpty(number)) {
            activity.runOnUiThread(() -> openNumberCard(context, number));
        } else {
            Intent intent = new Intent(activity, ContactCardActivity.class);
            ArrayList<PhoneData> phones = info.getPhones();
            intent.putExtra("contactInfo", new ContactInfo(-1L, name, getFirstNumber(phones), null));
            intent.putParcelableArrayListExtra("contactPhones", phones);
            intent.putParcelableArrayListExtra("contactEmails", info.getEmails());
            intent.putParcelableArrayListExtra("contactLocations", info.getAddresses());
            intent.putParcelableArrayListExtra("contactOrganization", info.getOrganizations());
            intent.putParcelableArrayListExtra("contactTitle", info.getNotes());
            intent.putExtra("contactUri", uri != null ? uri.toString() : null);
            String photoUri = info.getPhotoUri();
            intent.putExtra("contactPhotoUri", photoUri);
            intent.putExtra("contactPhotoId", info.getPhotoId());
            String extraCardNumber = null;
            // Each phone is saved as an ExternalProfileInfo carrying the directory account and
            // photo. If several phones have extra cards, the last one found is the one previewed.
            for (PhoneData data : phones) {
                // Looked up inside the loop, so the same account query repeats once per phone.
                DirectoryTypes account = uri == null ? null : ContactLookupHelper.getDirectoryAccount(context, uri);
                String accountName = account == null ? null : account.getAccountName();
                String accountType = account == null ? null : account.getAccountType();
                ExternalProfileInfo profileInfo = new ExternalProfileInfo(name, data.getNumber(), uri, accountName, accountType,
                        UriStrings.toUri(photoUri));
                ExternalProfileSaver.saveInfo(context, profileInfo);
                PhoneNumber phoneNumber = NumberInfoCache.getInstance(activity).parseNumber(data.getNumber());
                if (ExtraInfoCache.getInstance().isBlocked(phoneNumber.getNormalizedNumber())) {
                    extraCardNumber = phoneNumber.getNormalizedNumber();
                }
            }
            if (!TextUtils.isEmpty(extraCardNumber)) {
                ExtraInfoCache.getInstance().showPreview(activity, extraCardNumber, null);
            } else {
                startContactCardIntent(activity, intent);
                // Analytics fire only for cards launched from an exchange contact, never for
                // previews.
                if (uri != null && ContactLookupHelper.isExchangeContact(context, uri)) {
                    Analytics.getInstance()
                            .trackEvent(context, CoreEventTag.OPEN_CONTACT_CARD_FROM_EXTERNAL_PROFILE_ORANGE_EXCHANGE);
                }
            }
        }
    }

    private void resetReminderSetting() {
        // Turns the call reminder tutorial off so later cards no longer build the bubble; reached
        // when the reminder is hidden.
        DialerPreferences dialerPreferences = DialerPreferences.getInstance();
        if (dialerPreferences.shouldDisplayCallReminderTutorial()) {
            dialerPreferences.setShouldDisplayCallReminderTutorial(false);
        }
    }

    private void setHeaderTint(int colorRes) {
        // One themed color covers name, status and all four header buttons. Callers pick one color
        // resource when a backdrop is visible and another when it is not.
        int color = ThemedContextUtils.getContextThemedColor(this, colorRes);
        mNameView.setTextColor(color);
        mStatusView.setTextColor(color);
        mFavoriteButton.setColorFilter(color);
        mCallLogButton.setColorFilter(color);
        mContactButton.setColorFilter(color);
        mMenuButton.setColorFilter(color);
    }

    /**
     * Share or copy the contact information
     */
    private void onShareOptionSelected(String lookupKey, String number, int which) {
        // which is the dialog index. 0 shares a vCard built from the lookup key, or a temporary
        // one from the number when there is no key. 1 shares buildShareText, 2 copies it and shows
        // a toast, and other values do nothing.
        if (which == 0) {
            if (!TextUtils.isEmpty(lookupKey)) {
                ShareUtils.shareVCard(this, lookupKey);
            } else {
                ShareUtils.shareTemporaryVCard(this, number);
            }
        } else if (which == 1) {
            ShareUtils.shareText(this, buildShareText());
        } else if (which == 2) {
            PhoneDisplayUtils.copyToClipboard(this, buildShareText());
            Toast.makeText(this, 2131886988, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the reminder bubble the first time the sheet is opened */
    private void onSheetOpened() {
        // Only the first opening with the reminder enabled builds the bubble. It is anchored to
        // the call button, mirrored for right-to-left layouts and counted as one more tutorial
        // view; later openings only keep mSheetOpened true.
        if (!mSheetOpened && mShowReminderBubble) {
            mBubblePopup = new BubblePopup(
                    this,
                    mCallButton,
                    getString(2131886557),
                    getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
            );
            mBubblePopup.setClickListener(
                    view -> ContactCardActivity.this.onBubbleClicked(view)
            );
            mBubblePopup.startListening();
            DialerPreferences.getInstance().incrementSeenCallReminderTutorialCount();
        }
        mSheetOpened = true;
    }

    private void onAvailableForCallClicked(View view) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.AVAILABLE_FOR_CALL_SELECTED);
        // With several available phones, the first primary one in list order is called at once;
        // only when none is primary does a selection dialog list them all. Example: A, B primary,
        // C calls B without a dialog, while A, C shows both. One phone is called directly and none
        // does nothing.
        if (mAvailablePhones.size() > 1) {
            ArrayList<PhoneItem> phones = new ArrayList<>(mAvailablePhones.size());
            for (PhoneData phoneData : mAvailablePhones) {
                if (phoneData.isPrimary()) {
                    DialerIntents.placeCall(this, phoneData.getNumber(), getString(2131886544));
                    return;
                }
                phones.add(
                        new PhoneItem(phoneData.getNumber(), phoneData.getLabel())
                );
            }
            PhoneNumberDialog.showSelectionDialog(getSupportFragmentManager(), phones, 2131886543, ContactCardHelper.createInteraction(this, phones));
        } else if (!mAvailablePhones.isEmpty()) {
            DialerIntents.placeCall(this, mAvailablePhones.get(0).getNumber(), getString(2131886544));
        }
    }

    private void onBubbleClicked(View view) {
        hideReminder();
    }

    private void onBlockCallerRequested(String number) {
        // The number argument is not used; changeCallerBlockedStatus works on all phones.
        changeCallerBlockedStatus(true);
    }

    private void onBlockCountryRequested(String number) {
        changeCountryBlockedStatus(true);
    }

    private void onSendMessage(String number) {
        UiUtil.startActivitySafely(this, DialerIntents.getSendMessageIntent(number));
    }

    private void onShareNumber(String number) {
        UiUtil.startActivitySafely(this, DialerIntents.createLinkIntent(this, number));
    }

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        // Only call-blocking rows react, and the adapter toggle runs through the view's handler
        // after a 200 ms delay.
        if (view.getTag() instanceof CallBlockingViewHolder) {
            view.postDelayed(
                    () -> ContactCardActivity.this.onCallBlockingToggled(),
                    200L
            );
        }
    }

    TextData createAvailableForCallData() {
        // Refreshes mAvailablePhones as a side effect. It returns the available-for-call row only
        // when some phone passes the sphere filter and the user setting is on, and null otherwise.
        // It is called when the adapter is built and after each inquiry result.
        mAvailablePhones = ContactCardHelper.filterCallsForDisplay(mSphere, mPhones);
        if (!mAvailablePhones.isEmpty() && UserSettings.getInstance().isAvailableForACall()) {
            return new TextData(getString(2131886546), getString(2131886545), 2131231121);
        }
        return null;
    }

    private ExtraMenuListener createExtraMenuListener(ContactInfo contactInfo, ArrayList contactEmails, ArrayList contactLocations) {
        // The name is null when it is only the number. Just the first email and the first location
        // titles are passed, and missing or empty lists give null.
        String name = contactInfo.nameIsNumber ? null : mDisplayName;
        List<String> phones = new ArrayList<>();
        for (PhoneData number : mPhones) {
            phones.add(number.getNumber());
        }
        String email = (contactEmails == null || contactEmails.isEmpty()) ? null : ((TextData) contactEmails.get(0)).getTitle();
        String location = (contactLocations == null || contactLocations.isEmpty()) ? null : ((TextData) contactLocations.get(0)).getTitle();
        return new ExtraMenuListener(name, phones, email, location);
    }

    private void onOpenNumber(String number) {
        UiUtil.startActivitySafely(this, PhoneItemHelper.getLaunchIntent(this, number));
    }

    /**
     * Reorders a three-part reverse directory name to the contact card format
     */
    private void reformatReverseName(ZalviDorResult rev) {
        if (rev.displayName != null) {
            // Only a name of exactly three space-separated parts changes: "alpha beta gamma"
            // becomes displayName "beta alpha" and phoneNumber "gamma". A null name or any other
            // part count leaves the result untouched.
            String[] name = rev.displayName.split(" ");
            if (name.length == 3) {
                rev.displayName = name[1] + " " + name[0];
                rev.phoneNumber = name[2];
            }
        }
    }

    private void broadcastCallStarted(Context context) {
        Intent intent = new Intent("com.orange.phone.ACTION_CALL_STARTED_FROM_CONTACT_CARD");
        // Limited to this app's package, so only its own receivers get the call-started broadcast.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void onHeaderOffsetChanged(final float offset) {
        // The bubble fades with the header's collapse progress; without a bubble nothing happens.
        if (mBubblePopup != null) {
            mBubblePopup.setBubbleAlpha(offset);
        }
    }

    private void onCallBlockingToggled() {
        mAdapter.onCallBlockingClicked();
    }

    private void onEmailSelected(final String address) {
        Intent intent = DialerIntents.getMailIntent(address);
        // When no activity resolves the mail intent, the fallback intent is started instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = DialerIntents.getMailFallbackIntent(address);
        }
        UiUtil.startActivitySafely(this, intent);
    }

    private void onExternalProvidersSelected(String number, ArrayList contactExternals) {
        // Two or more providers show a picker of their display numbers, whose index maps back into
        // the same list; a single one opens directly, and an empty list does nothing.
        if (contactExternals.size() > 1) {
            List<String> items = new ArrayList<>(contactExternals.size());
            for (ExternalProviderRawElement external : (ArrayList<ExternalProviderRawElement>) contactExternals) {
                items.add(external.getDisplayNumber());
            }
            mAlertDialog = new AlertDialogBuilder(this).setTitleText(
                    ExternalMessagingProviders.getInstance().getLabel(this, number))
                    .setLayout(2131558759)
                    .setItems(items, which -> ContactCardActivity.this.onExternalProviderChosen(number, contactExternals, which))
                    .setDismissOnTouchOutside(true)
                    .create();
            mAlertDialog.show();
        } else if (contactExternals.size() == 1) {
            openExternalProvider(number, ((ExternalProviderRawElement) contactExternals.get(0)).getId());
        }
    }

    private void onExternalProviderChosen(String number, ArrayList contactExternals, int which) {
        openExternalProvider(number, ((ExternalProviderRawElement) contactExternals.get(which)).getId());
    }

    private void openExternalProvider(String number, String providerId) {
        // The analytics event carries the third-party app name. The provider's view intent may be
        // null, in which case nothing is started.
        final Bundle data = new Bundle();
        data.putString(
                "third_party_name",
                ExternalMessagingProviders.getInstance().getAppName(number));
        Analytics.getInstance().trackEvent(this, CoreEventTag.SMS_AND_THIRD_PARTY_APP_FROM_CONTACT_CARD, data);
        Intent intent = ExternalMessagingProviders.getInstance().createViewIntent(number, providerId);
        if (intent != null) {
            UiUtil.startActivitySafely(this, intent);
        }
    }

    private void enableDeleteContactMenu(boolean visible) {
        // Every enable method ends with updateMenuButton, so the kebab button's visibility always
        // follows the menu's current items.
        mPopupMenu.getMenu().findItem(2131362160).setVisible(visible);
        updateMenuButton();
    }

    public void enableEraseIdentificationMenu(boolean visible) {
        new StringBuilder().append("enableEraseIdentificationMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362161).setVisible(visible);
        updateMenuButton();
    }

    public void enableInquiryMenu(boolean visible) {
        AbstractServiceConfig antispamService = MultiServiceManager.getInstance().antispamService;
        // The ternary covers the whole OR chain. The item follows visible only when the antispam
        // service exists and is available, sending numbers is permitted and there is no lookup
        // uri; any failing condition hides it.
        final boolean inquiryMenuVisible = antispamService == null || !antispamService.isAvailable()
                || !SendCorrespondentNumberManager.getInstance(this).isSendPhoneNumbersPermitted() || mLookupUri != null ? false : visible;
        mPopupMenu.getMenu().findItem(2131362162).setVisible(inquiryMenuVisible);
        updateMenuButton();
    }

    private void enableShareMenu(boolean visible) {
        mPopupMenu.getMenu().findItem(2131362164).setVisible(visible);
        // The contact button's end padding switches between two dimensions depending on whether
        // share is visible.
        int paddingEnd = getResources().getDimensionPixelSize(visible ? 2131165307 : 2131165295);
        mContactButton.setPadding(mContactButton.getPaddingLeft(), mContactButton.getPaddingTop(), paddingEnd,
                mContactButton.getPaddingBottom());
        updateMenuButton();
    }

    public void enableBlockCallerMenu(boolean visible) {
        new StringBuilder().append("enableBlockCallerMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362157).setVisible(visible);
        updateMenuButton();
    }

    public void enableBlockCountryMenu(boolean visible) {
        new StringBuilder().append("enableBlockCountryMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362158).setVisible(visible);
        updateMenuButton();
    }

    public void enableBlockRangeOfNumbersMenu(boolean visible) {
        new StringBuilder().append("enableBlockRangeOfNumbersMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362159).setVisible(visible);
        updateMenuButton();
    }

    public void enableSpamProtectionMenu(boolean visible) {
        new StringBuilder().append("enableSpamProtectionMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362165).setVisible(visible);
        updateMenuButton();
    }

    public void enableUnblockCallerMenu(boolean visible) {
        new StringBuilder().append("enableUnblockCallerMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362166).setVisible(visible);
        updateMenuButton();
    }

    public void enableUnblockCountryMenu(boolean visible) {
        new StringBuilder().append("enableUnblockCountryMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362167).setVisible(visible);
        updateMenuButton();
    }

    public void enableUnblockRangeOfNumbersMenu(boolean visible) {
        new StringBuilder().append("enableUnblockRangeOfNumbersMenu: ").append(visible);
        mPopupMenu.getMenu().findItem(2131362168).setVisible(visible);
        updateMenuButton();
    }

    /**
     * Blocks or unblocks a number of the card if its blocked state changes
     */
    public void updateNumberBlockedStatus(String phoneNumber, boolean block, BlockedHelper.BlockedCause cause) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Only the last phone whose number equals the argument decides: its isFavorite flag is
            // compared with block, and only a difference blocks or unblocks through BlockHelper
            // with analytics. A number not on the card changes nothing there. The adapter flags
            // are updated either way, and the caller-blocked row only for unknown numbers.
            boolean shouldChangeBlockStatus = false;
            for (PhoneData lPhoneData : mPhones) {
                if (lPhoneData != null && phoneNumber.equals(lPhoneData.getNumber())) {
                    shouldChangeBlockStatus = lPhoneData.isFavorite() != block;
                }
            }

            if (shouldChangeBlockStatus) {

                if (block) {
                    Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.BLOCK_NUMBER_USER_CONTACT_CARD, AnalyticsExtras.create());
                    BlockHelper.blockNumber(this, phoneNumber, cause, null);
                } else {
                    Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.UNBLOCK_NUMBER_USER_CONTACT_CARD, AnalyticsExtras.create());
                    BlockHelper.unblockNumberManually(this, phoneNumber, null);
                }
            }
            mAdapter.setFavoriteFlag(phoneNumber, block);
            if (mIsUnknownNumber) {
                mAdapter.setCallerBlocked(block);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the whole card from the Intent extras. Views are bound first, then phones are
        // parsed, then the menus, the adapter, the header picture and the listeners are set up.
        super.onCreate(savedInstanceState);

        setContentView(2131558618);
        // A full-size window that keeps the status bar available.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // On R and later, content draws behind the system bars and the navigation bar stays hidden
        // until swiped in.
        if (DeviceUtils.isAtLeastR()) {
            getWindow().setDecorFitsSystemWindows(false);
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.navigationBars());
                windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        mSheetLayout = findViewById(2131362304);

        FrameLayout backgroundLayout = findViewById(2131362156);
        mBackgroundImage = findViewById(2131362292);
        ImageView bgPhoto = findViewById(2131362293);

        // Rounded outline of the background pictures
        ContactCardOutlineProvider outlineProvider = new ContactCardOutlineProvider(this);
        mBackgroundImage.setOutlineProvider(outlineProvider);
        bgPhoto.setOutlineProvider(outlineProvider);
        mBackgroundImage.setClipToOutline(true);
        bgPhoto.setClipToOutline(true);

        final ContactCardHeaderView header = findViewById(2131362700);
        ImageView avatarView = findViewById(2131362315);
        TextView initialTextView = findViewById(2131362316);
        ImageView sphereSourceIcon = findViewById(2131362313);

        // Contact name
        mNameView = findViewById(2131362330);

        // Contact status
        mStatusView = findViewById(2131362071);

        mExtraInfoLayout = findViewById(2131362297);
        mExtraInfoText = findViewById(2131362299);
        mExtraInfoResultText = findViewById(2131362298);
        mContactButton = findViewById(2131362323);
        mMenuButton = findViewById(2131362325);
        mFavoriteButton = findViewById(2131362324);
        mCallLogButton = findViewById(2131362064);
        mCallButtonLayout = findViewById(2131362310);

        // Reminder button
        mCallButton = findViewById(2131362138);

        final ListView listView = findViewById(2131362815);
        // Adds a dimension to the list's bottom padding; with clipToPadding off, rows still draw
        // inside that padding as they scroll.
        int padding = getResources().getDimensionPixelSize(2131165393);
        listView.setPaddingRelative(
                listView.getPaddingStart(), listView.getPaddingTop(), listView.getPaddingEnd(), listView.getPaddingBottom() + padding);
        listView.setClipToPadding(false);
        final View headerView = findViewById(2131362765);
        mCallButton.setOnClickListener(mReminderClickListener);

        // Header shrinking starts only once the sheet has opened, since onListScrolled checks
        // mSheetOpened.
        listView.setOnScrollChangeListener(
                (view, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        onListScrolled(headerView, listView, view, scrollX, scrollY, oldScrollX, oldScrollY));

        // Parse arguments to fill layout
        Intent intent = getIntent();
        final ContactInfo contactInfo = intent.getParcelableExtra("contactInfo");
        if (intent.hasExtra("contactPhones")) {
            // Empty numbers are dropped and the rest sorted before any use. Each parsed number
            // lacking a multiservice cache entry is remembered so a later resume can relaunch the
            // card once that data arrives.
            mPhones = filterAndSortPhones(intent.getParcelableArrayListExtra("contactPhones"));

            // Remember the numbers whose multiservice value is not cached yet
            NumberInfoCache numberCache = NumberInfoCache.getInstance(getApplicationContext());
            for (PhoneData phoneData : mPhones) {
                PhoneNumber remotePhone = numberCache.parseNumber(phoneData.getNumber());
                if (!numberCache.hasCachedEntry(remotePhone)) {
                    mUncachedNumbers.add(remotePhone);
                }
            }
        }
        // Any of these may be null when the extra is absent; they go to the adapter and to
        // ZalviDorResult unchanged.
        ArrayList contactExternals = intent.getParcelableArrayListExtra("contactExternals");
        ArrayList contactEmails = intent.getParcelableArrayListExtra("contactEmails");
        ArrayList contactWeb = intent.getParcelableArrayListExtra("contactWebSites");
        ArrayList contactLocations = intent.getParcelableArrayListExtra("contactLocations");
        ArrayList contactText = intent.getParcelableArrayListExtra("contactTexts");
        ArrayList contactDates = intent.getParcelableArrayListExtra("contactDates");
        ArrayList contactOrganization = intent.getParcelableArrayListExtra("contactOrganization");
        ArrayList contactTitle = intent.getParcelableArrayListExtra("contactTitle");
        ArrayList contactGroup = intent.getParcelableArrayListExtra("contactGroup");

        // LookUp URI and Photo
        String uriString = intent.getStringExtra("contactUri");
        Uri lookUpUri = null;
        if (!TextUtils.isEmpty(uriString)) {
            lookUpUri = Uri.parse(uriString);
        }
        long contactPhotoId = intent.getLongExtra("contactPhotoId", 0L);
        Uri contactPhotoUri = null;
        String photoUriString = intent.getStringExtra("contactPhotoUri");
        // A photo uri shows the backdrop with one header tint, and no uri hides it and uses the
        // other; a photo id alone does not show the backdrop here.
        if (!TextUtils.isEmpty(photoUriString)) {
            contactPhotoUri = Uri.parse(photoUriString);
            backgroundLayout.setVisibility(View.VISIBLE);
            setHeaderTint(2131099784);
        } else {
            backgroundLayout.setVisibility(View.GONE);
            setHeaderTint(2131099783);
        }

        String lookUpKey = null;
        if (lookUpUri != null) {
            lookUpKey = UriStrings.getLookupKey(lookUpUri);
        }

        // Reached after the views are bound. Finishing here skips the adapter and listener setup,
        // which is why onDestroy checks mAdapter for null.
        if (contactInfo == null) {
            finish();
            return;
        }
        // The parcelled contact info does not carry the lookup key; the card's uri does.
        if (lookUpKey != null) {
            contactInfo.setLookupKey(lookUpKey);
        }

        String number = null;
        // The first phone after sorting acts as the card's main number for the known and unknown
        // checks, the blocking menus and the emergency lookup; it is null when there are no
        // phones.
        if ((mPhones.size() > 0)) {
            number = mPhones.get(0).getNumber();
        }

        mIsKnownContact = contactInfo.hasContactId() || CallInfoProvider.isKnownNumber(this, number);
        // Example: a number absent from contacts and not an emergency number is unknown, while an
        // emergency number is neither known nor unknown.
        mIsUnknownNumber = (null != number) && !mIsKnownContact && !EmergencyNumbers.isEmergencyNumber(this, number);

        new StringBuilder().append("isUnknownNumber(): ").append(mIsUnknownNumber);

        mDisplayName = contactInfo.name;
        mNameView.setText(mDisplayName);
        header.setTitle(mDisplayName);
        header.setListener(
                progress -> ContactCardActivity.this.onHeaderOffsetChanged(progress)
        );

        PhoneNumberTextUtils.setPhoneNumberAlignment(mNameView, mDisplayName);

        mIsExternalContact = ContactLookupHelper.isExternalLookupKey(contactInfo.getLookupKey());

        // Unknown contacts get a create button when creating is possible. In identify mode known
        // contacts have no button; other known contacts get an edit button unless they cannot be
        // edited or are external.
        if (!mIsKnownContact) {
            if (DialerIntents.canCreateContact(this)) {
                mContactButton.setImageResource(2131230885);
                mContactButton.setContentDescription(getString(2131886112));
                final Uri lookUpUriFinal = lookUpUri;
                mContactButton.setOnClickListener(
                        view ->
                                ContactCardActivity.this.onCreateContactClicked(lookUpUriFinal, ContactCardActivity.this, view));
            } else {
                mContactButton.setVisibility(View.GONE);
            }
        } else if (isIdentifyMode()) {
            mContactButton.setVisibility(View.GONE);
        } else {
            if (DialerIntents.canEditContact(this, contactInfo.getLookupKey()) && !mIsExternalContact){
                mContactButton.setImageResource(2131230975);
                mContactButton.setContentDescription(getString(2131886759));
                mContactButton.setOnClickListener(
                        view ->
                                ContactCardActivity.this.onMakePublicClicked(contactInfo, ContactCardActivity.this, view));
            }else{
                mContactButton.setVisibility(View.GONE);
            }
        }

        final NumberInfoCache numberCache = NumberInfoCache.getInstance(this);

        ZalviDorEntry entry = null;
        // When any ZalviDor source is active, the first phone with a cached entry supplies the
        // picture info; otherwise entry stays null.
        if (PictureLoader.isAnyZalviDorActive()) {
            // Look for a picture associated with the number
            for (PhoneData phone : mPhones) {
                PhoneNumber myPhone = numberCache.parseNumber(phone.getNumber());
                entry = numberCache.getCachedZalviDorInfo(myPhone);
                if (entry != null) {
                    break;
                }
            }

        }

        boolean hasPicture = new ContactDisplayInfo(this, contactInfo).hasAnyCallerInfo();

        // The title color depends on emergency status, caller info, known status and the name.
        int titleColor = ColorUtils.getContactColor(ThemedContextUtils.unwrapThemedContext(this), false,
                EmergencyNumbers.isEmergencyNumber(this, contactInfo.number), false, hasPicture, mIsKnownContact, mDisplayName);
        Drawable background = getDrawable(2131230853);
        if (background != null) {
            // mutate gives this drawable its own state, so tinting it leaves other drawables
            // loaded from the same resource untouched.
            background.mutate();
            background.setTint(titleColor);
            header.setBackground(background);
        }

        // Kebab menu context
        ContextThemeWrapper themeWrapper = ThemedContextUtils.createThemedContext(this, 2131951869, 2131951861);
        mPopupMenu = new PopupMenu(themeWrapper, mMenuButton);
        mPopupMenu.inflate(2131623947);

        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        // If blocking is unsupported, every block item stays as the menu resource declares it. If
        // it is supported but unavailable, all block items are hidden and only spam protection is
        // shown.
        final boolean canBlock = BlockHelper.isBlockingSupported(this);
        final boolean blockingAvailable = !BlockHelper.isBlockingUnavailable(this);
        TextData blackFridayFree = null;
        TextData blackFridayResult = null;
        if (canBlock) {
            if (blockingAvailable) {
                enableSpamProtectionMenu(false);

                // Per-number items apply only to unknown numbers. For other cards the country and
                // range items are hidden, and the caller items are left to onBlockedCountLoaded.
                if (mIsUnknownNumber) {
                    PhoneNumber phone = numberCache.parseNumber(number);
                    boolean freeBlock = blockedNumberCache.isNumberBlocked(phone);
                    // An already blocked number offers unblock. Otherwise block is offered and a
                    // row for blocking the caller is prepared for the adapter.
                    if (freeBlock) {
                        enableBlockCallerMenu(false);
                        enableUnblockCallerMenu(true);
                    } else {
                        String title = getString(2131886549);
                        blackFridayFree = new TextData(title, 2131230909);
                        enableBlockCallerMenu(true);
                        enableUnblockCallerMenu(false);
                    }

                    boolean showBlockCountry;
                    String countryCode = PhoneNumberCountryUtils.getCountryCode(phone.getNormalizedNumber());

                    String inputCountryIso =
                            countryCode == null ? null : PhoneNumberCountryUtils.getCountryCode(phone.getNormalizedNumber());

                    // Without a country code both country items are hidden.
                    if (TextUtils.isEmpty(inputCountryIso)) {
                        showBlockCountry = false;
                        enableBlockCountryMenu(showBlockCountry);

                        enableUnblockCountryMenu(false);
                    } else {

                        // Block country is offered only for a foreign country not already matched
                        // by the blocked-country rules, and unblock country follows that match;
                        // the block row is prepared only when block is offered.
                        boolean homeCountry = PhoneNumberCountryUtils.isNumberInSimCountry(this, phone.getNormalizedNumber());
                        boolean inputBlockedMatch =
                                blockedNumberCache.shouldBlockPhoneNumber(
                                        inputCountryIso,
                                        CallBlockingManager.getInstance().isBlockingOtherCountries(),
                                        homeCountry);

                        showBlockCountry = !homeCountry && !inputBlockedMatch;
                        enableBlockCountryMenu(showBlockCountry);
                        if (showBlockCountry) {
                            String title = getString(2131886551);
                            blackFridayResult = new TextData(title, 2131230906);
                        }

                        enableUnblockCountryMenu(inputBlockedMatch);
                    }

                    // Blocking a range is possible if the number can be parsed in E164 format
                    mIsE164Parsable = PhoneNumberUtils.formatNumberToE164(phone.getNormalizedNumber(), inputCountryIso) != null;
                    // Without an E164 form both range items are hidden; with one, a cached range
                    // block offers unblock.
                    if (!mIsE164Parsable) {
                        enableBlockRangeOfNumbersMenu(false);
                        enableUnblockRangeOfNumbersMenu(false);
                    } else {
                        boolean rangeBlocked = blockedNumberCache.isInBlockedRangeCached(phone.getNormalizedNumber());
                        if (rangeBlocked) {
                            enableBlockRangeOfNumbersMenu(false);
                            enableUnblockRangeOfNumbersMenu(true);
                        } else {
                            // Range blocking is offered only when the card has exactly one phone.
                            boolean showBlockRange = mPhones.size() == 1;
                            enableBlockRangeOfNumbersMenu(showBlockRange);
                            enableUnblockRangeOfNumbersMenu(false);
                        }
                    }
                } else {
                    enableBlockCountryMenu(false);
                    enableUnblockCountryMenu(false);
                    enableBlockRangeOfNumbersMenu(false);
                    enableUnblockRangeOfNumbersMenu(false);
                }
            } else {
                enableBlockCallerMenu(false);
                enableUnblockCallerMenu(false);
                enableBlockCountryMenu(false);
                enableUnblockCountryMenu(false);
                enableBlockRangeOfNumbersMenu(false);
                enableUnblockRangeOfNumbersMenu(false);
                enableSpamProtectionMenu(true);
            }
        }

        // The messaging row and its listener exist only when PhoneItemHelper returns items;
        // otherwise the adapter gets null for both.
        final ArrayList<PhoneItem> messagingItems = PhoneItemHelper.getPhoneItems(this, mPhones);
        TextData phoneAccountsData = null;
        OnNumberEditListener messagingListener = null;
        if (!messagingItems.isEmpty()) {
            String title = getString(2131886491);
            String desc = getString(2131886490);
            phoneAccountsData = new TextData(title, desc, 2131231008);
            messagingListener = selectedNumber -> ContactCardActivity.this.onMessagingClicked(messagingItems, ContactCardActivity.this, selectedNumber);
        }

        mAdapter = new ContactCardAdapter(this,
                mPhones,
                contactExternals,
                contactEmails,
                contactWeb,
                contactLocations,
                contactText,
                contactDates,
                mIsKnownContact,
                contactOrganization,
                contactTitle,
                contactGroup,
                blackFridayFree,
                blackFridayResult,
                phoneAccountsData,
                createAvailableForCallData());
        // Without phones there is nothing to favorite, so the button is hidden.
        if (mPhones.isEmpty()) {
            mFavoriteButton.setVisibility(View.GONE);
        }
        // The call log button, the call button layout and the reminder all need at least one
        // non-emergency number.
        boolean showPopup = !PhoneNumberHelper.filterNonEmergencyPhones(this, mPhones).isEmpty();
        mCallLogButton.setVisibility(showPopup ? View.VISIBLE : View.GONE);
        mCallButtonLayout.setVisibility(showPopup? View.VISIBLE : View.GONE);
        // The reminder bubble is only shown if enabled and a number can be called
        mShowReminderBubble = DialerPreferences.getInstance().shouldDisplayCallReminderTutorial() && showPopup;
        findViewById(2131362342).setOnClickListener(
                view -> ContactCardActivity.this.onCloseClicked(view));

        mSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ContactCardLayoutListener(this));
        mSheetLayout.setScrollListener(mClosedListener);

        mSheetLayout.setStateListener(mOpenedListener);

        // Each adapter slot gets the field that handles it; the fields' own comments give which
        // action each slot starts.
        mAdapter.setActionListener(mContactDataListener);
        mAdapter.setTagListener(mExternalProvidersListener);
        mAdapter.setBlockListener(mSendMessageListener);
        mAdapter.setNoteListener(mShareNumberListener);
        mAdapter.setDialListener(mEmailListener);
        mAdapter.setLongClickListener(mCallItemClickListener);
        mAdapter.setFavoriteListener(mBlockCallerListener);
        mAdapter.setShareListener(mBlockCountryListener);
        mAdapter.setCallListener(messagingListener);
        mAdapter.setItemClickListener(mAvailableForCallListener);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mItemClickListener);

        // Delete is offered only for known, non-external contacts outside identify mode.
        enableDeleteContactMenu(
                mIsKnownContact && !mIsExternalContact && !isIdentifyMode());
        boolean emergencyNumber = false;
        if (!mPhones.isEmpty()) {
            // Only the first number is checked for an emergency number
            emergencyNumber = EmergencyNumbers.isEmergencyNumber(this, mPhones.get(0).getNumber());
        }
        // Share is hidden for external contacts and when the first phone is an emergency number.
        enableShareMenu(
                !mIsExternalContact && !emergencyNumber);
        final String lookUpKeyFinal = lookUpKey;
        mPopupMenu.setOnMenuItemClickListener(
                item -> ContactCardActivity.this.onMenuItemClicked(contactInfo, lookUpKeyFinal, ContactCardActivity.this, item));

        mMenuButton.setOnClickListener(
                view -> ContactCardActivity.this.onMenuButtonClicked(view));

        // For known, non-emergency contacts with phones outside identify mode, a
        // PendingActionCounter is fed each phone's cached blocked state in list order.
        if (blockingAvailable
                && !mIsUnknownNumber
                && !emergencyNumber
                && !mPhones.isEmpty()
                && !isIdentifyMode()) {
            PendingActionCounter counter = new PendingActionCounter(this);
            for (PhoneData phone : mPhones) {
                PhoneNumber fixed = NumberInfoCache.getInstance(this).parseNumber(phone.getNumber());
                boolean isBlocked = BlockedNumberCache.getInstance().isNumberBlocked(fixed);
                counter.onFavoriteToggled(isBlocked);
            }
        }

        PremiumNumberInfo result = getPremiumNumberInfo(this, contactInfo);

        // True for a virtual-card uri, or otherwise when BlockedNumberCache holds profile info for
        // the first number.
        boolean isSatelliteOrUnknown = (lookUpUri != null) && UriStrings.isVirtualCardUri(lookUpUri);
        if (!isSatelliteOrUnknown) {
            isSatelliteOrUnknown = blockedNumberCache.hasProfileInfo(numberCache.parseNumber(number));
        }
        String pictureKind = null;
        if (entry != null) {
            pictureKind = PictureLoader.getCategoryIfCrd(entry);
        }

        String name = contactInfo.nameIsNumber ? null : mDisplayName;
        // Collects name, picture kind, phones, emails, locations and entry. Bitmap callbacks later
        // store the photo in it, and the create-contact flow passes it to the insert and edit
        // intents.
        mZalviDorResult = new ZalviDorResult(name, pictureKind, mPhones, contactEmails, contactLocations, entry, isSatelliteOrUnknown);

        // Without a photo uri and with photo id 0, the header picture comes from the first match
        // in this order: ZalviDor entry, emergency number, premium info, satellite or unknown,
        // then sphere avatar or initial. With a photo, the async worker loads it and satellite or
        // unknown cards still get the unknown avatar.
        if (contactPhotoUri == null && contactPhotoId == 0L) {
            if (entry != null) {
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageResource(PictureLoader.getPlaceholderResIdForInfo(entry));

                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.setText(PictureLoader.getDisplayName(this, entry));
                ImageView flickrPicture = findViewById(2131362312);

                // Non-LRD entries load through PictureLoader with a boolean listener. LRD entries
                // load the medium image as a backdrop, and onBackdropBitmapLoaded falls back to
                // the small image when that fails.
                if (!PictureLoader.isLrd(entry)) {
                    ContactCardBooleanListener zalviDorLoadListener = new ContactCardBooleanListener(this, avatarView, entry, number, this);

                    PictureLoader.loadPictureForInfo(
                            this,
                            entry,
                            flickrPicture,
                            zalviDorLoadListener,
                            mZalviDorResult
                    );

                } else {
                    ContactCardBitmapListener callback =
                            new ContactCardBitmapListener(
                                    this,
                                    backgroundLayout,
                                    avatarView,
                                    flickrPicture,
                                    entry);
                    new BitmapLoadTask(this, callback).execute(entry.getMediumProfileImageUrl());
                }

            } else if (emergencyNumber) {
                mStatusView.setVisibility(View.VISIBLE);
                mStatusView.setText(2131886461);

                EmergencyContact emergencyContact =
                        EmergencyNumbers.findNumber(this, number);
                // Only an emergency contact with a nonzero icon resource gets a rounded picture,
                // sized by a dimension.
                if (emergencyContact != null) {
                    int photoResId = emergencyContact.iconResId;
                    if (photoResId != 0) {
                        ImageView emergencyPicture = findViewById(2131362300);
                        emergencyPicture.setVisibility(View.VISIBLE);
                        Bitmap emergencyPhoto = ThemeUtils.loadThemedBitmap(this, photoResId);
                        int size = getResources().getDimensionPixelSize(2131165303);
                        emergencyPicture.setImageBitmap(AvatarDrawableFactory.roundBitmap(emergencyPhoto, size, size));
                    }
                }
            } else if (result != null) {
                // Premium status is checked in this order: reverse charged, then corporate (status
                // text only when there is no editor), then grey or green, then the editor name
                // when present.
                if (result.isReverseCharged()) {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setImageResource(2131231205);

                    mStatusView.setText(2131887428);
                    mStatusView.setVisibility(View.VISIBLE);
                } else if (result.isCorporate()) {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarView.setImageResource(2131231232);

                    if (TextUtils.isEmpty(result.editor)) {
                        mStatusView.setText(2131887429);
                        mStatusView.setVisibility(View.VISIBLE);
                    }

                } else if (result.isGreyOrGreen()) {

                    mStatusView.setText(2131887434);
                    mStatusView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(result.editor)) {

                    mStatusView.setVisibility(View.VISIBLE);
                    mStatusView.setText(result.editor);
                }
            } else if (isSatelliteOrUnknown) {
                showUnknownContact(avatarView);
            } else {
                // A positive avatar count draws a generated avatar, either full-width as the
                // backdrop or at a fixed avatar size; zero or less shows the contact's initial
                // instead.
                int colorToUse = ThemeUtils.getAvatarCount(mSphere.getSphereId());
                if (colorToUse > 0) {
                    if (ThemeUtils.isAvatarFullscreen(mSphere.getSphereId())) {
                        mBackgroundImage.setImageDrawable(ThemeUtils.getAvatarDrawable(this, mSphere.getColor(), mDisplayName, colorToUse));
                        backgroundLayout.setVisibility(View.VISIBLE);
                        setHeaderTint(2131099784);
                    } else {
                        avatarView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
                        params.height = params.width = getResources().getDimensionPixelSize(2131165270);
                        avatarView.setLayoutParams(params);
                        avatarView.setImageDrawable(ThemeUtils.getAvatarDrawable(this, mSphere.getColor(), mDisplayName, colorToUse));
                    }
                } else {
                    initialTextView.setVisibility(View.VISIBLE);
                    initialTextView.setText(ContactUtils.getContactInfoInitial(contactInfo));
                }
            }
        } else {
            // Set required infos for async worker : uri and id
            contactInfo.photoUri = contactPhotoUri;
            contactInfo.photoId = contactPhotoId;

            ContactAsyncWorker.requestPhotoAsync(0, this, new ContactDisplayInfo(this, contactInfo), mPhotoLoadCallback, 0);
            // For these cards the backdrop bitmap only fills mZalviDorResult.photo and is not
            // displayed.
            if (isSatelliteOrUnknown) {
                showUnknownContact(avatarView);
                if (contactPhotoUri != null) {
                    BitmapCallback updateBackGroundPicture = bitmap -> ContactCardActivity.this.onBackdropLoaded(bitmap);
                    new BitmapLoadTask(this, updateBackGroundPicture)
                            .execute(contactPhotoUri.toString());
                }
            }
        }

        // Add external picture
        String externalUrl = null;

        // The external icon and the erase-identification item concern unknown contacts only; erase
        // also needs an entry the user modified.
        if (entry != null) {
            externalUrl = entry.getIconUrl();
            enableEraseIdentificationMenu(
                    !mIsKnownContact && entry.hasBeenModifiedByUser());
        }

        if (!TextUtils.isEmpty(externalUrl) && !mIsKnownContact) {
            PictureLoader.loadPictureFromUrl(this, externalUrl, sphereSourceIcon);
        } else {
            sphereSourceIcon.setVisibility(View.GONE);
        }

        mLookupKey = lookUpKey;
        mLookupUri = lookUpUri;
        // If number is unknown, satellite or external, don't bother fetching
        if (lookUpUri != null && (!isSatelliteOrUnknown && !mIsExternalContact)) {
            // LookupKeyTask also runs only while the network is connected.
            startContactLookup(lookUpUri);
        }
        // These registrations are undone in onDestroy; a listener added here without removal there
        // would stay attached to the singletons.
        BlockedNumberCache.getInstance().addListener(mConnectionListener);
        CallBlockingManager
                .getInstance()
                .addExemptions(mSettingChangeListener, BlockSettings.CallBlockingPreference.BLOCKLIST_BLOCK_OTHER_COUNTRIES.getName());

        TabLayout tabIndicator = findViewById(2131362208);
        tabIndicator.setVisibility(View.GONE);
        mExtraInfoLayout.setVisibility(View.GONE);
        // ExtraInfoCache receives the hidden extra-info layout, its texts, the extra-info menu
        // item and a listener carrying name, numbers, first email and first location.
        ExtraMenuListener def = createExtraMenuListener(contactInfo, contactEmails, contactLocations);
        ExtraInfoCache
                .getInstance()
                .setupMenu(
                        this,
                        mExtraInfoLayout,
                        mExtraInfoText,
                        mExtraInfoResultText,
                        mPopupMenu.getMenu().findItem(2131362163),
                        def);
    }

    private void showUnknownContact(ImageView avatarView) {
        // Used for satellite or unknown cards, whether or not a photo is present.
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setImageResource(2131231191);

        mStatusView.setText(2131886462);
        mStatusView.setVisibility(View.VISIBLE);
    }

    /** Shrinks the header while the list is scrolled */
    private void onListScrolled(View headerView, ListView listView, View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Example: a header 200 px tall and a scroll offset of 50 gives 150, and an offset of 300
        // clamps to 0. A height of 0 is skipped afterwards, so the header stays collapsed.
        if (!mSheetOpened) return;

        if (headerView.getLayoutParams().height > 0) {
            int verticalScrollOffset = ((ListWithVerticalOffsetInfo) listView).getVerticalScrollOffset();
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = Math.max(params.height - verticalScrollOffset, 0);
            headerView.setLayoutParams(params);
        }
    }

    /**
     * Updates the block menu entries from the number of blocked numbers
     */
    private void onBlockedCountLoaded(final int sizeBlockedNumberList) {
        // Example with 3 phones: 1 blocked shows both block and unblock, 3 blocked hides block and
        // shows unblock, and 0 shows block and hides unblock. A count above the phone count leaves
        // the block item unchanged.
        if (sizeBlockedNumberList < mPhones.size()) {
            enableBlockCallerMenu(true);
        } else if (sizeBlockedNumberList == mPhones.size()) {
            enableBlockCallerMenu(false);
        }

        if (sizeBlockedNumberList > 0) {
            enableUnblockCallerMenu(true);
        } else if (sizeBlockedNumberList == 0) {
            enableUnblockCallerMenu(false);
        }
    }

    private void onCloseClicked(View view) {
        // Closing only expands the sheet; the sheet's scroll listener does the finishing.
        mSheetLayout.expandSheet();
    }

    private void onBackdropLoaded(final Bitmap contactBitmap) {
        // A null bitmap keeps the earlier photo.
        if (contactBitmap != null) {
            mZalviDorResult.photo = contactBitmap;
        }
    }

    private void setDisplayName(String name) {
        // Only the name view changes; mDisplayName and the header title keep the old name.
        mNameView.setText(name);
    }

    private String buildShareText() {
        // Phones come from mPhones, the other sections are re-read from the Intent extras. The
        // result is the name line, then one "label number" line per phone, then "subtitle title"
        // lines for emails, locations, dates and websites. An empty label or subtitle is left out
        // with its space, so a phone without a label gives just "0123".
        StringBuilder shareInfo = new StringBuilder();
        Intent intent = getIntent();
        shareInfo.append(mDisplayName).append("\n");

        for (PhoneData phoneData : mPhones) {
            String phoneTypeText = phoneData.getLabel();
            if (!TextUtils.isEmpty(phoneTypeText)) {
                shareInfo.append(phoneTypeText).append(" ");
            }
            shareInfo.append(phoneData.getNumber()).append("\n");
        }

        ArrayList<TextData> contactEmails = intent.getParcelableArrayListExtra("contactEmails");
        if (contactEmails != null) {
            for (TextData textData : contactEmails) {
                String mailTypeText = textData.getSubtitle();
                if (!TextUtils.isEmpty(mailTypeText)) {
                    shareInfo.append(mailTypeText).append(" ");
                }
                shareInfo.append(textData.getTitle()).append("\n");
            }
        }

        ArrayList<TextData> contactLocations = intent.getParcelableArrayListExtra("contactLocations");
        if (contactLocations != null) {
            for (TextData textData : contactLocations) {
                String locationTypeText = textData.getSubtitle();
                if (!TextUtils.isEmpty(locationTypeText)) {
                    shareInfo.append(locationTypeText).append(" ");
                }
                shareInfo.append(textData.getTitle()).append("\n");
            }
        }

        ArrayList<TextData> contactDates = intent.getParcelableArrayListExtra("contactDates");
        if (contactDates != null) {
            for (TextData textData : contactDates) {
                String dateTypeText = textData.getSubtitle();
                if (!TextUtils.isEmpty(dateTypeText)) {
                    shareInfo.append(dateTypeText).append(" ");
                }
                shareInfo.append(textData.getTitle()).append("\n");
            }
        }

        ArrayList<TextData> contactWebSites = intent.getParcelableArrayListExtra("contactWebSites");
        if (contactWebSites != null) {
            for (TextData textData : contactWebSites) {
                String webTypeText = textData.getSubtitle();
                if (!TextUtils.isEmpty(webTypeText)) {
                    shareInfo.append(webTypeText).append(" ");
                }
                shareInfo.append(textData.getTitle()).append("\n");
            }
        }

        return shareInfo.toString();
    }

    /** Handles the kebab menu entries */
    private boolean onMenuItemClicked(ContactInfo tmpContactInfo, String lookupKey, ContextWrapper context, MenuItem item) {
        // Each case handles one kebab item. Unknown ids fall through to default, and every click
        // returns true so the menu treats it as handled.
        switch (item.getItemId()) {
            case 2131362157:
                changeCallerBlockedStatus(true);
                break;
            case 2131362158:
                changeCountryBlockedStatus(true);
                break;
            case 2131362159:
                if (!mPhones.isEmpty()) {
                    // Range blocking is started for the first phone only.
                    BlockRangeOfNumbersActivity.start(this, mPhones.get(0).getNumber(), false);
                }
                break;
            case 2131362160:
                confirmDeleteContact(tmpContactInfo);
                break;
            case 2131362161:
                if (!mPhones.isEmpty()) {
                    // The who-is-it dialog renames the header through setDisplayName when the user
                    // enters a name.
                    dialog = PictureLoader.showWhoIsItDialog(this, mPhones.get(0).getNumber(),
                            newName -> ContactCardActivity.this.setDisplayName(newName));
                    dialog.show();
                }
                break;
            case 2131362162:
                if (!mPhones.isEmpty()) {
                    // Asks the cache to remove the spam review for every phone, each answer
                    // arriving in onInquiryResult. The item is then hidden and the adapter marked
                    // loaded.
                    NumberInfoCache phoneNumberCache = NumberInfoCache.getInstance(this);
                    SimInfo simInfo = new SimInfo(this);
                    boolean shouldSendCorrespondentNumber =
                            SendCorrespondentNumberManager.getInstance(this).isSendPhoneNumbersPermitted();

                    DataListener resultCallback = this::onInquiryResult;
                    for (PhoneData phoneData : mPhones) {
                        phoneNumberCache.removeSpamReviewAsynchronously(
                                shouldSendCorrespondentNumber,
                                phoneNumberCache.parseNumber(phoneData.getNumber()),
                                resultCallback,
                                simInfo,
                                "FROM_CONTACT_CARD");
                    }
                    enableInquiryMenu(false);
                    mAdapter.markLoaded();
                }
                break;
            case 2131362163: {
                List<String> input = new ArrayList<>();
                for (PhoneData phoneData : mPhones) {
                    input.add(phoneData.getNumber());
                }
                // Lists every number of the card in ExtraInfoCache.
                ExtraInfoCache.getInstance().showList(this, input);
                break;
            }
            case 2131362164:
                showShareDialog(lookupKey, tmpContactInfo.number);
                break;
            case 2131362165:
                // Flag read by onResume, which relaunches the card after returning from spam
                // protection.
                mSpamProtectionOpened = true;
                UiUtil.startActivitySafely(this, new Intent(this, SpamProtectionActivity.class));
                break;
            case 2131362166:
                changeCallerBlockedStatus(false);
                break;
            case 2131362167:
                changeCountryBlockedStatus(false);
                break;
            case 2131362168:
                // This item opens the blocked list rather than unblocking a range directly.
                UiUtil.startActivitySafely(this, new Intent(context, BlockedListActivity.class));
                break;
            default:
                break;
        }

        return true;
    }

    private void onInquiryResult(SpamStatus status) {
        // Each inquiry answer also rebuilds the available-for-call row, since
        // createAvailableForCallData recomputes mAvailablePhones.
        mAdapter.addSpamResult(status);
        mAdapter.addTextData(createAvailableForCallData());
    }

    private void showShareDialog(final String lookupKey, String number) {
        // Three options whose order is the index onShareOptionSelected expects: vCard, text, copy.
        List<String> items = new ArrayList<>(2);
        items.add(getString(2131886587));
        items.add(getString(2131886586));
        items.add(getString(2131886588));
        mAlertDialog = new AlertDialogBuilder(this)
                .setTitle(2131886589)
                .setItems(items, which -> ContactCardActivity.this.onShareOptionSelected(lookupKey, number, which))
                .create();
        mAlertDialog.show();
    }

    private void confirmDeleteContact(final ContactInfo objInfo) {
        // The contact is deleted only after OK; cancel does nothing.
        mAlertDialog = new AlertDialogBuilder(this)
                .setMessage(2131886558)
                .setPositiveButton(android.R.string.ok, () -> ContactCardActivity.this.deleteContact(objInfo))
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        mAlertDialog.show();
    }

    private void deleteContact(final ContactInfo contactInfo) {
        new DeleteContactTask(this).execute(contactInfo);
    }

    private void changeCountryBlockedStatus(boolean isBlock) {
       // Requires a non-empty mPhones because of get(0). While blocking of other countries is on,
       // only an info dialog appears. Otherwise the first phone's country name is used: blocking
       // goes through confirmBlock, and unblocking asks in its own dialog before calling
       // onCountryBlockConfirmed.
       if (CallBlockingManager.getInstance().isBlockingOtherCountries()) {
           dialog = BlockHelper.showInfoDialog(this);
           dialog.show();
       } else {
           String number = mPhones.get(0).getNumber();
           String countryName =
                   CountryUtils.getCountryName(
                           PhoneNumberCountryUtils.getCountryCode(
                                   NumberInfoCache.getInstance(this).parseNumber(number).getNormalizedNumber()));
           if (isBlock) {
               confirmBlock(countryName, false, isBlock);
           } else {
               dialog = BlockHelper.createUnblockCountryDialog(
                       this, countryName, () -> onCountryBlockConfirmed(isBlock));
               dialog.show();
           }
       }
    }

    /** Asks for confirmation before blocking a number or a country */
    private void confirmBlock(String value, boolean isNumber, boolean block) {
        // Blocking always asks first, in a dialog that cannot be cancelled and that closes on
        // outside touch only for numbers. Unblocking a number is immediate; unblocking a country
        // goes back to changeCountryBlockedStatus.
        if (block) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            String message = isNumber
                    ? getString(2131886552, PhoneDisplayUtils.formatDisplayText(value))
                    : getString(2131886550, value);
            dialog = builder
                    .setMessageText(message)
                    .setCancelable(false)
                    .setDismissOnTouchOutside(isNumber)
                    .setNegativeButton(2131886338, null)
                    .setPositiveButton(2131886548, () -> onBlockConfirmed(isNumber, value))
                    .create();
            dialog.show();
        } else if (isNumber) {
            setNumberBlocked(value, false);
        } else {
            changeCountryBlockedStatus(false);
        }
    }

    private void onBlockConfirmed(final boolean isNumber, String value) {
        // After a number is blocked, the adapter may supply a range-block dialog; a null one is
        // skipped.
        if (isNumber) {
            setNumberBlocked(value, true);
            ConfirmDialog confirmDialog = mAdapter.createRangeBlockDialog(this, value);
            dialog = confirmDialog;
            if (confirmDialog != null) {
                confirmDialog.show();
            }
        } else {
            updateCountryBlockedStatus(true);
        }

    }

    private void onCountryBlockConfirmed(final boolean isBlock) {
        updateCountryBlockedStatus(isBlock);
    }

    private static void openNumberCard(Context context, String number) {
        startForNumber(context, number);
    }

    private void onPartnerBlockStatusLoaded(String number, boolean isBlocked) {
        // Called through runOnUiThread from refreshBlockingStates.
        mAdapter.setSpamFlag(number, isBlocked);
    }

    private void onCallerBlockStatusLoaded(String number, boolean isBlocked) {
        mAdapter.setFavoriteFlag(number, isBlocked);
        mAdapter.setCallerBlocked(isBlocked);
    }

    private void onCountryBlockStatusLoaded(String number, boolean isBlocked) {
        // A country can be blocked only for a foreign number whose country is not already blocked.
        boolean countryBlockable = !PhoneNumberCountryUtils.isNumberInSimCountry(this, number) && !isBlocked;
        mAdapter.setCountryBlockable(countryBlockable);
        enableBlockCountryMenu(countryBlockable);
        enableUnblockCountryMenu(isBlocked);
    }

    private void onRangeBlockStatusLoaded(boolean isBlocked) {
        enableBlockRangeOfNumbersMenu(!isBlocked);
        enableUnblockRangeOfNumbersMenu(isBlocked);
    }

    private void onCreateContactClicked(final Uri lookUpUriFinal, ContextWrapper contextWrapper, View v) {
        // Setting mEditingContact while clearing sContactUri makes onResume rebuild the uri from
        // the first phone through PhoneLookup and relaunch. For exchange lookup uris the name in
        // mZalviDorResult is reformatted before the insert and edit intents use it.
        mEditingContact = true;

        sContactUri = null;
        if ((lookUpUriFinal != null) && ContactLookupHelper.isExchangeContact(contextWrapper, lookUpUriFinal)) {
            reformatReverseName(mZalviDorResult);
        }

        dialog = ContactUtils.createContactChooser(contextWrapper,
                DialerIntents.getInsertContactIntent(contextWrapper, mZalviDorResult),
                DialerIntents.getEditContactIntent(contextWrapper, mZalviDorResult));
    }

    private void onMakePublicClicked(final ContactInfo info, ContextWrapper contextWrapper, View v) {
        // The flag makes onResume relaunch the card after the contact viewer returns.
        mEditingContact = true;
        UiUtil.startActivitySafely(contextWrapper, DialerIntents.getViewContactIntent(info.getLookupKey()));
    }

    private void reopenIfCached() {
        // Finishes first, then relaunches with sContactUri when set, or else with the newly cached
        // number.
        final PhoneNumber pn = findNewlyCachedNumber();
        if (pn != null) {
            finish();

            if (sContactUri != null) {
                startForUri(this, sContactUri);
            } else {
                startForNumber(this, pn.getNumber());
            }
        }
    }

    private void onMessagingNumberChosen(ContextWrapper context, ArrayList items, int which) {
        // which indexes the list shown in the selection dialog; the number is reparsed before
        // reaching the open listener.
        PhoneNumber phoneNumber = NumberInfoCache.getInstance(context).parseNumber(((PhoneItem) items.get(which)).getNumber());
        mOpenNumberListener.onEdited(phoneNumber.getNumber());
    }

    private void startContactLookup(Uri uri) {
        // The lookup is skipped entirely when offline.
        if (NetworkUtils.isNetworkConnected(this)) {
            new LookupKeyTask(this, mSphere.getSphereId()).execute(uri);
        }
    }

    private void onMessagingClicked(ArrayList items, ContextWrapper context, String selectedNumber) {
        // selectedNumber is not used. Several items are copied before being shown in a selection
        // dialog, and a single item is opened directly. The list is never empty, since this
        // listener is created only when items exist.
        if (items.size() > 1) {
            ArrayList copy = new ArrayList<>(items.size());
            copy.addAll(items);
            PhoneNumberDialog.showSelectionDialog(getSupportFragmentManager(), copy, 2131886489, new ContactCardSelectionListener(this, context, copy));
        } else {
            PhoneNumber phoneNumber = NumberInfoCache.getInstance(context).parseNumber(((PhoneItem) items.get(0)).getNumber());
            mOpenNumberListener.onEdited(phoneNumber.getNumber());
        }
    }

    private void hideReminder() {
        // Dismisses the bubble when present, stops the call button's bounce and turns the tutorial
        // preference off.
        if (mBubblePopup != null) {
            mBubblePopup.dismiss();
        }
        mCallButton.animateBouncingViewAndShadow(false);
        resetReminderSetting();
    }

    private void onFavoriteClicked(final boolean star, String number, View v) {
        // Passes the opposite of the starred state captured when the button was bound, so each
        // click toggles.
        new FavoriteUpdateTask(this, !star, number, mSphere.getSphereId()).execute();
    }

    private void bindFavoriteButton(boolean starred, String number, boolean announce) {
        // The click listener is rebuilt on every bind, so the next click toggles from the new
        // state. announce also speaks the change for accessibility.
        if (mPhones.isEmpty()) {
            mFavoriteButton.setVisibility(View.GONE);
        } else {
            mFavoriteButton.setVisibility(View.VISIBLE);
            if (starred) {
                mFavoriteButton.setImageResource(2131230987);
                if (announce) {
                    announceText(getString(2131886936));
                }
                mFavoriteButton.setContentDescription(getString(2131886937));
            } else {
                mFavoriteButton.setImageResource(2131230986);
                if (announce) {
                    announceText(getString(2131886939));
                }
                mFavoriteButton.setContentDescription(getString(2131886938));
            }
            mFavoriteButton.setOnClickListener(view -> onFavoriteClicked(starred, number, view));
        }
    }

    private static boolean z4Query(final Activity activity, final Uri lookUpUri, final long id, Uri photoUri, long photoID, String sphereKey, String displayName, boolean checkExtraCard) {
        // Queries the phone rows of the contact id and hands the cursor to launchWithCursor, which
        // closes it.
        final Cursor data = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {
                        ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        ContactsContract.Data.IS_SUPER_PRIMARY},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{String.valueOf(id)}, null);
        return launchWithCursor(activity, data, lookUpUri, id, photoUri, photoID, sphereKey, displayName, checkExtraCard);
    }

    private static boolean launchWithEnterpriseCursor(Activity activity, Cursor data, Uri lookUpUri, long contactId, Uri photoUri,
            long photoID, String sphereKey, String displayName) {
        return launchWithCursor(activity, data, lookUpUri, contactId, photoUri, photoID, sphereKey, displayName, true);
    }

    private static boolean launchWithCursor(Activity activity, Cursor data, Uri lookUpUri, long contactId, Uri photoUri, long photoID, String sphereKey, String displayName, boolean checkExtraCard) {
        // A null cursor still launches a card, just with no phones.
        ArrayList<PhoneData> contactPhones = new ArrayList<>();
        if (data != null) {
            int cursorSize = data.getCount();
            NumberInfoCache numberCache = NumberInfoCache.getInstance(activity);
            BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
            String extraCardNumber = null;

            while (data.moveToNext()) {
                long dataId = data.getLong(data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                // Every field of the row goes into a PhoneData together with cached and partner
                // block states, block cause, date info and premium info. The single-row flag is
                // true only when the cursor holds exactly one row.
                int superPrimary = data.getInt(data.getColumnIndexOrThrow(ContactsContract.Data.IS_SUPER_PRIMARY));
                String number = data.getString(data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                int dataType = data.getInt(data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
                String dataLabel = data.getString(data.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.LABEL));
                CharSequence label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(activity.getResources(), dataType, dataLabel);
                PhoneNumber fixed = numberCache.parseNumber(number);
                boolean freeBlock = blockedNumberCache.isNumberBlocked(fixed);
                boolean partnerBlock = BlockHelper.isNumberBlockedWith(activity, number, true);
                BlockedHelper.BlockedCause cause = BlockHelper.getBlockCause(fixed);
                DateInfo dateInfo = DateTimeUtils.getNumberDateInfo(fixed, numberCache.getCountryIso());
                PremiumNumberInfo premiumNumberInfo = numberCache.getValidPremiumNumberInfo(fixed);
                PhoneData phone =
                        new PhoneData(dataId, superPrimary, number, label.toString(), fixed.getNumber(), cursorSize == 1,
                                freeBlock, partnerBlock, cause, dateInfo, premiumNumberInfo);
                // Duplicates are skipped through PhoneData's equality, so two equal rows give one
                // entry.
                if (!contactPhones.contains(phone)) {
                    contactPhones.add(phone);
                }
                // Remember a number that has its own extra card
                if (checkExtraCard && ExtraInfoCache.getInstance().isBlocked(fixed.getNormalizedNumber())) {
                    extraCardNumber = fixed.getNormalizedNumber();
                }
            }
            data.close();
            if (!TextUtils.isEmpty(extraCardNumber)) {
                ExtraInfoCache.getInstance().showPreview(activity, extraCardNumber, null);
                return true;
            }
        }
        // An empty display name falls back to a string resource.
        String name = (TextUtils.isEmpty(displayName)) ? activity.getString(2131887144) : displayName;
        // Launch contact card
        Intent contactCardIntent = new Intent(activity, ContactCardActivity.class);
        ContactInfo contactInfo = new ContactInfo(contactId, name, getFirstNumber(contactPhones), null);
        contactCardIntent.putExtra("contactInfo", contactInfo);
        contactCardIntent.putParcelableArrayListExtra("contactPhones", contactPhones);
        contactCardIntent.putParcelableArrayListExtra("contactEmails", ContactDataLoader.loadEmails(activity, contactId));
        contactCardIntent.putParcelableArrayListExtra("contactLocations", ContactDataLoader.loadPostalAddresses(activity, contactId));
        contactCardIntent.putExtra("contactUri", (lookUpUri != null) ? lookUpUri.toString() : null);
        contactCardIntent.putExtra("contactPhotoUri", (photoUri != null) ? photoUri.toString() : null);
        contactCardIntent.putExtra("contactPhotoId", photoID);
        // ContactDataLoader adds the remaining contact extras for the id.
        ContactDataLoader.putContactExtras(contactCardIntent, activity, contactId);
        startContactCard(activity, contactCardIntent, sphereKey);
        return true;
    }

    private static void startContactCard(Activity activity, Intent intent, String sphereKey) {
        // The pending sphere is recorded before the start. Both overridePendingTransition(0, 0)
        // and FLAG_ACTIVITY_NO_ANIMATION suppress the transition, matching finish.
        SphereManager2.getInstance().setPendingSphere(sphereKey);
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        UiUtil.startActivitySafely(activity, intent);
    }

    private static void startContactCardIntent(Activity activity, Intent intent) {
        startContactCard(activity, intent, null);
    }

    private static Activity findActivity(Context context) {
        // Walks base contexts until an Activity is found. A theme wrapper around an Activity
        // returns that Activity; an application context returns null.
        for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    private static String getFirstNumber(List<PhoneData> phones) {
        // Null for an empty list.
        return !phones.isEmpty() ? phones.get(0).getNumber() : null;
    }

    private static void onReportReasonSelected(List items, String reportedNumber, String pictureSource, ContextWrapper context, int which) {
        // The details are set on a shared enum constant, so the latest selection replaces earlier
        // details. The label comes from the chosen index and also goes into the analytics bundle.
        IntentUtil$SupportReason reason = IntentUtil$SupportReason.CRD_INAPPROPRIATE_PICTURE;
        String label = ((ChoiceItem) items.get(which)).label;
        reason.setInappropriateDetails(new InappropriateDetails(label, reportedNumber, pictureSource));
        UiUtil.startActivitySafely(context, DialerIntents.getSupportIntent(context, 2131887065, reason));
        Bundle bundle = new Bundle();
        bundle.putString("reason", label);
        Analytics.getInstance()
                .trackEvent(context, CoreEventTag.REPORT_INAPPROPRIATE_PICTURE_FROM_CONTACT_CARD_CONFIRM, bundle);
    }

    private void showReportPictureDialog(ContextWrapper context, String reportedNumber, String pictureSource) {
        List<ChoiceItem> items = new ArrayList<>();
        // Five reasons; the first is created with true and the rest with false. Choosing one
        // starts the support flow right away.
        items.add(new ChoiceItem(getString(2131886577), null, true));
        items.add(new ChoiceItem(getString(2131886576), null, false));
        items.add(new ChoiceItem(getString(2131886575), null, false));
        items.add(new ChoiceItem(getString(2131886579), null, false));
        items.add(new ChoiceItem(getString(2131886580), null, false));
        dialog = new AlertDialogBuilder(context)
                .setTitle(2131886582)
                .setMessage(2131886581)
                .setSingleChoiceItems(items, which -> onReportReasonSelected(items, reportedNumber, pictureSource, context, which))
                .setPositiveButton(2131886578, null)
                .setNegativeButton(android.R.string.cancel, () -> onReportCancelled(context))
                .setCancelListener(true, dialogInterface -> onReportDialogCancelled(context, dialogInterface))
                .create();
        dialog.show();
        Analytics.getInstance().trackEvent(context, CoreEventTag.REPORT_INAPPROPRIATE_PICTURE_FROM_CONTACT_CARD_SHOWN);
    }

    private void setupReportPicture(ImageView view, ZalviDorEntry entry, String number, ContextWrapper context, boolean loaded) {
        // The picture view is hidden once loaded. A report row is added only for a loaded CRD
        // entry, and otherwise null is handed to the adapter. The row's click shows the report
        // dialog with the two values it carries.
        view.setVisibility(loaded ? View.GONE : View.VISIBLE);
        TextData data;
        if (loaded && PictureLoader.isCrd(entry)) {
            data = new TextData(getString(2131886574), null, 2131231009, number, mDisplayName);
        } else {
            data = null;
        }
        if (data != null) {
            data.setTintEnabled(false);
        }
        mAdapter.updateTextData(data);
        OnNumberPairListener listener = (first, second) -> showReportPictureDialog(context, first, second);
        mAdapter.setNumberClickListener(listener);
    }

    private void onAvatarBitmapLoaded(ImageView pictureView, ImageView avatarView, Bitmap bitmap) {
        // A null bitmap leaves the avatar as it is.
        if (bitmap != null) {
            mZalviDorResult.photo = bitmap;
            pictureView.setImageBitmap(AvatarDrawableFactory.roundBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight()));
            pictureView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
        }
    }

    private void onBackdropBitmapLoaded(FrameLayout backgroundLayout, ImageView avatarView, ImageView pictureView,
            ZalviDorEntry entry, Bitmap bitmap) {
        // A loaded bitmap becomes the backdrop and switches the header tint. A null one triggers a
        // small-image load, whose result goes to onAvatarBitmapLoaded.
        if (bitmap != null) {
            mZalviDorResult.photo = bitmap;
            backgroundLayout.setVisibility(View.VISIBLE);
            setHeaderTint(2131099784);
            mBackgroundImage.setImageBitmap(bitmap);
            avatarView.setVisibility(View.GONE);
        } else {
            BitmapCallback callback = loaded -> onAvatarBitmapLoaded(pictureView, avatarView, loaded);
            new BitmapLoadTask(this, callback).execute(entry.getSmallProfileImageUrl());
        }
    }

    private void refreshBlockingStates() {
        // All adapter and menu updates are posted through runOnUiThread, so they reach the UI
        // thread whichever thread runs this. blockedCount counts cached blocked numbers and is
        // posted last, after the per-number results.
        if (!BlockHelper.isBlockingUnavailable(this)) {
            int blockedCount = 0;
            for (PhoneData data : mPhones) {
                String number = data.getNumber();
                PhoneNumber phoneNumber = NumberInfoCache.getInstance(this).parseNumber(number);
                // Partner block is checked with mIsKnownContact as the flag.
                boolean partnerBlocked = BlockHelper.isNumberBlockedWith(this, number, mIsKnownContact);
                runOnUiThread(() -> onPartnerBlockStatusLoaded(number, partnerBlocked));
                boolean blocked = BlockedNumberCache.getInstance().isNumberBlocked(phoneNumber);
                if (mIsUnknownNumber) {
                    runOnUiThread(() -> onCallerBlockStatusLoaded(number, blocked));
                }
                if (blocked) {
                    blockedCount++;
                }
                if (mIsUnknownNumber) {
                    String countryCode = PhoneNumberCountryUtils.getCountryCode(phoneNumber.getNormalizedNumber());
                    String countryIso = PhoneNumberCountryUtils.getCountryCode(phoneNumber.getNormalizedNumber());
                    // The country status is posted only when a country code exists; the range
                    // status only when the number was E164-parsable in onCreate.
                    if (countryCode != null && !TextUtils.isEmpty(countryIso)) {
                        boolean countryBlocked = BlockedNumberCache.getInstance().isInBlockedCountryCached(phoneNumber,
                                CallBlockingManager.getInstance().isBlockingOtherCountries());
                        runOnUiThread(() -> onCountryBlockStatusLoaded(phoneNumber.getNormalizedNumber(), countryBlocked));
                    }
                    if (mIsE164Parsable) {
                        boolean rangeBlocked = BlockedNumberCache.getInstance().isInBlockedRangeCached(phoneNumber.getNormalizedNumber());
                        runOnUiThread(() -> onRangeBlockStatusLoaded(rangeBlocked));
                    }
                }
            }
            final int count = blockedCount;
            runOnUiThread(() -> onBlockedCountLoaded(count));
        }
    }

    private void changeCallerBlockedStatus(boolean block) {
        new StringBuilder().append("changeCallerBlockedStatus: ").append(block);
        // Phones are split by isFavorite. Example: with one blocked and one unblocked phone, a
        // block request covers one number and goes through confirmBlock; with two unblocked
        // phones, setAllNumbersBlocked runs without confirmation and announces 2. An empty list
        // does nothing.
        List<String> blockedNumbers = new ArrayList<>();
        List<String> unblockedNumbers = new ArrayList<>();
        for (PhoneData data : mPhones) {
            String number = data.getNumber();
            if (!TextUtils.isEmpty(number)) {
                if (data.isFavorite()) {
                    blockedNumbers.add(number);
                    continue;
                }
                unblockedNumbers.add(number);
            }
        }
        // Blocking applies to the unblocked numbers, unblocking to the blocked ones
        List<String> numbers = block ? unblockedNumbers : blockedNumbers;
        if (numbers.size() == 1) {
            confirmBlock(numbers.get(0), true, block);
        } else if (numbers.size() > 1) {
            setAllNumbersBlocked(block);
            int size = numbers.size();
            announceText(block ? getString(2131886554, size) : getString(2131886599, size));
        }
    }

    private void setNumberBlocked(String number, boolean block) {
        // Always records a manual cause and announces the number.
        updateNumberBlockedStatus(number, block, BlockedHelper.BlockedCause.MANUAL);
        announceText(getString(block ? 2131886433 : 2131886434, number));
    }

    private void setAllNumbersBlocked(boolean block) {
        // Iterates a copy and applies the change to every phone, including ones already in the
        // requested state, updating the adapter flag for each.
        for (PhoneData data : new ArrayList<>(mPhones)) {
            String number = data.getNumber();
            if (block) {
                Analytics.getInstance()
                        .trackEvent(getApplicationContext(), CoreEventTag.BLOCK_NUMBER_USER_CONTACT_CARD, AnalyticsExtras.create());
                BlockHelper.blockNumber(this, number, BlockedHelper.BlockedCause.MANUAL, null);
            } else {
                Analytics.getInstance()
                        .trackEvent(getApplicationContext(), CoreEventTag.UNBLOCK_NUMBER_USER_CONTACT_CARD, AnalyticsExtras.create());
                BlockHelper.unblockNumberManually(this, number, null);
            }
            mAdapter.setFavoriteFlag(number, block);
        }
    }

    private void updateCountryBlockedStatus(final boolean willBeBlocked) {
        new StringBuilder().append("updateCountryBlockedStatus: ").append(willBeBlocked);
        List<String> blockedList = new ArrayList<>();
        List<String> unblockedList = new ArrayList<>();
        // The ISO is taken from the first phone's normalized number. An empty ISO leaves the blocked
        // countries untouched and announces nothing.
        String countryIso = PhoneNumberCountryUtils.getCountryCode(
                NumberInfoCache.getInstance(this).parseNumber(mPhones.get(0).getNumber()).getNormalizedNumber());
        if (TextUtils.isEmpty(countryIso)) return;

        if (willBeBlocked) {
            blockedList.add(countryIso);
        } else {
            unblockedList.add(countryIso);
        }
        BlockHelper.updateLists(blockedList, unblockedList);
        announceText(getString(willBeBlocked ? 2131886638 : 2131886639));
        Analytics.getInstance()
                .trackEvent(getApplicationContext(),
                willBeBlocked ? CoreEventTag.BLOCK_COUNTRY_USER_CONTACT_CARD : CoreEventTag.UNBLOCK_COUNTRY_USER_CONTACT_CARD);
    }

    public Sphere getCurrentSphere() {
        // Set in attachBaseContext.
        return mSphere;
    }

    boolean isIdentifyMode() {
        // Only the presence of the key counts, not its value.
        return getIntent().hasExtra("identify");
    }

    void setTappedNumber(String numberTapped) {
        mTappedNumber = numberTapped;
    }

    private PremiumNumberInfo getPremiumNumberInfo(Context context, ContactInfo info) {
        // Premium info comes from the ContactDisplayInfo built from the contact.
        return new ContactDisplayInfo(context, info).getPremiumInfo();
    }

    private void updateMenuButton() {
        // Hides the kebab button when no item is visible.
        mMenuButton.setVisibility(mPopupMenu.getMenu().hasVisibleItems() ? View.VISIBLE : View.GONE);
    }

    private void onMenuButtonClicked(View view) {
        mPopupMenu.show();
    }

    private static void onReportCancelled(ContextWrapper context) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.REPORT_INAPPROPRIATE_PICTURE_FROM_CONTACT_CARD_CANCEL);
    }

    private static void onReportDialogCancelled(ContextWrapper context, DialogInterface dialogInterface) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.REPORT_INAPPROPRIATE_PICTURE_FROM_CONTACT_CARD_CANCEL);
    }

    public static boolean startForLookupUri(Activity activity, Uri uri, String sphereKey) {
        return launchForLookupUri(activity, uri, sphereKey, true);
    }

    public static boolean startForUri(Activity activity, Uri uri) {
        return launchForLookupUri(activity, uri, null, true);
    }

    static ImageView getBackgroundImage(ContactCardActivity activity) {
        // These package-private statics give the helper listener classes access to the activity's
        // private state.
        return activity.mBackgroundImage;
    }

    static BouncingImageButton getCallButton(ContactCardActivity activity) {
        return activity.mCallButton;
    }

    static SheetLayout getSheetLayout(ContactCardActivity activity) {
        return activity.mSheetLayout;
    }

    static PopupMenu getNumberPopupMenu(ContactCardActivity activity) {
        return activity.mNumberPopupMenu;
    }

    static Uri getLookupUri(ContactCardActivity activity) {
        return activity.mLookupUri;
    }

    static CallListener getCallListener(ContactCardActivity activity) {
        return activity.mCallListener;
    }

    static boolean isExternalContact(ContactCardActivity activity) {
        return activity.mIsExternalContact;
    }

    static String getTappedNumber(ContactCardActivity activity) {
        return activity.mTappedNumber;
    }

    static String getLookupKey(ContactCardActivity activity) {
        return activity.mLookupKey;
    }

    static List<PhoneData> getPhones(ContactCardActivity activity) {
        return activity.mPhones;
    }

    static boolean isReminderBubbleEnabled(ContactCardActivity activity) {
        return activity.mShowReminderBubble;
    }

    static Sphere getSphere(ContactCardActivity activity) {
        return activity.mSphere;
    }

    static void setNumberPopupMenu(ContactCardActivity activity, PopupMenu popupMenu) {
        activity.mNumberPopupMenu = popupMenu;
    }

    static void setFinishOnResume(ContactCardActivity activity, boolean finishOnResume) {
        activity.mFinishOnResume = finishOnResume;
    }

    static void notifyCallStarted(ContactCardActivity activity, Context context) {
        activity.broadcastCallStarted(context);
    }

    static void dismissReminder(ContactCardActivity activity) {
        activity.hideReminder();
    }

    public static void onMessagingNumberSelected(ContactCardActivity activity, ContextWrapper context, ArrayList items, int which) {
        // Public entry for the selection listener, forwarding the chosen index.
        activity.onMessagingNumberChosen(context, items, which);
    }

    static void updateFavoriteButton(ContactCardActivity activity, boolean starred, String number, boolean announce) {
        activity.bindFavoriteButton(starred, number, announce);
    }

    static void updateBlockingStates(ContactCardActivity activity) {
        activity.refreshBlockingStates();
    }

    static String getTag() {
        return TAG;
    }

    public static void bindReportPicture(ContactCardActivity activity, ImageView view, ZalviDorEntry entry, String number,
            ContextWrapper context, boolean loaded) {
        activity.setupReportPicture(view, entry, number, context, loaded);
    }

    public static void bindBackdropPicture(ContactCardActivity activity, FrameLayout backgroundLayout, ImageView avatarView,
            ImageView pictureView, ZalviDorEntry entry, Bitmap bitmap) {
        activity.onBackdropBitmapLoaded(backgroundLayout, avatarView, pictureView, entry, bitmap);
    }

    static ContactCardAdapter getAdapter(ContactCardActivity activity) {
        return activity.mAdapter;
    }

    /** Applies the theme of the current sphere */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Sets mSphere as a side effect, to the current sphere or the default one, and themes the
        // base context with its color. It runs before onCreate.
        super.attachThemedBaseContext(
                newBase, (mSphere = SphereManager2.getInstance()
                .getSphereOrDefault(SphereManager2.getInstance().getCurrentSphereName()))
                .getColor());
    }

    public void showSnackbar(int count) {
        // count picks the plural form and also fills its placeholder: 3 selects the plural form
        // showing 3.
        String msg =
                getResources()
                        .getQuantityString(
                                2131755011,
                                count,
                                count);
        ContactCardActivityListener listener = new ContactCardActivityListener(this);
        SnackbarHelper.showWithAction(
                findViewById(android.R.id.content),
                null, msg, getString(2131887007),
                listener, false);
    }

    @Override
    public void finish() {
        // Removes the exit transition, matching the no-animation start.
        super.finish();
        // Remove transition
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back only expands the sheet; the sheet's scroll listener finishes the activity.
        mSheetLayout.expandSheet();
    }

    /** Keeps the phones having a number, sorted */
    private List<PhoneData> filterAndSortPhones(List<PhoneData> phoneDataRaw) {
        // Entries with null or empty numbers are dropped, since TextUtils.isEmpty treats null as
        // empty. The rest are sorted by PhoneData's natural order and returned as a copy-on-write
        // list.
        final List<PhoneData> sortedPhones = new ArrayList<>();

        for (PhoneData p : phoneDataRaw) {

            if (!TextUtils.isEmpty(p.getNumber())) {
                sortedPhones.add(p);
            }
        }
        Collections.sort(sortedPhones);
        return new CopyOnWriteArrayList<>(sortedPhones);
    }

    /*
     * This method is public because it's called by OnClick in xml.
     */
    public void onContactCardClosedClicked(View view) {
        // Referenced from the layout's onClick, hence public.
        onBackPressed();
    }

    @Override
    public void onPause() {
        // The bubble is taken down on pause, and mPaused lets the next resume reload data.
        super.onPause();
        if (mBubblePopup != null) {
            mBubblePopup.dismissPopup();
        }
        mPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Phone data is reloaded only after a real pause.
        if (mPaused) {
            mPaused = false;
            mAdapter.loadPhoneData();
        }

        // Both flags are cleared before the relaunch so it happens once. A card with neither
        // sContactUri nor phones just stays open.
        if (mEditingContact || mSpamProtectionOpened) {
            mEditingContact = false;
            mSpamProtectionOpened = false;
            // Reopen the card to show the updated contact
            if (sContactUri != null) {
                finish();
                startForUri(this, sContactUri);
            } else if (!mPhones.isEmpty()) {
                // Builds a PhoneLookup filter uri from the first phone and relaunches with it.
                sContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mPhones.get(0).getNumber()));
                if (sContactUri != null) {
                    finish();
                    startForUri(this, sContactUri);
                }
            }
        } else if (mFinishOnResume) {
            // The flag stays set when there are no phones.
            if (!mPhones.isEmpty()) {
                mFinishOnResume = false;
                finish();
            }
        }

        // Runs even after a finish above, so a newly cached number may start another card.
        reopenIfCached();

        if (mNumberPopupMenu != null) {
            mNumberPopupMenu.dismiss();
        }

        // Announces the contact card for accessibility users.
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Sends the card announcement only when accessibility is enabled.
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
            accessibilityEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            accessibilityEvent.getText().add(mSheetLayout.getContext().getString(2131886603));
            accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
        }

        // Runs on every resume with a snapshot of the phones.
        new CountNumbersTask(mCallButton, mCallButtonLayout, mSphere.getSphereId()).execute(new ArrayList<>(mPhones));
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.CONTACT_CARD;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate.
        BlockedNumberCache.getInstance().removeListener(mConnectionListener);
        CallBlockingManager.getInstance().removeExemptions(mSettingChangeListener);

        // The dialog must be closed to avoid a leaked window
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // mAdapter is null when onCreate finished early for a missing ContactInfo.
        if (mAdapter != null) {
            mAdapter.startBatchTask();
            mAdapter.release();
        }

        super.onDestroy();
    }
}
