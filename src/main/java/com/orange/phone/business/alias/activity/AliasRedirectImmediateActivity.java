/*
 * Shows the immediate-redirect information screen, whose message embeds the redirect number.
 * Layout, title action and announcement follow the same pattern as the other redirect screens, and
 * the number comes from AliasRedirectInfoActivity.getNumberLabel.
 */
package com.orange.phone.business.alias.activity;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import app.alias2.AliasActivityTag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.util.UiUtil;

@SuppressLint("MissingSuperCall")
public class AliasRedirectImmediateActivity extends OdbActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, LayoutIds.activity_alias_redirect_immediate);
        setTitleResourceWithAction(StringIds.alias_redirect_immediate_title, this::onBackPressed);
        announceResource(StringIds.alias_redirect_immediate_announcement);

        TextView message = (TextView) findViewById(ViewIds.redirect_message);
        // The number is read once, when the screen is created, and formatted into the message
        // resource. The text therefore stays fixed while the screen is open.
        message.setText(getString(StringIds.alias_redirect_immediate_message, AliasRedirectInfoActivity.getNumberLabel()));
    }

    public static void start(Activity parent) {
        UiUtil.startActivityForResultQuietly(parent, new Intent(parent, AliasRedirectImmediateActivity.class));
    }

    /**
     * Empty override; closing goes through the title action, which calls onBackPressed.
     */
    @Override
    public void onBackNavigation() {

    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.transferImmediateInfo;
    }
}
