/*
 * Runs SdkValidator.init with this activity and then turns the validator off with
 * setEnabled(false), logging the creation.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorbevex.android.internal.util.Logger;
import com.dorbevex.android.internal.util.SdkValidator;

public class FaSDKValidatorActivity extends Activity {

  private static final Logger log = new Logger(FaSDKValidatorActivity.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout linearLayout = new LinearLayout(this);

    linearLayout.setOrientation(LinearLayout.VERTICAL);

    linearLayout.setPadding(50, 50, 50, 50);
    linearLayout.setGravity(Gravity.CENTER);

    // init receives the activity before setEnabled(false) is applied.
    SdkValidator.init(this);
    SdkValidator.setEnabled(false);

    log.d("FaSDKValidatorActivity #onCreate");
  }
}
