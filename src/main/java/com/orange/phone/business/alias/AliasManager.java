/*
 * Holds the process-wide AliasManager, a thin subclass of AliasManager2 that forwards its
 * dependencies to the parent constructor. init creates the instance only once, and later calls
 * change nothing. getInstance returns null until init has run. Two helpers read the alias
 * description and title strings.
 */
package com.orange.phone.business.alias;

import android.annotation.SuppressLint;
import android.content.Context;

import listeners.ThemeChangeListener;
import res.StringIds;
import app.push2.TokenStore;

import com.orange.phone.ActivityMarker;
import com.orange.phone.sms.SmsStore;

public class AliasManager extends AliasManager2 {

    public static void init(Context context, AliasUpdateListener updateListener,
                            AliasFeature updateManager, String dataDir, TokenStore tokenStore,
                            ThemeChangeListener themeChangeListener,
                            SmsStore smsSenderHelper,
                            ActivityMarker activityMarker) {
        if (instance == null) {
            // The application context is stored, so the static instance holds no activity.
            instance = new AliasManager(context.getApplicationContext(), updateListener,
                                        updateManager, dataDir, tokenStore, themeChangeListener,
                                        smsSenderHelper);
        }
    }

    public static String getAliasDescription(Context context) {
        return context.getString(StringIds.aliasDescription);
    }

    public static AliasManager getInstance() {
        return instance;
    }

    public static String getAliasTitle(Context context) {
        return context.getString(StringIds.aliasTitle);
    }

    private AliasManager(Context context, AliasUpdateListener updateListener, AliasFeature updateManager,
                         String dataDir, TokenStore tokenStore, ThemeChangeListener themeChangeListener,
                         SmsStore smsSenderHelper) {
        super(context, updateListener, updateManager, dataDir, tokenStore, themeChangeListener, smsSenderHelper);
    }

    @SuppressLint("StaticFieldLeak")
    private static AliasManager instance;
}
