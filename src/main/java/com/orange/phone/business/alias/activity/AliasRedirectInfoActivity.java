/*
 * Menu of three redirect information screens: immediate, on no answer, and cancel. Each button
 * starts its screen for a result from this activity. getNumberLabel supplies the redirect number
 * that the immediate and no-answer screens format into their messages. The number is read from
 * MultiServiceManager on every call, so each of those screens shows the value current when it
 * opens.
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
import android.view.View;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.UiUtil;

public class AliasRedirectInfoActivity extends OdbActivity {
    /**
     * Shared by the immediate and no-answer screens to fill their messages. It returns the number
     * that the multi-service alias service redirects calls to, passed through with no formatting
     * or null check.
     */
    public static String getNumberLabel() {
        MultiServiceManager ms = MultiServiceManager.getInstance();
        return ms.aliasService.getRedirectNumber();
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, LayoutIds.activity_alias_redirect_info);
        setTitleResourceWithAction(StringIds.alias_redirect_info_title, this::onBackPressed);
        announceResource(StringIds.alias_redirect_info_announcement);
        // Each handler only starts its target screen; this activity does not finish, so the user
        // returns to the menu afterwards.
        findViewById(ViewIds.redirect_immediate_button).setOnClickListener(this::openImmediateRedirect);
        findViewById(ViewIds.redirect_no_answer_button).setOnClickListener(this::openNoAnswerRedirect);
        findViewById(ViewIds.redirect_cancel_button).setOnClickListener(this::openCancelRedirect);
    }

    private void openImmediateRedirect(View v) {
        AliasRedirectImmediateActivity.start(this);
    }

    private void openNoAnswerRedirect(View v) {
        AliasRedirectNoAnswerActivity.start(this);
    }

    private void openCancelRedirect(View v) {
        AliasRedirectCancelActivity.start(this);
    }

    /**
     * Launched for a result from the parent, the same way it launches the three screens it opens.
     */
    public static void start(Activity parent) {
        UiUtil.startActivityForResultQuietly(parent, new Intent(parent, AliasRedirectInfoActivity.class));
    }

    /**
     * Empty override; back handling falls to onBackPressed, which is also the title action.
     */
    @Override
    public void onBackNavigation() {

    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.transferInfo;
    }
}
