/*
 * Lets the user block a range of phone numbers that share everything except their last four
 * digits. Typing a starting number updates a preview prefix with those four digits removed. The
 * four-digit ending field is enabled only when that prefix exists, and save is enabled only when
 * the ending digits are greater than the start's last four. Saving checks both ends against the
 * cached blocked ranges and then either blocks the range or shows an info dialog. Package-level
 * static forwarders expose the edit fields and update methods to other classes, and start() passes
 * the default number and redirect choice as intent extras.
 */
package com.orange.phone.settings.block;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.FlatButton;

import app.block.BlockHelper;
import tools.DialpadTextStyler;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import phonenumber.PhoneNumberFormatter;

public class BlockRangeOfNumbersActivity extends ODActivity {

    private EditText startingNumberEdit;
    private TextView rangePreview;
    private EditText endingNumberEdit;
    private FlatButton saveButton;
    private String endingHint;

    /**
     * @return true is simcard country is not equal to country of cache.
     */
    private boolean isSimCountryMismatch() {
        // Returns true when either country ISO is empty or the two differ ignoring case; "fr" and
        // "FR" count as a match, so the warning stays hidden.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String cacheCountryIso = NumberInfoCache.getInstance(this).getCountryIso();
        String simCountryIso = telephonyManager.getSimCountryIso();
        return TextUtils.isEmpty(simCountryIso) || TextUtils.isEmpty(cacheCountryIso)
                || !simCountryIso.equalsIgnoreCase(cacheCountryIso);
    }

    /**
     * Enables or disables the save button.  Also changes the color.
     */
    private void setSaveButtonEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        // A disabled button is dimmed to 30% alpha; the text colour is the same themed colour in
        // both states.
        saveButton.setAlpha(enabled ? 1.0f : 0.3f);
        saveButton.setTextColor(ThemedContextUtils.getContextThemedColor(this,
                R.color.action_bar_title_bt));
    }

    /**
     * Strips the last four digits from the parsed number.
     *
     * @return phone number with last four digits stripped.
     */
    static String stripLastFourDigits(String parsedNumber) {
        // Null or empty input yields an empty string.
        if (TextUtils.isEmpty(parsedNumber)) {
            return "";
        }
        // Walks back from the end counting only digits and cuts just before the fourth digit,
        // keeping any separators in front of it. For "+33 1 23 45 67 89" it counts 9, 8, 7 and 6
        // and returns "+33 1 23 45 " with its trailing space. A number with fewer than four digits
        // returns an empty string.
        int i = parsedNumber.length() - 1;
        int digitCount = 0;
        while (digitCount < 4 && i >= 0) {
            char c = parsedNumber.charAt(i);
            if (Character.isDigit(c)) {
                digitCount++;
            }
            i--;
        }
        return parsedNumber.substring(0, i + 1);
    }

    /**
     * Save the range.
     * @param returnToBlockList true to open the block list after saving
     */
    private void onSaveClicked(boolean returnToBlockList, View unused) {
        // Nothing happens here when validateRange refuses the range, because it has already
        // disabled save and shown the dialog.
        if (validateRange()) {
            if (returnToBlockList) {
                Intent intent = new Intent(this, BlockedListActivity.class);
                UiUtil.startActivityForResultQuietly(this, intent);
                // The block list opens in this task, so only this activity ends.
                finish();
            } else {
                finishAndRemoveTask();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling the task is removed as well, the same as on cancel.
        super.onBackPressed();
        finishAndRemoveTask();
    }

    private void onCancelClicked(View unused) {
        Analytics.getInstance().trackEvent(BlockRangeOfNumbersActivity.this, CoreEventTag.BLOCK_RANGE_OF_NUMBERS_CANCEL);
        finishAndRemoveTask();
    }

    private void updateRangePreview(String phoneNumberStr) {

        // invalidate output
        setSaveButtonEnabled(false);
        // The whole input must be an optional leading + followed by digits, spaces or hyphens, and
        // an empty string also passes. "+33 1-23" passes, while "12a" sets an error and returns
        // with save still disabled and the preview unchanged.
        if (!phoneNumberStr.matches("^\\+?[\\d -]*+")) {
            startingNumberEdit.setError(getString(R.string.invalid_number_chars));
            return;
        }

        String rangeToClear = "";
        PhoneNumberFormatter phoneNumberFormatter = PhoneNumberFormatter.getInstance();
        try {
            // The number is parsed against the cache's country ISO and formatted internationally.
            // Only a valid number of at least five characters gets a prefix, so parse failures and
            // invalid numbers leave rangeToClear empty.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberFormatter.parse(phoneNumberStr, NumberInfoCache.getInstance(this).getCountryIso());
            if (phoneNumberFormatter.isValidNumber(phoneNumber)) {
                String parsedNumber = phoneNumberFormatter.formatNumber(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                if (parsedNumber.length() >= 5) {
                    rangeToClear = stripLastFourDigits(parsedNumber);
                }
            }
        } catch (NumberParseException | RuntimeException e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("could not parse phoneNumber ").append(phoneNumberStr);
        }
        rangePreview.setText(rangeToClear);
        // An empty prefix disables the ending field, clears its text and restores its hint; a
        // prefix removes the hint.
        endingNumberEdit.setEnabled(!TextUtils.isEmpty(rangeToClear));
        if (TextUtils.isEmpty(rangeToClear)) {
            endingNumberEdit.setText("");
            endingNumberEdit.setHint(endingHint);
        } else {
            endingNumberEdit.setHint(null);
        }
    }

    /**
     * Enables saving once four digits of the range end are typed and they are
     * greater than the last four digits of the starting number.
     */
    private void updateSaveButtonState(String suffixOfEndingNumber) {
        // The ending field accepts at most four characters, so save stays off until exactly four
        // are typed.
        if (suffixOfEndingNumber.length() != 4) {
            setSaveButtonEnabled(false);
            return;
        }
        PhoneNumber startNumber = NumberInfoCache.getInstance(this).parseNumber(startingNumberEdit.getText().toString());
        String parsedStartNumber = startNumber.getNumber();
        String endingFourDigits;
        // The start must parse to more than four characters to have a suffix to compare; shorter
        // input keeps save disabled.
        if (parsedStartNumber.length() > 4) {
            endingFourDigits = parsedStartNumber.substring(parsedStartNumber.length() - 4);
        } else {
            setSaveButtonEnabled(false);
            return;
        }
        // This is plain string order, which matches numeric order for digit strings of equal
        // length. With a start ending in 6789, an ending of 6800 enables save, while 6789 or 0500
        // does not.
        int cmp = suffixOfEndingNumber.compareTo(endingFourDigits);
        setSaveButtonEnabled(cmp > 0);
    }

    /**
     * @param startingNumberDefault initial value for start of range, null for empty
     * @param returnToBlockList     return to block list on save, true or false
     */
    public static void start(Activity activity, String startingNumberDefault, boolean returnToBlockList) {
        Intent intent = new Intent(activity, BlockRangeOfNumbersActivity.class);
        // SINGLE_TOP reuses this activity if it is already at the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra keys must match those read in onCreate. A null default is simply not put,
        // which onCreate treats the same as an empty one.
        if (startingNumberDefault != null) {
            intent.putExtra("STARTING_NUMBER", startingNumberDefault);
        }
        intent.putExtra("REDIRECT_TO_BLOCKLIST", returnToBlockList);

        UiUtil.startActivityForResultQuietly(activity, intent);
    }

    private boolean validateRange() {
        // The end number is the preview prefix plus the four typed digits, both parsed through
        // NumberInfoCache.
        PhoneNumber startPhoneNumber = NumberInfoCache.getInstance(this).parseNumber(startingNumberEdit.getText().toString());
        PhoneNumber endPhoneNumber = NumberInfoCache.getInstance(this).parseNumber(rangePreview.getText() + endingNumberEdit.getText().toString());
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();

        // A range is refused when either end already falls inside a cached blocked range.
        boolean protectedRange = blockedNumberCache.isInBlockedRangeCached(startPhoneNumber.getNumber())
                || blockedNumberCache.isInBlockedRangeCached(endPhoneNumber.getNumber());

        boolean validRange = !protectedRange;
        if (validRange) {
            // Only an accepted range is stored and tracked. On refusal, the dialog from
            // BlockHelper is kept in the dialog field before it is shown.
            BlockHelper.blockRange(startPhoneNumber, endPhoneNumber);
            Analytics.getInstance().trackEvent(BlockRangeOfNumbersActivity.this, CoreEventTag.BLOCK_RANGE_OF_NUMBERS_VALIDATE);
        } else {
            setSaveButtonEnabled(false);
            dialog = BlockHelper.showInfoDialog(this);
            dialog.show();
        }
        return validRange;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_range_of_numbers);
        // find views
        startingNumberEdit = findViewById(R.id.blocking_range_edit_text);
        startingNumberEdit.setHint(getString(R.string.blocking_screen_edittext_hint, getString(R.string.blocking_range_label_starting_number)));
        rangePreview = findViewById(R.id.block_range_preview);
        endingNumberEdit = findViewById(R.id.block_range_edit_ending);
        endingHint = getString(R.string.blocking_screen_edittext_hint, getString(R.string.blocking_range_label_ending_number));
        endingNumberEdit.setHint(endingHint);
        DialpadTextStyler.apply(startingNumberEdit);
        endingNumberEdit.setEnabled(false);
        // The ending field starts disabled and accepts at most four characters, which
        // updateSaveButtonState relies on.
        endingNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        saveButton = findViewById(R.id.save_button);
        setSaveButtonEnabled(false);
        // The redirect flag is read once here and captured by the save listener.
        boolean redirectToBlockList = getIntent().getBooleanExtra("REDIRECT_TO_BLOCKLIST", false);
        saveButton.setOnClickListener(v -> {
            onSaveClicked(redirectToBlockList, v);
        });
        findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
        // The watchers are attached before the default text is set, so a prefilled number reaches
        // StartNumberWatcher just as typed input does.
        startingNumberEdit.addTextChangedListener(new StartNumberWatcher(this));
        endingNumberEdit.addTextChangedListener(new RangeTextWatcher(this));
        String startingNumberDefault = getIntent().getStringExtra("STARTING_NUMBER");
        if (!TextUtils.isEmpty(startingNumberDefault)) {
            startingNumberEdit.setText(startingNumberDefault);
        }

        View warningView = findViewById(R.id.block_range_simcardMismatch);
        // The SIM country warning is decided only once, when the screen is created.
        if (isSimCountryMismatch()) {
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }
    }

    /**
     * Package-level static accessors give other classes in this package the two edit fields and
     * the two private update steps.
     */
    static EditText getStartingNumberEdit(BlockRangeOfNumbersActivity editor) {
        return editor.startingNumberEdit;
    }

    static EditText getEndingNumberEdit(BlockRangeOfNumbersActivity editor) {
        return editor.endingNumberEdit;
    }

    static void forwardRangePreview(BlockRangeOfNumbersActivity editor, String phoneNumberStr) {
        editor.updateRangePreview(phoneNumberStr);
    }

    static void forwardSaveButtonState(BlockRangeOfNumbersActivity editor, String startingNumberText) {
        editor.updateSaveButtonState(startingNumberText);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.BLOCK_RANGE_OF_NUMBERS;
    }
}
