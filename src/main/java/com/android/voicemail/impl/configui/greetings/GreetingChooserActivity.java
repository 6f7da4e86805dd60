/*
 * Lets the user pick which voicemail greeting is active for a phone account and open the recording
 * screen for a greeting. onCreate reads the account handle, binds the views and calls
 * loadGreetings, which hides the content behind a progress bar and starts a network list request.
 * onGreetingsListed stores the list, finds the active greeting and posts its type to the UI
 * thread, where updateViews sets the radios and button labels. Radio clicks start a FlagSetRequest
 * on one greeting, and onMessagesFetched refreshes the list the same way. Failures report an error
 * and show a dialog that finishes the activity, and onDestroy cancels any request still pending.
 */
package com.android.voicemail.impl.configui.greetings;

import voicemailres.LayoutIds;
import voicemailres.StringIds;
import voicemailres.ViewIds;

import voicemail.GreetingActivityTag;
import voicemail.GreetingEventTag;
import voicemail.VoicemailErrorReporter;

import aldanix.FlagSetCallback;
import aldanix.FlagSetRequest;
import aldanix.GreetingListCallback;
import aldanix.GreetingListRequest;
import aldanix.GreetingMessage;

import mailbox.MailboxStatus;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import simstatus.SimStatus;
import simstatus.VvmSimStatusReader;

import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;
import com.orange.phone.DialerApp;
import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.FlatButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser for greetings activation
 */
public class GreetingChooserActivity extends ODActivity implements GreetingListCallback, FlagSetCallback,
		View.OnClickListener {
	private static final String TAG = GreetingChooserActivity.class.getSimpleName();
	
	/**
	 * Raw list of GreetingMessage, replaced by each onGreetingsListed or onMessagesFetched; its
	 * elements are cast to GreetingMessage wherever they are read.
	 */
	private List greetings;
	
	private ProgressBar progressBar;
	private ConstraintLayout contentLayout;
	
	private RadioButton busyRadio;
	private RadioButton normalRadio;
	private FlatButton normalButton;
	private RadioButton voiceSignatureRadio;
	private FlatButton voiceSignatureButton;
	
	/**
	 * Each in-flight request is kept here and nulled when its callback completes, so onDestroy
	 * cancels only requests still running.
	 */
	private GreetingListRequest lister;
	private FlagSetRequest activation;
	/**
	 * Kept so onDestroy can dismiss a dialog that is still showing.
	 */
	private ConfirmDialog dialog2;
	
	private GreetingType greetingType;
	private PhoneAccountHandle phoneAccountHandle;
	
	/**
	 * Returns the first greeting whose isActive is true, or null when none is active or the list
	 * is empty.
	 */
	private GreetingMessage findActiveGreeting(List list) {
		for (Object obj : list) {
			GreetingMessage greeting = (GreetingMessage) obj;
			if (greeting.isActive()) {
				return greeting;
			}
		}
		return null;
	}
	
	/**
	 * The positive button finishes the activity, so every error path ends the screen;
	 * showErrorMessage runs this on the UI thread.
	 */
	private void showErrorDialog(int i) {
		progressBar.setVisibility(View.GONE);
		dialog2 = new AlertDialogBuilder(this).setMessage(i)
				.setPositiveButton(android.R.string.yes, this::finish).setCancelable(true).build();
		dialog2.show();
	}
	
	private void applyGreetingType(GreetingType type) {
		progressBar.setVisibility(View.GONE);
		greetingType = type;
		updateViews(greetingType);
	}
	
	/**
	 * Skips the view update once the activity is finishing or destroyed, because a request
	 * callback can arrive after the user has left.
	 */
	private void postGreetingType(GreetingType type) {
		if (!isFinishing() && !isDestroyed()) {
			runOnUiThread(() -> applyGreetingType(type));
		}
	}
	
	/**
	 * The handle travels under EXTRA_PHONE_ACCOUNT_HANDLE and is read back in onCreate.
	 */
	public static void start(Activity activity,
			PhoneAccountHandle phoneAccountHandle) {
		Intent intent = new Intent(activity, GreetingChooserActivity.class);
		intent.putExtra(
				TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE,
				phoneAccountHandle);
		
		UiUtil.startActivityForResultQuietly(activity, intent);
	}
	
	/**
	 * When a greeting of this type already exists and saves to the cache file "tmp.amr", cacheOk
	 * is true for the recording screen; with no greeting, or a failed save, it is false.
	 */
	private void recordGreeting(GreetingType type) {
		GreetingMessage greeting = GreetingListRequest.findGreeting(greetings, type);
		boolean cacheOk = false;
		if (greeting != null) {
			cacheOk = greeting.saveToCache(this, "tmp.amr");
			new StringBuilder().append("Save greeting to play in record activity: ").append(greeting);
		}
		RecordGreetingActivity.launch(this, type, cacheOk, phoneAccountHandle);
	}
	
	/**
	 * The outcome arrives through onGreetingsListed or onListFailed; a RuntimeException thrown
	 * while creating or starting the request shows the load error dialog instead.
	 */
	private void loadGreetings() {
		progressBar.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		try {
			lister = new GreetingListRequest(this, phoneAccountHandle);
			lister.requestNetwork();
		} catch (RuntimeException e) {
			showErrorMessage(
					StringIds.loadGreetingsError);
		}
	}
	
	/**
	 * The flag value is the inverse of isActive, so an active greeting is switched off and an
	 * inactive one switched on; the result comes back through onMessagesFetched or
	 * onFlagsSetFailed.
	 */
	private void activateGreeting(GreetingMessage greetingMessage) {
		progressBar.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		activation = new FlagSetRequest(this, phoneAccountHandle, greetingMessage,
				!greetingMessage.isActive(), "greeting on");
		activation.startWithFetch();
	}
	
	private void updateViews(GreetingType type) {
		if (type == GreetingType.NORMAL) {
			busyRadio.setChecked(false);
			normalRadio.setChecked(true);
			normalButton.setEnabled(true);
			voiceSignatureRadio.setChecked(false);
			voiceSignatureButton.setEnabled(false);
		} else if (type == GreetingType.VOICE_SIGNATURE) {
			busyRadio.setChecked(false);
			normalRadio.setChecked(false);
			normalButton.setEnabled(false);
			voiceSignatureRadio.setChecked(true);
			voiceSignatureButton.setEnabled(true);
		} else {
			busyRadio.setChecked(true);
			normalRadio.setChecked(false);
			normalButton.setEnabled(false);
			voiceSignatureRadio.setChecked(false);
			voiceSignatureButton.setEnabled(false);
		}
		
		// Each label depends only on whether a greeting of that type exists, e.g. no NORMAL
		// greeting gives "record", one present gives "modify".
		if (GreetingListRequest.findGreeting(greetings, GreetingType.NORMAL) == null) {
			normalButton.setText(StringIds.recordNormalGreeting);
		} else {
			normalButton.setText(StringIds.modifyGreeting);
		}
		
		if (GreetingListRequest.findGreeting(greetings, GreetingType.VOICE_SIGNATURE) == null) {
			voiceSignatureButton.setText(StringIds.recordVoiceSignature);
		} else {
			voiceSignatureButton.setText(StringIds.modifyGreeting);
		}
		
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onGreetingsListed(List greetings, MailboxStatus quota) {
		new StringBuilder().append("onGreetingsListerSuccess ").append(greetings).append("quota ").append(quota);
		SimStatus status = VvmSimStatusReader.read(this);
		// A flagged SIM status empties the list, so no greeting is found, the type becomes UNKNOWN
		// and both buttons offer to record.
		if (status != null && status.isFlagged()) {
			greetings = new ArrayList();
		}
		this.greetings = greetings;
		
		GreetingMessage active = findActiveGreeting(greetings);
		// For example, an active greeting of type "voice-signature" selects VOICE_SIGNATURE, and
		// an unrecognised string falls back to UNKNOWN.
		GreetingType greetingType = active == null ? GreetingType.UNKNOWN
				: GreetingType.fromValue(active.getType());
		postGreetingType(greetingType);
		lister = null;
	}
	
	@Override
	public void onListFailed(NetworkRequestErrorCode errorCode) {
		new StringBuilder().append("onGreetingsListerFailure code=").append(errorCode);
		lister = null;
		VoicemailErrorReporter.reportImapError(errorCode.name(), "Cannot list greetings");
		// The error is always reported, but the dialog only appears while the activity is still
		// alive.
		if (!isFinishing() && !isDestroyed()) {
			showGenericError();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result whose "recorded" extra is true reloads the list; result code 7
		// closes this screen too.
		if (requestCode == 1234) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					boolean hasRecord = data.getBooleanExtra("recorded", false);
					new StringBuilder().append("onActivityResult recorded=").append(hasRecord);
					if (hasRecord) {
						loadGreetings();
					}
				}
			} else if (resultCode == 7) {
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Record buttons open the recording screen; radio clicks switch which record button is
		// enabled and send a request only when the chosen state differs from the server's.
		if (id == ViewIds.normalButton) {
			recordGreeting(GreetingType.NORMAL);
		} else if (id == ViewIds.voiceSignatureButton) {
			recordGreeting(GreetingType.VOICE_SIGNATURE);
		} else if (id == ViewIds.busyRadio) {
			normalButton.setEnabled(false);
			voiceSignatureButton.setEnabled(false);
			GreetingMessage activeGreeting = findActiveGreeting(greetings);
			// Choosing busy deactivates the currently active greeting; with none active, no
			// request is sent.
			if (activeGreeting != null && activeGreeting.isActive()) {
				activateGreeting(activeGreeting);
			}
		} else if (id == ViewIds.normalRadio) {
			normalButton.setEnabled(true);
			voiceSignatureButton.setEnabled(false);
			GreetingMessage normalGreeting = GreetingListRequest
					.findGreeting(greetings, GreetingType.NORMAL);
			// A missing greeting, or one already active, sends no request, so choosing a type that
			// was never recorded only changes the enabled button.
			if (normalGreeting != null && !normalGreeting.isActive()) {
				activateGreeting(normalGreeting);
			}
		} else if (id == ViewIds.voiceSignatureRadio) {
			normalButton.setEnabled(false);
			voiceSignatureButton.setEnabled(true);
			GreetingMessage nameGreeting = GreetingListRequest.findGreeting(greetings, GreetingType.VOICE_SIGNATURE);
			if (nameGreeting != null && !nameGreeting.isActive()) {
				activateGreeting(nameGreeting);
			}
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before loadGreetings, which immediately toggles progressBar and
		// contentLayout.
		setContentView(LayoutIds.greetingChooser);
		setTitleResource(StringIds.chooseGreetingTitle);
		getWindow().clearFlags(67108864);
		Intent intent = getIntent();
		phoneAccountHandle = intent.getParcelableExtra(TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE);
		progressBar = findViewById(ViewIds.progressBar);
		contentLayout = findViewById(ViewIds.contentLayout);
		busyRadio = findViewById(ViewIds.busyRadio);
		busyRadio.setOnClickListener(this);
		normalRadio = findViewById(ViewIds.normalRadio);
		normalRadio.setOnClickListener(this);
		normalButton = findViewById(ViewIds.normalButton);
		normalButton.setOnClickListener(this);
		voiceSignatureRadio = findViewById(ViewIds.voiceSignatureRadio);
		voiceSignatureRadio.setOnClickListener(this);
		voiceSignatureButton = findViewById(ViewIds.voiceSignatureButton);
		voiceSignatureButton.setOnClickListener(this);
		loadGreetings();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests are cancelled so their callbacks no longer start work for a destroyed activity.
		if (lister != null) {
			lister.cancel();
		}
		if (activation != null) {
			activation.cancel();
		}
		if (dialog2 != null) {
			dialog2.dismiss();
		}
	}
	
	@Override
	public void onMessagesFetched(List messages, MailboxStatus mailbox) {
		new StringBuilder().append("onGreetingFlagSetSuccess ").append(messages).append("quota ").append(mailbox);
		// The fetched list replaces the stored one, so the radios and button labels reflect the
		// server state after the flag change.
		greetings = messages;
		GreetingMessage active = findActiveGreeting(messages);
		GreetingType greetingType = active == null ? GreetingType.UNKNOWN
				: GreetingType.fromValue(active.getType());
		postGreetingType(greetingType);
		
		Bundle bundle = new Bundle();
		// name() gives the enum constant such as "NORMAL", not the greeting type string.
		bundle.putString("vvm_greeting_type", greetingType.name());
		DialerApp.getInstance().getAnalytics().trackEvent(GreetingEventTag.greetingActivate, bundle);
		activation = null;
	}
	
	@Override
	public void onFlagsSetFailed(
			GreetingMessage message, NetworkRequestErrorCode errorCode) {
		new StringBuilder().append("onGreetingFlagSetFailure ").append(message).append(" code=").append(errorCode);
		activation = null;
		VoicemailErrorReporter.reportImapError(errorCode.name(), "Cannot activate greetings " + message);
		// As with a list failure, the error is reported even when no dialog can be shown.
		if (!isFinishing() && !isDestroyed()) {
			showGenericError();
		}
	}
	
	private void showGenericError() {
		showErrorMessage(StringIds.genericError);
	}
	
	/**
	 * Posts to the UI thread because request callbacks use this path to show errors.
	 */
	private void showErrorMessage(int messageRes) {
		runOnUiThread(() -> showErrorDialog(messageRes));
	}
	
	@Override
	public void onFlagsSet(GreetingMessage greeting) {
		new StringBuilder().append("onGreetingFlagSetSuccess ").append(greeting);
	}
	
	@Override
	protected ActivityTag getActivityTag() {
		return GreetingActivityTag.chooseGreeting;
	}
}
