/*
 * Picks one message from a parsed list of Upgrade entries and shows it either as a native prompt
 * or as a full-screen web page. showDialog walks the list in order, skips entries already seen or
 * switched off by the caller's flags, and stops at the first one it shows. The last shown version
 * is kept in shared preferences, so info messages appear only once per version. The web variant
 * keeps its dialog and web view in static fields, which WebClientClass uses to close the dialog
 * when a link is followed or a page asks to be dismissed.
 */
package com.alririx.pillmanager.appconfig;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.entity.Upgrade;

import java.util.ArrayList;

public class UpdateDialog {
	private static final String UPGRADE_VERSION = "UpgradeVersion";
	/**
	 * Static so the web client can dismiss it; each call to showWebviewDialog replaces it, so only
	 * the newest dialog is reachable here.
	 */
	static Dialog webViewDialog;
	static WebView wvUpdate;

	public static void showDialog(Activity activity, ArrayList<Upgrade> UpdateArraylist, boolean isInfo, boolean isSoft, boolean isForce, UpdateDialogOption updateDialogOption) {
		for (int i = 0; i < UpdateArraylist.size(); i++) {
			String UpgradeVersion = getUpgradeVersion(activity);
			Upgrade upgrade = UpdateArraylist.get(i);
			// An entry qualifies only if its version is non-empty and differs, ignoring case, from
			// the stored one; when nothing is stored, the stored value reads as "0".
			if (upgrade != null && upgrade.getMessageversion() != null && !upgrade.getMessageversion().equalsIgnoreCase("") && !upgrade.getMessageversion().equalsIgnoreCase(UpgradeVersion)) {
				// The style picks the dialog kind and the type picks the alert level; a type whose
				// flag is false is passed over and the loop moves on to the next entry.
				if (upgrade.getMessagestyle().equalsIgnoreCase("text")) {
					if (upgrade.getMessagetype() != null && upgrade.getMessagetype().equalsIgnoreCase("info") && isInfo) {
						showAppConfigDialog(activity, upgrade, AppConfigurationDialog.INFO, updateDialogOption);
						// Only info messages record their version; soft and force entries are
						// shown again on every call while their version differs from the stored
						// one.
						setUpgradeVersion(upgrade.getMessageversion(), activity);
						break;
					}else if (upgrade.getMessagetype() != null && upgrade.getMessagetype().equalsIgnoreCase("soft") && isSoft) {
						showAppConfigDialog(activity, upgrade, AppConfigurationDialog.SOFT, updateDialogOption);
						break;
					}else if (upgrade.getMessagetype() != null && upgrade.getMessagetype().equalsIgnoreCase("force") && isForce) {
						showAppConfigDialog(activity, upgrade, AppConfigurationDialog.FORCE, updateDialogOption);
						break;
					}
				}else if (upgrade.getMessagestyle().equalsIgnoreCase("html")) {
					if (upgrade.getMessagetype() != null && upgrade.getMessagetype().equalsIgnoreCase("info") && isInfo) {
						showWebviewDialog(activity, upgrade, AppConfigurationDialog.INFO);
						setUpgradeVersion(upgrade.getMessageversion(), activity);
						break;
					}else if (upgrade.getMessagetype() != null && upgrade.getMessagetype().equalsIgnoreCase("soft") && isSoft) {
						showWebviewDialog(activity, upgrade, AppConfigurationDialog.SOFT);
						break;
					}else if (upgrade.getMessagetype() != null && upgrade.getMessagetype().equalsIgnoreCase("force") && isForce) {
						showWebviewDialog(activity, upgrade, AppConfigurationDialog.FORCE);
						break;
					}
				}
			}
		}
	}


	/**
	 * Returns "0" when nothing has been saved yet.
	 */
	public static String getUpgradeVersion(Context context) {
		SharedPreferences appPreferences = context.getSharedPreferences(UPGRADE_VERSION, Context.MODE_PRIVATE);
		return appPreferences.getString("upgrade_version", "0");
	}


	/**
	 * commit writes synchronously, so the version is stored before the next check reads it.
	 */
	public static void setUpgradeVersion(String date, Context context) {
		SharedPreferences appPreferences = context.getSharedPreferences(UPGRADE_VERSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = appPreferences.edit();
		edit.putString("upgrade_version", date);
		edit.commit();
	}


	/**
	 * Builds a native prompt from the entry's texts and the caller's styling, then shows it;
	 * updateDialogOption is read without a null check, so callers pass a built option, as
	 * AppConfigUpdate does.
	 */
	public static void showAppConfigDialog(final Activity activity, final Upgrade upgrade, final int alertType, UpdateDialogOption updateDialogOption) {
		if (activity != null) {
			AppConfigurationDialog appConfigurationDialog = new AppConfigurationDialog(activity, alertType);

			// Back presses and outside taps are blocked, so the buttons are the only way out.
			appConfigurationDialog.setCancelable(false);
			appConfigurationDialog.setCanceledOnTouchOutside(false);
			if (!appConfigurationDialog.isShowing()) {
				appConfigurationDialog.setDialogBackGroundColor(updateDialogOption.getDialogBackGroundColor())
						.setCustomImage(updateDialogOption.getUpdateLogo())
						.setCustomTitleText(updateDialogOption.getTitle())
						.setMesasageVersionText(updateDialogOption.getMessageVersionText())
						.setUpdateButtonText(upgrade.getPositivebutton())
						.setUpdateButtonText(upgrade.getPositivebutton())
						.setUpdateLaterButtonText(upgrade.getDismissbutton())
						.setMessage(upgrade.getMessage())
						.setTextColors(updateDialogOption)
						.setConfirmClickListener(new AppConfigurationDialog.OnConfigClickListener() {
							@Override
							public void onClick(AppConfigurationDialog appConfigurationDialog) {
								// With no URL, the confirm button does nothing; otherwise the link
								// opens in an outside app, and a force prompt stays open behind
								// it.
								if (upgrade.getUrl() != null && !upgrade.getUrl().equalsIgnoreCase("")) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getUrl()));
									activity.startActivity(intent);
									if (alertType!= AppConfigurationDialog.FORCE ) {
										appConfigurationDialog.dismiss();
									}
								}
							}
						})
				.setCancelClickListener(new AppConfigurationDialog.OnConfigClickListener() {
					@Override
					public void onClick(AppConfigurationDialog appConfigurationDialog) {
						appConfigurationDialog.dismiss();
					}
				}).show();


				// The later button's visibility is set after show(): it is visible for info and
				// soft and hidden for force, leaving only the update button.
				if (alertType == AppConfigurationDialog.INFO) {
					appConfigurationDialog.showCancelButton(true);
				}else if (alertType == AppConfigurationDialog.SOFT) {
					appConfigurationDialog.showCancelButton(true);
				}else {
					appConfigurationDialog.showCancelButton(false);
				}
			}
		}
	}


	/**
	 * Shows the entry as a full-screen web page over a transparent window; back presses and
	 * outside taps are blocked.
	 */
	public static void showWebviewDialog(final Context context, final Upgrade upgrade, final int alertType) {
		if (context != null) {
			webViewDialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
			webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rootView = mInflater.inflate(R.layout.update_web_dialog, null, false);
			webViewDialog.setContentView(rootView);
			webViewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			webViewDialog.setCancelable(false);
			webViewDialog.setCanceledOnTouchOutside(false);

			wvUpdate = rootView.findViewById(R.id.wvUpdate);
			wvUpdate.getSettings().setJavaScriptEnabled(true);
			final ProgressDialog progressDialog = new ProgressDialog(context);
			// Each web dialog gets a new progress dialog, which the client shows and hides as
			// pages load.
			wvUpdate.setWebViewClient(new WebClientClass(context, progressDialog, alertType));

			if (webViewDialog != null && !webViewDialog.isShowing()) {
				webViewDialog.show();
				// A non-empty message URL is loaded from the network; otherwise the entry's
				// message is rendered as inline HTML.
				if (!upgrade.getMessageurl().equalsIgnoreCase("")) {
					wvUpdate.loadUrl(upgrade.getMessageurl());
				}else{
					wvUpdate.loadData(upgrade.getMessage(), "text/html","UTF-8");
				}
			}
		}
	}


	/**
	 * Routes link taps out of the web dialog and closes the dialog on request, except for force
	 * messages.
	 */
	public static class WebClientClass extends WebViewClient {

		ProgressDialog progressDialog;
		Context context;
		Upgrade upgrade;
		int alertType;

		public WebClientClass(Context context, ProgressDialog progressDialog, int alertType) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.alertType = alertType;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url!=null && !url.equalsIgnoreCase("")) {
				if (url != null && url.startsWith("mailto:")) {
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
					context.startActivity(i);
					return true;
				} else if (url != null && url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					context.startActivity(intent);
					return true;
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
					if (alertType != AppConfigurationDialog.FORCE) {
						if (webViewDialog!= null && webViewDialog.isShowing()) {
							webViewDialog.dismiss();
						}
					}
					return true;
				}
			}
			return false;
		}




		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}


		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (url.contains("#dismiss")) {
				if (alertType != AppConfigurationDialog.FORCE) {
					if (webViewDialog!= null && webViewDialog.isShowing()) {
						webViewDialog.dismiss();
					}
				}
			}
		}
	}
}
