/*
 * Builds a screen-sized image from the user's chosen emergency details, shows it, and puts it on
 * the lock screen. onCreate binds the buttons and then calls createWallpaper, which draws the text
 * that wallpaperText builds from the selection table, the user values and the shared preferences.
 * The image is kept in the wallpaper field. setLockScreenWallpaper reads that field, so it can
 * only run after createWallpaper has filled it. It runs straight away when the intent asks for it,
 * or later from btnSend. Back returns to MyHealth, and a touch handler swaps each button between
 * its normal and pressed background.
 */
package com.alririx.pillmanager.myhealth;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper3.GenrateimageHelper;
import com.alririx.pillmanager.entity.Genrateimageenity;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

import java.io.IOException;

/**
 * Draws the details ticked in Genrateimageselected as text on a screen-sized image, shows it and
 * sets it as the lock-screen wallpaper, so that emergency responders can read it.
 */
public class GenrateWallpaper extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener {
	TextView tvListTitle;
	Button btnBack, btnSend;
	ImageView ivWallpaper;
	GenrateWallpaper mActivity;
	/**
	 * The drawn image. It is null until onCreate calls createWallpaper, and setLockScreenWallpaper
	 * reads it.
	 */
	Bitmap wallpaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.genratewallpaper);
		mActivity = this;
		// This is paired with unRegisterBaseActivityReceiver in onDestroy, so the two calls must
		// stay matched over the activity's life.
		registerBaseActivityReceiver();
		// The widgets must be bound before the title styling and setImageBitmap below use them.
		mappingWidgets();
		UDF.SetTitlePostionNEffect(tvListTitle, btnBack, UDF.getTypeface(mActivity), btnBack, btnSend);
		wallpaper = createWallpaper();
		ivWallpaper.setImageBitmap(wallpaper);
		// With "imagemsg" the image goes onto the lock screen at once; without it, on Set.
		if (getIntent().getBooleanExtra("imagemsg", false)) {
			setLockScreenWallpaper();
		}
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSend = (Button) findViewById(R.id.btnSend);
		ivWallpaper = (ImageView) findViewById(R.id.ivWallpaper);
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSend.setOnTouchListener(this);
		// This must come after findViewById, because it sets the backgrounds of btnBack and
		// btnSend.
		SDcardTouseResource();
	}

	/**
	 * Light text on a dark red screen-sized image, below the lock screen's clock; moved up when
	 * the text would run past the bottom.
	 */
	private Bitmap createWallpaper() {
		DisplayMetrics lMetrics = getResources().getDisplayMetrics();
		int lWidth = lMetrics.widthPixels, lHeight = lMetrics.heightPixels;
		Bitmap lBitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
		Canvas lCanvas = new Canvas(lBitmap);
		lCanvas.drawColor(Color.rgb(139, 0, 0));
		TextPaint lPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lPaint.setColor(Color.WHITE);
		lPaint.setTypeface(UDF.getTypeface(mActivity));
		// Text size and margin both scale with screen width. On a 1080 by 1920 screen the text is
		// 54 px, the margin 72 px and the wrap width 936 px.
		lPaint.setTextSize(lWidth / 20f);
		int lMargin = lWidth / 15;
		// The layout wraps the text to the width inside both margins, with lines spaced at 1.1
		// times their height.
		StaticLayout lText = new StaticLayout(wallpaperText(), lPaint, lWidth - 2 * lMargin,
				Layout.Alignment.ALIGN_NORMAL, 1.1f, 0f, false);
		// The top edge sits a quarter of the way down unless the text would then pass the bottom
		// margin; in that case it is raised, but never above the margin. Example: height 1920,
		// margin 72, text 1500 tall gives min(480, 348) = 348, then max(72, 348) = 348.
		int lTop = Math.max(lMargin, Math.min(lHeight / 4, lHeight - lText.getHeight() - lMargin));
		lCanvas.translate(lMargin, lTop);
		lText.draw(lCanvas);
		return lBitmap;
	}

	/**
	 * One "name: value" paragraph for each selected row of generate_image_selection_list (ids 1
	 * to 9 as in Genrateimageselected); a detail with no value is left out.
	 */
	private String wallpaperText() {
		SharedPreferences lPref = UDF.getPreference(mActivity);
		// The heading always comes first, and each detail adds a blank line before its paragraph.
		// With nothing selected the image shows only the heading.
		StringBuilder lText = new StringBuilder(getString(R.string.text_wallpaper_heading));
		GenrateimageHelper lHelper = new GenrateimageHelper(mActivity);
		lHelper.open();
		for (Genrateimageenity lDetail : lHelper.retivegenrateimage()) {
			// A row counts only when its selected column is exactly the string TRUE.
			if (!"TRUE".equals(lDetail.getSelected())) {
				continue;
			}
			String lValue = "";
			// Any id outside 1 to 9 leaves the value empty, so that row is skipped below.
			switch (lDetail.getId()) {
			case 1:
				// The trim removes the joining space when either part is empty. If both names are
				// empty the value is empty and the detail is left out.
				lValue = (UserPrefernces.getUserValue("firstname", "", mActivity) + " "
						+ UserPrefernces.getUserValue("lastname", "", mActivity)).trim();
				break;
			case 2:
				lValue = UserPrefernces.getUserValue("userdateofbirth", "", mActivity);
				break;
			case 3:
				lValue = UserPrefernces.getUserValue("user_nhsnumber", "", mActivity);
				break;
			case 4:
				// The value is always one of two strings, so a selected donor detail always
				// appears.
				lValue = getString(lPref.getBoolean(MyChoice.MYCHOICECHECK, false) ? R.string.text_register_donor_progress
						: R.string.text_no_register_donor_progress);
				break;
			case 5:
				lValue = (lPref.getString(Emergency_Contact.EMERGENCYCONTACTNAME1, "") + " "
						+ lPref.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER1, "")).trim();
				break;
			case 6:
				lValue = (lPref.getString(Emergency_Contact.EMERGENCYCONTACTNAME2, "") + " "
						+ lPref.getString(Emergency_Contact.EMERGENCYCONTACTNUMBER2, "")).trim();
				break;
			case 7:
				lValue = lPref.getString(MyHealthMenuScreen.HEALTH_MYALLERGIES, "");
				break;
			case 8:
				// The medication list may be HTML (it also goes into the health-space e-mail).
				lValue = Html.fromHtml(UDF.loadMedicines(mActivity)).toString().trim();
				break;
			case 9:
				lValue = lPref.getString(MyHealthMenuScreen.HEALTH_MYmedicalcondition, "");
				break;
			}
			if (lValue.length() > 0) {
				lText.append("\n\n").append(lDetail.getName()).append(": ").append(lValue);
			}
		}
		// The helper is closed only after the loop has used every row it returned.
		lHelper.close();
		return lText.toString();
	}

	private void setLockScreenWallpaper() {
		try {
			WallpaperManager lManager = WallpaperManager.getInstance(mActivity);
			// Before Android 7 there is no separate lock-screen wallpaper, so the image becomes the
			// wallpaper.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// A null crop hint uses the whole image, true allows a backup, and FLAG_LOCK
				// changes only the lock-screen wallpaper.
				lManager.setBitmap(wallpaper, null, true, WallpaperManager.FLAG_LOCK);
			} else {
				lManager.setBitmap(wallpaper);
			}
			UDF.showDialog(getString(R.string.msg_wallpaper_set), mActivity);
		} catch (IOException e) {
			// When the wallpaper cannot be written, an error dialog is shown in place of the
			// success one.
			UDF.showDialog(getString(R.string.error_wallpaper_not_set), mActivity);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnSend) {
			setLockScreenWallpaper();
		}
	}

	/**
	 * The detail selection was closed on the way here, so Back goes to the health space.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(mActivity, MyHealth.class);
		// CLEAR_TOP returns to a MyHealth already in the task and removes the activities above it,
		// instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		UDF.setAnimation_L_R(mActivity);
	}

	private void SDcardTouseResource() {
		// Index 0 of each array is the normal image and index 1 the pressed one; onTouch relies on
		// this order.
		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSend.setBackgroundDrawable(NextDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any view other than btnSend is handled as Back.
		Drawable[] lImages = v == btnSend ? NextDrawablearr : backDrawablearr;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(lImages[1]);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(lImages[0]);
		}
		// Returning false leaves the event unconsumed, so onClick still runs after the background
		// change.
		return false;
	}
}
