/*
 * Screen for creating or editing a reminder to call back one phone number, either after a delay
 * chosen from four duration buttons or at a date and time picked in system dialogs. onCreate
 * normalizes the number from the intent, loads caller details and any stored suggested call for
 * that number in the current sphere, and a stored call switches the screen to edit mode with its
 * description and start date filled in on first launch. The mode, date and time fields, duration
 * selection and description survive recreation through the saved-state bundle. Choosing another
 * number in the phone dialog writes it into the intent and recreates the activity. The static
 * accessors at the end expose private state and helpers to other classes of the package.
 */
package com.orange.phone.suggestedcalls;

import model.SuggestedCall;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;
import app.dialog2.ConfirmDialog;
import app.remote.multiservice.NumberInfoCache;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.contact.contactcard.CallData;
import com.orange.phone.contact.contactcard.ContactDataLoader;
import com.orange.phone.contact.contactcard.PhoneData;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberHelper;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity to adjust call reminder settings.
 */
public class CreateCallReminderActivity extends ODActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Read by the click listeners through getTag().
     */
    private final static String TAG = CreateCallReminderActivity.class.getSimpleName();

    /**
     * Set in attachBaseContext, which runs before onCreate, so its sphere id is ready for the
     * stored-call lookup; the theme color comes from the same sphere.
     */
    private Sphere settings;

    private RadioButton delayRadio;
    private RadioButton dateRadio;
    private EditText descriptionField;

    private ReminderOption[] durationButtons;
    private View rootView;
    private ScrollView scrollView;
    private View bottomShadow;
    private View topShadow;
    private RelativeLayout dateLayout;
    private RelativeLayout timeLayout;
    private TextView dateText;
    private TextView timeText;
    private TextView phoneNumberText;
    private TextView deleteText;
    private String origin;
    private String contactLookupKey;

    private String phoneNumber;

    /**
     * Caller phone entries with emergency numbers filtered out; raw type, so showPhoneDialog casts
     * each element to PhoneData.
     */
    private ArrayList phoneDataList;

    /**
     * -1 marks a field as unset, and clearDateTime restores it; month is zero-based as in
     * Calendar.MONTH, so January is 0.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int hour = -1;
    private int minute = -1;

    /**
     * True when a stored call exists for the number; it selects the edit title and keeps the
     * delete text visible.
     */
    private boolean hasExistingCall = false;
    private SuggestedCall suggestedCall;

    /**
     * Holds the most recently shown phone choice dialog.
     */
    private ConfirmDialog currentDialog;

    private final CompoundButton.OnCheckedChangeListener delayCheckedListener = new ReminderModeOnListener(this);
    private final CompoundButton.OnCheckedChangeListener dateCheckedListener = new ReminderModeOffListener(this);
    private final View.OnClickListener durationClickListener = this::onDurationClicked;
    private final View.OnClickListener dateClickListener = this::onDateClicked;
    private final View.OnClickListener timeClickListener = this::onTimeClicked;
    private final View.OnClickListener phoneClickListener = new SaveReminderClickListener(this);
    private final View.OnClickListener deleteClickListener = new DeleteReminderClickListener(this);
    private final View.OnClickListener reminderTextClickListener = new SuggestionClickListener(this);

    /**
     * Kept as one instance so onDestroy can remove the same listener it added; a new lambda would
     * not match.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::updateScrollShadows;

    /**
     * Returns a new calendar at the current time in the default time zone, so callers may change
     * it freely.
     */
    private Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Each of these helpers loads the epoch milliseconds into a new calendar and reads one field
     * in local time; for a time in March, getMonthOf returns 2.
     */
    private int getYearOf(long time) {
        final Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    private int getMonthOf(long time) {
        final Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MONTH);
    }

    private int getDayOfMonth(long time) {
        final Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private int getHourOfDay(long time) {
        final Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private int getMinuteOf(long time) {
        final Calendar calendar = getCalendar();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     *
     * @return The activated duration button, or null if none is activated
     */
    private ReminderOption getActivatedButton() {
        // The first activated option wins; selectDuration activates at most one.
        for (final ReminderOption option : durationButtons) {
            if (option.getButton().isActivated()) {
                return option;
            }
        }
        return null;
    }

    /**
     * Matches the clicked view by identity and returns that option's request code, or -1 when the
     * view is not a duration button, which onDurationClicked ignores.
     */
    private int getDurationIndex(View view) {
        for (final ReminderOption option : durationButtons) {
            if (option.getButton() == view) {
                return option.getRequestCode();
            }
        }
        return -1;
    }

    private void disableDurationButtons() {
        setButtonsEnabled(false);
    }

    private void enableDurationButtons() {
        setButtonsEnabled(true);
    }

    private void onDurationClicked(final View v) {
        final int index = getDurationIndex(v);
        if (index != -1) {
            selectDuration(index);
        }
    }

    private void onDateClicked(final View v) {
        final Calendar calendar = getCalendar();
        // Opens at the stored date fields; the minimum date is now, so past days cannot be picked,
        // while the time picker has no such limit.
        final DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, day);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    private void onTimeClicked(final View v) {
        // 12- or 24-hour clock follows the device setting.
        final TimePickerDialog dialog = new TimePickerDialog(this, this, hour, minute, DateFormat.is24HourFormat(this));
        dialog.show();
    }

    /**
     * Pads the root by the bottom system bar inset and the toolbar by the top inset so content
     * stays clear of the bars; API 30 and later read typed insets, and older versions use the
     * system window getters.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (DeviceUtils.isAtLeastR()) {
            int statusBarHeight = insets.getInsets(WindowInsets.Type.systemBars()).top;
            view.setPadding(0, 0, 0, insets.getInsets(WindowInsets.Type.systemBars()).bottom);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            return WindowInsets.CONSUMED;
        } else {
            view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
            toolbar.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
            //noinspection deprecation
            return insets.consumeSystemWindowInsets();
        }
    }

    /**
     * Normalizes the label of the chosen item; when editing, the stored call object takes the new
     * number too.
     */
    private void onPhoneSelected(final ArrayList<ChoiceItem> choices, int position) {
        final ChoiceItem choice = choices.get(position);
        final NumberInfoCache parser = NumberInfoCache.getInstance(this);
        phoneNumber = parser.parseNumber(choice.label).getNormalizedNumber();
        if (hasExistingCall) {
            // Update phone number in existing call
            suggestedCall.number = phoneNumber;
        }

        recreateIfPhoneChanged();
    }

    private void showPhoneDialog() {
        // Marks as selected the entry whose normalized number equals the normalized current
        // number; the label is wrapped with a left-to-right mark for display.
        final ArrayList<ChoiceItem> choices = new ArrayList<>(phoneDataList.size());
        final NumberInfoCache parser = NumberInfoCache.getInstance(this);
        final String n1 = parser.parseNumber(phoneNumber).getNormalizedNumber();
        for (final Object element : phoneDataList) {
            final PhoneData phoneData = (PhoneData) element;
            final String number = PhoneDisplayUtils.wrapWithLtrMark(phoneData.getName());
            final String n2 = parser.parseNumber(number).getNormalizedNumber();
            final boolean selected = TextUtils.equals(n1, n2);
            final ChoiceItem choice = new ChoiceItem(number, phoneData.getLabel(), selected);
            // A primary number gets a favorite icon.
            if (phoneData.isPrimary()) {
                // Favorite icon for primary number
                choice.iconResId = R.drawable.ic_favorite_white_24dp;
            }
            choices.add(choice);
        }

        // Load call log recap
        final List<PhoneData> phonesList = new ArrayList<>();
        // Builds phone entries from the choice labels to query the call log; any choice whose
        // label equals the number of the first returned call gets the last-call hint.
        final int total = choices.size();
        for (int i = 0; i < total; i++) {
            final ChoiceItem choice = choices.get(i);
            phonesList.add(new PhoneData(choice.label));
        }
        final List<CallData> calls = ContactDataLoader.loadCallLog(this, phonesList);
        if (calls.size() > 0) {
            final CallData lastCall = calls.get(0);
            final String lastCallPhoneNumber = lastCall.getNumber();
            for (final ChoiceItem choice : choices) {
                if (TextUtils.equals(choice.label, lastCallPhoneNumber)) {
                    choice.hint = getString(R.string.dialog_phone_list_last_call);
                }
            }
        }

        // Show dialog
        currentDialog = new AlertDialogBuilder(this)
                .setTitle(R.string.action_reminder_add_time_title)
                .setCancelable(true)
                .setSingleChoiceItems(choices, position -> onPhoneSelected(choices, position))
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.action_ok, null)
                .create();
        currentDialog.show();
    }

    private void recreateIfPhoneChanged() {
        // Compares with the intent extra, not the field, and writes the number into the intent
        // before recreating, since onCreate re-reads that extra; picking the number already there
        // does nothing.
        if (phoneNumber != null && !phoneNumber.equals(getIntent().getStringExtra("EXTRA_PHONE_NUMBER"))) {
            getIntent().putExtra("EXTRA_PHONE_NUMBER", phoneNumber);
            recreate();
        }
    }

    /**
     * Blanks both labels and resets all five fields to the -1 sentinel.
     */
    private void clearDateTime() {
        dateText.setText("");
        timeText.setText("");
        year = -1;
        month = -1;
        day = -1;
        hour = -1;
        minute = -1;
    }

    /**
     * Focusability follows the enabled state so disabled buttons cannot take focus.
     */
    private void setButtonsEnabled(boolean enabled) {
        for (final ReminderOption option : durationButtons) {
            final Button button = option.getButton();
            button.setEnabled(enabled);
            button.setFocusable(enabled);
        }
    }

    /**
     * Activates and selects the option whose request code equals index and clears all others;
     * index 2 selects the option built with code 2, the 1H button.
     */
    private void selectDuration(final int index) {
        for (final ReminderOption option : durationButtons) {
            final boolean selected = option.getRequestCode() == index;
            option.getButton().setActivated(selected);
            option.getButton().setSelected(selected);
        }
    }

    /**
     * Shared by the date picker callback and state restore: stores the fields, then renders the
     * label.
     */
    private void setDate(final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        dateText.setText(formatDate(this, year, month, day));
    }

    private void setTime(final int hour, final int minute) {
        this.hour = hour;
        this.minute = minute;
        timeText.setText(formatTime(this, hour, minute));
    }

    private CharSequence formatDate(final Context c, final int year, final int month, final int day) {
        final Calendar calendar = getCalendar();
        // Changes only the date on a calendar at the current time; the flags show weekday, date
        // and year, abbreviated.
        calendar.set(year, month, day);
        return DateUtils.formatDateTime(c, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    private CharSequence formatTime(final Context c, final int hour, final int minute) {
        final Calendar calendar = getCalendar();
        // Only hour and minute change on today's calendar; the format shows the time alone.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return DateUtils.formatDateTime(c, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate and themes the base context with the sphere's color.
        Sphere manageableSphere = SphereManager2.getInstance().getSphereOrDefault(SphereManager2.getInstance().getCurrentSphereName());
        settings = manageableSphere;
        super.attachThemedBaseContext(base, manageableSphere.getColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_call_reminder);
        rootView = findViewById(R.id.root_view);
        //noinspection ConstantConditions
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView.setOnApplyWindowInsetsListener(this::onApplyInsets);

        NumberInfoCache parser = NumberInfoCache.getInstance(this);
        // The normalized number is the key for loading caller details and for finding a stored
        // call.
        phoneNumber = parser.parseNumber(getIntent().getStringExtra("EXTRA_PHONE_NUMBER")).getNormalizedNumber();
        origin = getIntent().getStringExtra("EXTRA_ORIGIN");
        contactLookupKey = getIntent().getStringExtra("EXTRA_CONTACT_LOOKUP_KEY");

        SuggestedCallsManager manager = SuggestedCallsManager.getInstance(this);
        SuggestionList details = manager.loadCallerDetails(this, phoneNumber, contactLookupKey);

        phoneDataList = PhoneNumberHelper.filterNonEmergencyPhones(this, details.items);

        // Only the first match is used, and its stored number replaces the normalized one for the
        // rest of the screen.
        List<SuggestedCall> calls = SuggestedCallsDatabase.findCallsByNumber(this, phoneNumber, settings.getSphereId());
        if (!calls.isEmpty()) {
            hasExistingCall = true;
            suggestedCall = calls.get(0);
            phoneNumber = suggestedCall.number;
        }

        setToolbarTitle(getString(hasExistingCall ? R.string.action_reminder_edit : R.string.action_reminder_new));
        View customView = getSupportActionBar().getCustomView();
        ImageView badge = (ImageView)customView.findViewById(R.id.header_badge);
        badge.setImageResource(R.drawable.reminder_badge_light);

        delayRadio = findViewById(R.id.radio_delay);
        delayRadio.setOnCheckedChangeListener(delayCheckedListener);

        dateRadio = findViewById(R.id.radio_date);
        dateRadio.setOnCheckedChangeListener(dateCheckedListener);

        dateLayout = findViewById(R.id.date_layout);
        timeLayout = findViewById(R.id.time_layout);
        dateText = findViewById(R.id.date_value);
        timeText = findViewById(R.id.time_value);

        // Configure delay buttons
        durationButtons = new ReminderOption[4];
        durationButtons[0] = new ReminderOption("5MIN", 0, 5 * 60 * 1000L,  // 5min
                findViewById(R.id.duration_5minutes), "IS_5M_BUTTON_SELECTED_KEY");
        durationButtons[1] = new ReminderOption("30MIN", 1, 30 * 60 * 1000L, // 30min
                findViewById(R.id.duration_30minutes), "IS_30M_BUTTON_SELECTED_KEY");
        durationButtons[2] = new ReminderOption("1H", 2, 60 * 60 * 1000L,    // 1h
                findViewById(R.id.duration_1hour), "IS_1H_BUTTON_SELECTED_KEY");
        durationButtons[3] = new ReminderOption("4H", 3, 4 * 60 * 60 * 1000L,// 4h
                findViewById(R.id.duration_4hours), "IS_4H_BUTTON_SELECTED_KEY");

        // All buttons share one listener; the clicked view identifies the option.
        for (final ReminderOption option : durationButtons) {
            option.getButton().setOnClickListener(durationClickListener);
        }

        descriptionField = (EditText) findViewById(R.id.description_field);
        //noinspection ConstantConditions
        descriptionField.setFocusable(true);

        phoneNumberText = (TextView) findViewById(R.id.phone_number);
        //noinspection ConstantConditions
        phoneNumberText.setOnClickListener(phoneClickListener);

        deleteText = (TextView) findViewById(R.id.delete);
        //noinspection ConstantConditions
        deleteText.setOnClickListener(deleteClickListener);

        //noinspection ConstantConditions
        dateLayout.setOnClickListener(dateClickListener);
        timeLayout.setOnClickListener(timeClickListener);

        TextView reminderTextView = findViewById(R.id.reminder_text);
        // The left-to-right mark keeps the name's direction stable in right-to-left layouts.
        final String formattedName = PhoneDisplayUtils.wrapWithLtrMark(details.name);
        final String reminderTitle = getString(R.string.suggestions_title);
        final String fullReminderText = reminderTitle + formattedName;
        final Spannable formattedReminderText = new SpannableString(fullReminderText);
        Object suggestionColor = new ForegroundColorSpan(ThemedContextUtils.getContextThemedColor(this, R.color.colorRedOrange));
        Object nameColor = new ForegroundColorSpan(ThemedContextUtils.getContextThemedColor(this, R.color.colorEditText));
        // Two spans split at the title length: with a title of 10 characters, characters 0 to 10
        // take the red-orange color and the rest the name color.
        formattedReminderText.setSpan(suggestionColor, 0, reminderTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        formattedReminderText.setSpan(nameColor, reminderTitle.length(), formattedReminderText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //noinspection ConstantConditions
        reminderTextView.setText(formattedReminderText);
        reminderTextView.setOnClickListener(reminderTextClickListener);

        // On first launch a new reminder starts in delay mode with the first button, 5 minutes,
        // selected and no date or time; an existing call starts in date mode with no duration
        // selected.
        if (savedInstanceState == null) {
            // The radio listeners are already attached, so a change here notifies them; the lines
            // below then set the buttons and fields explicitly.
            delayRadio.setChecked(!hasExistingCall);
            dateRadio.setChecked(hasExistingCall);
            if (hasExistingCall) {
                descriptionField.setText(suggestedCall.why);
                deselectDurations();

                // The stored start date is treated as epoch milliseconds and split into local
                // fields.
                year = getYearOf(suggestedCall.startDate);
                month = getMonthOf(suggestedCall.startDate);
                day = getDayOfMonth(suggestedCall.startDate);
                hour = getHourOfDay(suggestedCall.startDate);
                minute = getMinuteOf(suggestedCall.startDate);

                dateText.setText(formatDate(this, year, month, day));
                timeText.setText(formatTime(this, hour, minute));
            } else {
                // Default mode
                enableDurationButtons();
                durationButtons[0].getButton().setActivated(true);
                durationButtons[0].getButton().setSelected(true);
                clearDateTime();
                //noinspection ConstantConditions
                deleteText.setVisibility(View.GONE);
            }
        } else {
            // A missing key reads as false, which restores date mode.
            final boolean isDelaySelected = savedInstanceState.getBoolean("IS_DELAY_SELECTED_KEY");
            delayRadio.setChecked(isDelaySelected);
            dateRadio.setChecked(!isDelaySelected);
            descriptionField.setText(savedInstanceState.getString("DESCRIPTION_KEY"));

            if (isDelaySelected) {
                // Each option restores its own selected state from its bundle key.
                for (ReminderOption option : durationButtons) {
                    option.restoreState(savedInstanceState);
                }
                enableDurationButtons();
                clearDateTime();
            } else {
                deselectDurations();
                // Values saved while unset come back as -1 and are passed on unchanged.
                year = savedInstanceState.getInt("YEAR_KEY");
                month = savedInstanceState.getInt("MONTH_KEY");
                day = savedInstanceState.getInt("DAY_KEY");
                hour = savedInstanceState.getInt("HOUR_KEY");
                minute = savedInstanceState.getInt("MINUTE_KEY");
                setDate(year, month, day);
                setTime(hour, minute);
            }
            // Unlike the first-launch branch, this hides the delete text in either mode.
            if (!hasExistingCall) {
                //noinspection ConstantConditions
                deleteText.setVisibility(View.GONE);
            }
        }
        scrollView = (ScrollView) findViewById(R.id.scroll_container);
        bottomShadow = findViewById(R.id.scroll_shadow_bottom);
        topShadow = findViewById(R.id.scroll_shadow_top);

        // Sets the shadows once before the first layout; later passes go through layoutListener.
        updateScrollShadows();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //noinspection ConstantConditions
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void updateScrollShadows() {
        // The top shadow shows when canScroll reports true; otherwise only the bottom shadow
        // shows.
        if (UiUtils.canScroll(scrollView)) {
            bottomShadow.setVisibility(View.GONE);
            topShadow.setVisibility(View.VISIBLE);
        } else {
            bottomShadow.setVisibility(View.VISIBLE);
            topShadow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the mode, the five date and time fields, which may be -1, each option's state
        // under its own key, and the description, all read back by onCreate's restore branch.
        outState.putBoolean("IS_DELAY_SELECTED_KEY", delayRadio.isChecked());

        outState.putInt("YEAR_KEY", year);
        outState.putInt("MONTH_KEY", month);
        outState.putInt("DAY_KEY", day);
        outState.putInt("HOUR_KEY", hour);
        outState.putInt("MINUTE_KEY", minute);

        for (final ReminderOption option : durationButtons) {
            option.saveState(outState);
        }

        outState.putString("DESCRIPTION_KEY", descriptionField.getText().toString());

        super.onSaveInstanceState(outState);
    }

    private void deselectDurations() {
        for (final ReminderOption option : durationButtons) {
            option.getButton().setActivated(false);
            option.getButton().setSelected(false);
        }
    }

    @Override
    public void finish() {
        // Finish and remove activity from recent task list
        finishAndRemoveTask();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        setDate(year, month, day);
    }

    @Override
    public void onTimeSet(TimePicker picker, int hour, int minute) {
        setTime(hour, minute);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.CREATE_CALL_REMINDER;
    }

    /**
     * Package-level accessors read and write the live fields and call the private helpers; unset
     * date and time fields read as -1.
     */
    static RadioButton getDateRadio(CreateCallReminderActivity activity) {
        return activity.dateRadio;
    }

    static RadioButton getDelayRadio(CreateCallReminderActivity activity) {
        return activity.delayRadio;
    }

    static Calendar getNow(CreateCallReminderActivity activity) {
        return activity.getCalendar();
    }

    static void applyDate(CreateCallReminderActivity activity, int year, int month, int day) {
        activity.setDate(year, month, day);
    }

    static void applyTime(CreateCallReminderActivity activity, int hour, int minute) {
        activity.setTime(hour, minute);
    }

    static RelativeLayout getDateLayout(CreateCallReminderActivity activity) {
        return activity.dateLayout;
    }

    static RelativeLayout getTimeLayout(CreateCallReminderActivity activity) {
        return activity.timeLayout;
    }

    static View.OnClickListener getDateClickListener(CreateCallReminderActivity activity) {
        return activity.dateClickListener;
    }

    static View.OnClickListener getTimeClickListener(CreateCallReminderActivity activity) {
        return activity.timeClickListener;
    }

    static void resetDurations(CreateCallReminderActivity activity) {
        activity.deselectDurations();
    }

    static void disableButtons(CreateCallReminderActivity activity) {
        activity.disableDurationButtons();
    }

    static void enableButtons(CreateCallReminderActivity activity) {
        activity.enableDurationButtons();
    }

    static void resetDateTime(CreateCallReminderActivity activity) {
        activity.clearDateTime();
    }

    static ReminderOption[] getDurationButtons(CreateCallReminderActivity activity) {
        return activity.durationButtons;
    }

    static ReminderOption getActivatedDuration(CreateCallReminderActivity activity) {
        return activity.getActivatedButton();
    }

    static boolean hasExistingCall(CreateCallReminderActivity activity) {
        return activity.hasExistingCall;
    }

    /**
     * Returns the simple class name.
     */
    static String getTag() {
        return TAG;
    }

    static int getYear(CreateCallReminderActivity activity) {
        return activity.year;
    }

    static int getMonth(CreateCallReminderActivity activity) {
        return activity.month;
    }

    static int getDay(CreateCallReminderActivity activity) {
        return activity.day;
    }

    static int getHour(CreateCallReminderActivity activity) {
        return activity.hour;
    }

    static int getMinute(CreateCallReminderActivity activity) {
        return activity.minute;
    }

    static SuggestedCall getSuggestedCall(CreateCallReminderActivity activity) {
        return activity.suggestedCall;
    }

    static EditText getDescriptionField(CreateCallReminderActivity activity) {
        return activity.descriptionField;
    }

    static Sphere getSettings(CreateCallReminderActivity activity) {
        return activity.settings;
    }

    static String getPhoneNumber(CreateCallReminderActivity activity) {
        return activity.phoneNumber;
    }

    static String getContactLookupKey(CreateCallReminderActivity activity) {
        return activity.contactLookupKey;
    }

    static String getOrigin(CreateCallReminderActivity activity) {
        return activity.origin;
    }

    static TextView getPhoneNumberText(CreateCallReminderActivity activity) {
        return activity.phoneNumberText;
    }

    static TextView getDeleteText(CreateCallReminderActivity activity) {
        return activity.deleteText;
    }

    /**
     * Returns the field itself, not a copy.
     */
    static ArrayList getPhoneDataList(CreateCallReminderActivity activity) {
        return activity.phoneDataList;
    }

    /**
     * Selecting a different number in the dialog recreates the activity.
     */
    static void openPhoneDialog(CreateCallReminderActivity activity) {
        activity.showPhoneDialog();
    }
}
