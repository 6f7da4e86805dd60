package android.support.wearable.activity;

import android.app.Activity;

/**
 * Stand-in for the base activity of the Wear OS support library, which the registry does not
 * serve. On a watch it adds the ambient mode; here it is a plain activity, as on a watch that
 * never enters ambient mode.
 */
public class WearableActivity extends Activity {
}
