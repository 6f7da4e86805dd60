/*
 * Shows this device's id and lets the user register it, copy it or dismiss the screen. The whole
 * screen is built in code as a vertical LinearLayout. From top to bottom it holds a message area,
 * the selectable device id, and three buttons whose click handlers are separate listener classes
 * that receive this activity. The user name is read from the user-info part of the launching URI
 * and is kept across recreation through the instance-state bundle. showResult turns a JSON
 * registration response into text in the message area. onCancel stops registerTask when the
 * progress dialog is cancelled.
 */
package com.dorbevex.android.internal.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevex.android.internal.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the device id and lets the user register it or copy it to the clipboard.
 */

@SuppressLint("setText")
public class DeviceIdActivity extends Activity implements DialogInterface.OnCancelListener {

  /**
   * Bundle key for userName; onSaveInstanceState writes it and onRestoreInstanceState reads it
   * back.
   */
  private static String stateKey = "token";

  ProgressDialog progressDialog;

  /**
   * Cancelled by onCancel when the progress dialog is dismissed by the user.
   */
  RegisterDeviceTask registerTask;

  /**
   * Text of the launch URI's user info before the first "@", or "" when there is no URI or no user
   * info.
   */
  String userName;

  /**
   * Top view of the screen; showResult is the only method here that writes the registration
   * outcome into it.
   */
  TextView messageView;

  /**
   * Refresh the view using the given JSON result.
   *
   * @param json a json object containing information about the registration
   */
  final void showResult(JSONObject json) {
    // A missing "success" key counts as failure, because optBoolean falls back to false.
    if (json.optBoolean("success", false)) {
      try {

        // Reads result.device.name. If any level is missing, getJSONObject or getString throws,
        // and the catch below shows a message without the name.
        messageView.setText("Your device is successfully registered under the name: " +
            "\n\n " + json.getJSONObject("result").getJSONObject("device").getString("name"));

      } catch (JSONException e) {
        e.printStackTrace();
        messageView.setText("Your device is successfully registered !");
      }
    } else {
      // The failure text is drawn in red.
      messageView.setTextColor(Color.RED);
      // errorId 3 shows the server message on its own. Any other id, or a missing one (which
      // defaults to 0), gets the generic prefix. A missing error_message becomes "", so the text
      // ends at the colon.
      if (json.optInt("errorId", 0) == 3)
        messageView.setText(json.optString("error_message"));
      else
        messageView.setText(" An error occurred when registering your device id :" + json.optString("error_message"));
    }
  }

  /**
   * Cancels the registration request.
   *
   * @param dialog the progress dialog interface
   */
  public void onCancel(DialogInterface dialog) {
    // Runs as the progress dialog's cancel listener and asks the task to cancel, with interruption
    // allowed.
    registerTask.cancel(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout linearLayout = new LinearLayout(this);

    linearLayout.setOrientation(LinearLayout.VERTICAL);

    linearLayout.setPadding(50, 50, 50, 50);
    linearLayout.setGravity(Gravity.CENTER);

    messageView = new TextView(this);
    messageView.setTextSize(18);
    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonLayoutParams.setMargins(0, 100, 0, 100);
    messageView.setLayoutParams(buttonLayoutParams);
    messageView.setGravity(Gravity.CENTER);

    TextView textView = new TextView(this);
    textView.setTextSize(24);
    textView.setTextColor(Color.parseColor("#f05841"));
    buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonLayoutParams.setMargins(0, 100, 0, 100);
    textView.setLayoutParams(buttonLayoutParams);
    textView.setGravity(Gravity.CENTER);
    // The id is selectable, so it can also be copied by hand, apart from the copy button.
    textView.setText("Device ID : \n\n\n " + Configuration.getDeviceId());
    textView.setTextIsSelectable(true);

    // Parses the user name from the URI. For example, user info "alice@team" gives "alice". User
    // info "@" splits to an empty array, so parts[0] throws, and the catch leaves userName as it
    // was (null on a fresh start).
    try {
      Intent intent = getIntent();
      Uri uri = intent.getData();
      if (uri == null) {
        userName = "";
      } else {
        String userInfo = uri.getUserInfo();
        if (userInfo != null) {
          String[] parts = userInfo.split("@");
          userName = parts[0];
        } else {
          userName = "";
        }
      }
    } catch (Exception e) {
      // the user name is left unchanged
    }

    // ------------ REGISTER BUTTON --------

    Button registerButton = new Button(this);

    // These margins land on the params object that textView already holds. The register button
    // receives the fresh params created on the next line, which has no margins.
    buttonLayoutParams.setMargins(0, 100, 0, 100);
    buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    registerButton.setTextSize(20);
    registerButton.setText("Register my device Id");
    registerButton.setLayoutParams(buttonLayoutParams);

    registerButton.setOnClickListener(new RegisterClickListener(this));

    // ------------------- COPY BUTTON -------

    Button copyButton = new Button(this);
    copyButton.setTextSize(20);

    copyButton.setText("Copy in clipboard");

    buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonLayoutParams.setMargins(0, 100, 0, 100);
    copyButton.setLayoutParams(buttonLayoutParams);
    copyButton.setOnClickListener(new CopyClickListener(this));

    Button dismissButton = new Button(this);

    buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonLayoutParams.setMargins(0, 100, 0, 100);

    dismissButton.setTextSize(20);
    dismissButton.setText("Dismiss");
    dismissButton.setLayoutParams(buttonLayoutParams);

    dismissButton.setOnClickListener(new DismissClickListener(this));

    // The order of addView calls fixes the top-to-bottom order on screen: message, device id,
    // register, copy, dismiss.
    linearLayout.addView(messageView);
    linearLayout.addView(textView);
    linearLayout.addView(registerButton);
    linearLayout.addView(copyButton);
    linearLayout.addView(dismissButton);

    setContentView(linearLayout);

  }


  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // getString returns null when the key is absent.
    userName = savedInstanceState.getString(stateKey);
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putString(stateKey, userName);
    super.onSaveInstanceState(outState);
  }
}
