/*
 * Shows a fixed information screen about cancelling call redirection. initLayout sets the layout,
 * the title action calls onBackPressed, and a string resource is announced when the screen opens.
 * The redirect info menu opens it for a result.
 */
package com.orange.phone.business.alias.activity;

import res.LayoutIds;
import res.StringIds;

import app.alias2.AliasActivityTag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.util.UiUtil;

@SuppressLint("MissingSuperCall")
public class AliasRedirectCancelActivity extends OdbActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, LayoutIds.activity_alias_redirect_cancel);
        setTitleResourceWithAction(StringIds.alias_redirect_cancel_title, this::onBackPressed);
        announceResource(StringIds.alias_redirect_cancel_announcement);
    }

    public static void start(Activity parent) {
        UiUtil.startActivityForResultQuietly(parent, new Intent(parent, AliasRedirectCancelActivity.class));
    }

    /**
     * Empty override, so back navigation adds nothing here; leaving goes through onBackPressed,
     * which is also the title action.
     */
    @Override
    public void onBackNavigation() {

    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.transferCancelInfo;
    }
}
