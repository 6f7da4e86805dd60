/*
 * A WebView that exposes SDK bridge objects to page scripts, injects a script that wires them onto
 * the NorleNor object, and routes link clicks to other apps. The constructor creates a
 * CurrentCampaignJsInterface only when a campaign adapter is given and passes it to
 * configureWebView, which enables JavaScript and registers the bridges. The same campaign object
 * later decides how handleUrlLoading treats each URL. injectSdkScript copies the safe-area fields
 * into the page when it runs, so those fields must hold their values before it is called. openUrl
 * and openAppStore are static helpers that start a view intent from an Activity.
 */
package com.dorbevex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.util.Logger;
import com.dorbevex.android.webview.CurrentCampaignAdapter;
import com.dorbevex.android.webview.CurrentCampaignJsInterface;
import com.dorbevex.android.webview.NorleNorJsInterface;
import com.dorbevex.android.webview.InAppJsInterface;
import com.dorbevex.android.webview.PushJsInterface;
import com.dorbevex.android.webview.UserAttributesJsInterface;

public class FAWebView extends WebView {

	static final Logger logger = new Logger(FAWebView.class);

	/* package */ int safeAreaTop;
	/* package */ int safeAreaBottom;
	/* package */ int safeAreaLeft;
	/* package */ int safeAreaRight;

	/**
	 * Enables JavaScript, wide viewport, file access and multiple windows, then registers the
	 * bridges under the global names NorleNor, InApp, Push, UserAttributes, FADorbeVex and, when a
	 * campaign is given, CurrentCampaign. Below API 17 the bridges are added only for an in-app
	 * template campaign; otherwise only a notice is logged. The chrome and view clients are set in
	 * every case.
	 */
	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	private void configureWebView(NorleNorJsInterface bridge, InAppJsInterface bridgeIam, PushJsInterface pushBridge, UserAttributesJsInterface attributes, CurrentCampaignJsInterface currentCampaign) {

		getSettings().setJavaScriptEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setSupportMultipleWindows(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && (currentCampaign == null || !currentCampaign.getCampaignType().equals(Campaign.CampaignType.IN_APP_TEMPLATE))) {
			logger.notice("NorleNor JS interface is disabled for Android API level < 17 to avoid security vulnerability. See https://developer.android.com/reference/android/webkit/WebView.html#addJavascriptInterface(java.lang.Object,%20java.lang.String)");
		} else {

			addJavascriptInterface(bridge, "NorleNor");
			addJavascriptInterface(bridgeIam, "InApp");
			addJavascriptInterface(pushBridge, "Push");
			addJavascriptInterface(attributes, "UserAttributes");
			// FADorbeVex gets its own new NorleNorJsInterface instance, not the one passed in as
			// bridge.
			addJavascriptInterface(new NorleNorJsInterface(), "FADorbeVex");

			if (currentCampaign != null) {
				addJavascriptInterface(currentCampaign, "CurrentCampaign");
				// Autoplay without a user gesture is enabled only for in-app template campaigns;
				// the setting exists from API 17, hence the version check even inside this branch.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentCampaign.getCampaignType().equals(Campaign.CampaignType.IN_APP_TEMPLATE)) {
					getSettings().setMediaPlaybackRequiresUserGesture(false);
				}
			}
		}

		setWebChromeClient(new FAWebChromeClient(this));
		setWebViewClient(new FAWebViewClient(this));
	}

	/**
	 * Null when the view was built without a campaign adapter; handleUrlLoading then treats URLs
	 * as it does for a non-template campaign.
	 */
	private CurrentCampaignJsInterface campaignBridge;

	public FAWebView(Context context, CurrentCampaignAdapter currentCampaignAdapter, boolean isPushImage) {
		super(context);
		if (currentCampaignAdapter != null) {
			campaignBridge = new CurrentCampaignJsInterface(currentCampaignAdapter, isPushImage);
		}
		configureWebView(new NorleNorJsInterface(), new InAppJsInterface(), new PushJsInterface(), new UserAttributesJsInterface(), campaignBridge);

		// The insets listener is attached only on API 28 and later; on older versions this
		// constructor never attaches one, and the safe-area fields keep whatever other code
		// stores, 0 by default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			this.setOnApplyWindowInsetsListener(new FAWebViewInsetsListener(this));
		}
	}

	/* package */ void injectSdkScript() {
		// Each block copies a bridge onto NorleNor only if the page sees it defined, so an absent
		// CurrentCampaign bridge (no adapter) is skipped without a script error.
		String js = "";
		js += "if(typeof(InApp) !== 'undefined') {";
		js += "  NorleNor.InApp = InApp;";
		js += "};";

		js += "if(typeof(Push) !== 'undefined') {";
		js += "  NorleNor.Push = Push;";
		js += "};";

		js += "if(typeof(CurrentCampaign) !== 'undefined') {";
		js += "  NorleNor.CurrentCampaign = CurrentCampaign;";
		js += "};";

		js += "if(typeof(UserAttributes) !== 'undefined') {";
		js += "  NorleNor.UserAttributes = UserAttributes;";
		js += "};";

		js += "NorleNor.Gender = { REMOVE:0, MALE:1, FEMALE:2, OTHER:3 };";

		// The date setters accept a JavaScript Date and pass its epoch milliseconds to the
		// matching __ bridge method; any other value, including null or a number, clears the
		// attribute instead. Example: setDate('k', new Date(0)) calls __setDate('k', 0).
		js += "NorleNor.UserAttributes.setDateOfBirth = function(value){";
		js += "  if(Object.prototype.toString.call(value) === '[object Date]'){";
		js += "    NorleNor.UserAttributes.__setDateOfBirth(value.getTime());";
		js += "  } else {";
		js += "    NorleNor.UserAttributes.clear('date_of_birth');";
		js += "  }";
		js += "};";

		js += "NorleNor.UserAttributes.setDateTime = function(key,value){";
		js += "  if(Object.prototype.toString.call(value) === '[object Date]'){";
		js += "      NorleNor.UserAttributes.__setDateTime(key,value.getTime());";
		js += "  } else {";
		js += "       NorleNor.UserAttributes.clear(key);";
		js += "  }";
		js += "};";

		js += "NorleNor.UserAttributes.setDate = function(key,value){";
		js += "  if(Object.prototype.toString.call(value) === '[object Date]'){";
		js += "    NorleNor.UserAttributes.__setDate(key,value.getTime());";
		js += "  } else {";
		js += "    NorleNor.UserAttributes.clear(key);";
		js += "  }";
		js += "};";

		// setNumber and setBoolean clear the key only for null; undefined or any other value is
		// passed to the bridge unchanged.
		js += "NorleNor.UserAttributes.setNumber = function(key,value){";
		js += "   if(Object.prototype.toString.call(value) === '[object Null]'){";
		js += "       NorleNor.UserAttributes.clear(key);";
		js += "   } else {";
		js += "        NorleNor.UserAttributes.__setNumber(key, value);";
		js += "  }";
		js += "};";

		js += "NorleNor.UserAttributes.setBoolean = function(key,value){";
		js += "   if(Object.prototype.toString.call(value) === '[object Null]'){";
		js += "       NorleNor.UserAttributes.clear(key);";
		js += "   } else {";
		js += "        NorleNor.UserAttributes.__setBoolean(key, value);";
		js += "  }";
		js += "};";

		// Insets are inlined as numeric literals when the script is built, e.g. safeAreaTop 24
		// yields top : 24.
		js += "NorleNor.View = {";
		js += "    safeAreaInsets: {";
		js += "       top : " + safeAreaTop + ",";
		js += "        bottom : " + safeAreaBottom + ",";
		js += "        left : " + safeAreaLeft + ",";
		js += "        right :" + safeAreaRight + ",";
		js += "    }";
		js += "};";

		// No callback is given, so the script's result is discarded.
		evaluateJavascript(js, null);

	}

	/**
	 * Tries the market: scheme first and falls back to the web store page for the same package id
	 * only if that attempt returns false.
	 */
	public static boolean openAppStore(Context context) {
		String appPackage = context.getPackageName();
		boolean requestSuccess = openUrl(context, "market://details?id=" + appPackage);
		if (!requestSuccess) {
			requestSuccess = openUrl(context, "https://play.google.com/store/apps/details?id=" + appPackage);
		}
		return requestSuccess;
	}

	/**
	 * Returns true once the view intent has been handed to the Activity with request code 100; a
	 * non-Activity context or a thrown exception, such as no app matching the URL, is logged and
	 * yields false.
	 */
	public static boolean openUrl(Context context, String url) {
		String errorMessage = null;
		try {
			Intent i = new Intent();
			i.setData(Uri.parse(url));
			i.setAction(Intent.ACTION_VIEW);
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(i, 100);
			} else {
				errorMessage = "context must be an Activity";
			}
		} catch (Exception e) {
			errorMessage = e.getMessage();
		}

		if (errorMessage != null) {
			logger.error("Unable to open url " + url + " : " + errorMessage);
			return false;
		}

		return true;
	}

	/**
	 * For an in-app template campaign every URL goes to openUrl. Otherwise URLs starting with http
	 * (https included) return false without opening anything, and any other scheme, e.g. mailto:a,
	 * goes to openUrl, whose result is returned.
	 */
	boolean handleUrlLoading(Context context, String url) {
		if (campaignBridge == null) {
			if (url.startsWith("http")) {
				return false;
			} else {
				return openUrl(context, url);
			}
		} else if (campaignBridge.getCampaignType().equals(Campaign.CampaignType.IN_APP_TEMPLATE)) {
			return openUrl(context, url);
		} else {
			if (url.startsWith("http")) {
				return false;
			} else {
				return openUrl(context, url);
			}
		}
	}
}
