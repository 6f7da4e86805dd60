/*
 * Shows a static screen whose single button closes it. launch does not start this activity
 * directly. It opens DialtactsActivity in a new task with a boolean extra asking that activity to
 * show this screen. The NEW_TASK flag is what lets a context that is not an activity make the
 * call.
 */
package com.orange.phone.spam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.tag.ActivityTag;

public class NoAntispamActivity extends ODActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, DialtactsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_SHOULD_SHOW_NO_ANTISPAM_ACTIVITY", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.no_antispam_activity);
        this.findViewById(R.id.no_as_activity_btn).setOnClickListener((view) -> {
            this.onDoneClicked(view);
        });
    }

    /**
     * This screen is not tracked.
     */
    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }

    /**
     * Done just finishes the activity, returning to whatever lies beneath it.
     */
    private void onDoneClicked(View view) {
        this.finish();
    }
}
