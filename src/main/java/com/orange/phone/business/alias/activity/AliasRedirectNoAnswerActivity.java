/*
 * Shows the information screen for redirect on no answer, with a message that embeds the redirect
 * number. It follows the same pattern as the immediate-redirect screen: initLayout, a title action
 * calling onBackPressed, an announcement, and the number taken from
 * AliasRedirectInfoActivity.getNumberLabel.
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
public class AliasRedirectNoAnswerActivity extends OdbActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, LayoutIds.activity_alias_redirect_no_answer);
        setTitleResourceWithAction(StringIds.alias_redirect_no_answer_title, this::onBackPressed);
        announceResource(StringIds.alias_redirect_no_answer_announcement);
        TextView message = (TextView) findViewById(ViewIds.redirect_message);
        // The number is read once in onCreate and formatted into the no-answer message resource.
        message.setText(getString(StringIds.alias_redirect_no_answer_message, AliasRedirectInfoActivity.getNumberLabel()));
    }

    public static void start(Activity parent) {
        UiUtil.startActivityForResultQuietly(parent, new Intent(parent, AliasRedirectNoAnswerActivity.class));
    }

    /**
     * Empty override; leaving goes through the title action, which calls onBackPressed.
     */
    @Override
    public void onBackNavigation() {

    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.transferNoAnswerInfo;
    }
}
