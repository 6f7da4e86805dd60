package com.orange.phone.business.alias.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.contact.ContactId;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

/**
 * The screen on which the user types the 4-digit code that a number received: its texts come
 * with the intent (addScreenExtras), each digit typed shows in its own box, and the fourth one
 * submits the code. Subclasses check the code against the server.
 */
public abstract class AliasAuthenticateNumberActivity extends OdbActivity {

    /** The number being authenticated as the user typed it ("phone"). */
    protected String pendingContact;
    /** The same number as a contact id ("contact"). */
    protected ContactId phoneNumber;
    protected EditText codeEdit;
    protected TextView errorText;
    protected View extraView;
    protected Activity hostActivity;
    protected AliasSettings aliasSettings;
    private TextView[] codeViews;
    private String code = "";
    private boolean closing;

    /**
     * The texts of the screen: its title, and the ids of its subtitle, description, image, note
     * (-1 for none), code hint and the labels of its resend and validate buttons.
     */
    static final class ActivityHolder implements Parcelable {
        public static final Creator<ActivityHolder> CREATOR = new ActivityHolderCreator();
        final String title;
        final int[] ids;

        ActivityHolder(String title, int... ids) {
            this.title = title;
            this.ids = ids;
        }

        ActivityHolder(Parcel in) {
            title = in.readString();
            ids = in.createIntArray();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeIntArray(ids);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    protected static void addScreenExtras(Intent intent, String title, int subtitle, int description, int image,
            int note, int hint, int resend, int validate) {
        intent.putExtra("screen", new ActivityHolder(title, subtitle, description, image, note, hint, resend, validate));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLayout(savedInstanceState, LayoutIds.authenticateNumber);
        hostActivity = this;
        aliasSettings = AliasSettings.getInstance(this);
        Intent intent = getIntent();
        pendingContact = intent.getStringExtra("phone");
        phoneNumber = intent.getParcelableExtra("contact");
        ActivityHolder screen = intent.getParcelableExtra("screen");
        ((TextView) findViewById(ViewIds.authTitle)).setText(screen.title);
        ((TextView) findViewById(ViewIds.authSubtitle)).setText(screen.ids[0]);
        ((TextView) findViewById(ViewIds.authDescription)).setText(screen.ids[1]);
        ((ImageView) findViewById(ViewIds.authImage)).setImageResource(screen.ids[2]);
        TextView note = findViewById(ViewIds.authNote);
        if (screen.ids[3] == -1) {
            note.setVisibility(View.GONE);
        } else {
            note.setText(screen.ids[3]);
        }
        codeEdit = findViewById(ViewIds.authCodeEdit);
        codeEdit.setHint(screen.ids[4]);
        codeEdit.addTextChangedListener(new AuthCodeTextWatcher(this));
        ((AliasPinCodeEditText) codeEdit).setListener(this::onCancel);
        codeViews = new TextView[] {findViewById(ViewIds.authCode1), findViewById(ViewIds.authCode2),
                findViewById(ViewIds.authCode3), findViewById(ViewIds.authCode4)};
        errorText = findViewById(ViewIds.authError);
        extraView = findViewById(ViewIds.authResend);
        ((Button) extraView).setText(screen.ids[5]);
        extraView.setOnClickListener(v -> {
            openPreviousStep();
            finish();
        });
        Button validate = findViewById(ViewIds.authValidate);
        validate.setText(screen.ids[6]);
        validate.setOnClickListener(v -> submitCode());
        configureExtraView();
        createDialog(StringIds.authenticatingMessage, dialog -> cancelTask());
    }

    static void resetCodeViews(AliasAuthenticateNumberActivity activity) {
        for (TextView view : activity.codeViews) {
            view.setText("");
        }
    }

    static TextView[] getCodeViews(AliasAuthenticateNumberActivity activity) {
        return activity.codeViews;
    }

    static void storeCode(AliasAuthenticateNumberActivity activity, String code) {
        activity.code = code;
    }

    /** A new code is being typed: the last check is over and its error goes. */
    void hideErrorMessage() {
        errorText.setText("");
        dismissDialog();
        onTaskFinished();
    }

    /** The screen is leaving: answers that still arrive are dropped. */
    protected boolean isClosing() {
        return closing || isFinishing();
    }

    /** The user gives up: the running check stops and the screen closes. */
    protected void onCancel() {
        closing = true;
        cancelTask();
        finish();
    }

    @Override
    public void onBackNavigation() {
        onCancel();
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    protected abstract void cancelTask();

    protected abstract void submitCode();

    protected abstract void openPreviousStep();

    protected abstract void configureExtraView();

    /** The check is over (whatever its answer); the progress dialog goes. */
    protected abstract void onTaskFinished();
}
