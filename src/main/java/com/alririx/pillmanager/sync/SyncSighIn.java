/*
 * A sign-in screen for synchronization that takes an email and password, checks them, and then
 * runs either a login or a forgot-password request in the background. On a successful login it
 * saves the credentials and opens the sync process screen. onResume sets up the screen from stored
 * flags: it shows a help screen or adjusts the buttons, then fills in the fields. Sign-in taps go
 * through Comparevalue and then AsyncLoginClass, whose numeric response code picks what happens
 * next. Create-account first requires stored personal details; if any are missing, a dialog routes
 * the user to UserDetails.
 */
package com.alririx.pillmanager.sync;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.background.HTTPClient;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.commanuse.HelpScreen;
import com.alririx.pillmanager.entity.Createaccountentity;
import com.alririx.pillmanager.settings.UserDetails;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;
import com.alririx.pillmanager.util.UserPrefernces;

public class SyncSighIn extends AppBaseActivity implements View.OnClickListener, View.OnTouchListener 
{
	EditText Etsyncusername;
	EditText Etsyncuserpassword;
	CheckBox Chksyncremember;
	Button Btnsyncsignin;
	
	SyncSighIn mActivity;
	
	Button btn_createnewaccount;

	/**
	 * Loaded once in onCreate and reused by onResume and LoginSucessfully, so it stays null until
	 * onCreate has run.
	 */
	SharedPreferences preferences = null;
	
	Button BtnsyncBack;
	TextView txt_login_screen,txt_forgot_password,txt_change_password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.syncsignin);
		
		// Must be assigned before getPreference and mappingWidgets, because both use mActivity.
		mActivity = this;
		UDF.trackScreenName(Tags.TrackScreen.SYNCHRONIZATION_SIGN_IN_SCREEN, SyncSighIn.this);
		preferences = UDF.getPreference(mActivity);
		
		mappingWidgets();
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
	}

	@Override
	protected void onResume() 
	{		
		super.onResume();
		
		// The help flag defaults to true, so a missing value opens the help screen and skips the
		// button setup below on that pass; the field prefill further down still runs.
		if(UDF.getPreference(mActivity).getBoolean("SynchronizationHelp", true))
		{
			Intent intent = new Intent(mActivity, HelpScreen.class);
			intent.putExtra("classname", "Synchronization");
			startActivity(intent);
			UDF.setAnimation_B_T(mActivity);
		}
		else
		{
			// When FirstTimeSync is set, the sign-in button gets wrap-content params with weight 0
			// and create-account is hidden; otherwise the username field is made editable.
			if(preferences.getBoolean("FirstTimeSync", false))
			{
				LinearLayout.LayoutParams vp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.0f);
				Btnsyncsignin.setLayoutParams(vp);
				btn_createnewaccount.setVisibility(View.GONE);
			}
			else
			{
				Etsyncusername.setClickable(true);
				Etsyncusername.setEnabled(true);
			}
		}
		
		// A saved sync username takes priority; if it is empty, the field falls back to the
		// profile email.
		if(preferences.getString(Tags.NEWUSERNAME, "").length()>0)
		{
			Etsyncusername.setText(preferences.getString(Tags.NEWUSERNAME, ""));
		} 
		else 
		{
			Etsyncusername.setText(UserPrefernces.getUserValue("email","",mActivity));
		}
		
		// A non-empty saved password exists only when remember was checked at the last successful
		// sign-in, so the checkbox state is restored from it.
		if(preferences.getString(Tags.NEWPASSWORD, "").length()>0)
		{
			Chksyncremember.setChecked(true);
			Etsyncuserpassword.setText(preferences.getString(Tags.NEWPASSWORD, ""));
		}
		else
		{
			Chksyncremember.setChecked(false);
			Etsyncuserpassword.setHint(getString(R.string.hint_syncuserpassword));
		}
	}

	@Override
	protected void onDestroy() 
	{
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	private void mappingWidgets()
	{
		txt_login_screen = (TextView) findViewById(R.id.txt_login_screen);
		txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);
		txt_change_password = (TextView) findViewById(R.id.txt_change_password);
		
		Etsyncusername = (EditText) findViewById(R.id.etsyncusername);
		
		Etsyncuserpassword = (EditText) findViewById(R.id.etsyncuserpassword);
		Chksyncremember    = (CheckBox) findViewById(R.id.chksyncremember);
		Btnsyncsignin      = (Button) findViewById(R.id.btnsyncsighin);
		BtnsyncBack        = (Button) findViewById(R.id.btnsyncBack);
		
		btn_createnewaccount = (Button) findViewById(R.id.btn_createnewaccount);
		
		BtnsyncBack.setOnClickListener(this);
		Btnsyncsignin.setOnClickListener(this);
		btn_createnewaccount.setOnClickListener(this);
		
		// Only back and sign-in swap images on touch; create-account has a click listener only.
		BtnsyncBack.setOnTouchListener(this);
		Btnsyncsignin.setOnTouchListener(this);
		
		Typeface typeface = UDF.getTypeface(mActivity); 
		txt_change_password.setTypeface(typeface);
		txt_forgot_password.setTypeface(typeface);
		txt_login_screen.setTypeface(typeface);
		
		txt_change_password.setOnClickListener(mActivity);
		txt_login_screen.setOnClickListener(mActivity);
		txt_forgot_password.setOnClickListener(mActivity);
		
		// Must run after the buttons are looked up, because it sets their backgrounds.
		SDcardTouseResource();
	}

	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
		// The transition is applied after finish, so it animates this screen's exit.
		UDF.setAnimation_T_B(SyncSighIn.this);
	}	
	
	@Override
	public void onClick(View v) 
	{
		if (BtnsyncBack == v) 
		{
			onBackPressed();
		} 
		else if (btn_createnewaccount == v)
		{
			// Despite the name, this is true when at least one field is empty; the null default
			// makes a missing key count as empty.
			boolean isPreviousDetailAvailable = TextUtils.isEmpty(UserPrefernces.getUserValue("email", null,mActivity)) 
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("firstname", null,mActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("lastname", null,mActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("user_address_1", null,mActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("userdateofbirth", null,mActivity))
					|| TextUtils.isEmpty(UserPrefernces.getUserValue("telephonenumber", null,mActivity));
			
			// With any detail missing, the local showDialog is used, whose OK button opens
			// UserDetails.
			if(isPreviousDetailAvailable)
			{
				showDialog(getResources().getString(R.string.please_complete_personal_detail_synctime), mActivity);
			}
			else
			{
				Intent intent = new Intent(SyncSighIn.this,SyncNewAccount.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The change-password link opens the same screen with CheckType true instead.
				intent.putExtra("CheckType", false);
				UDF.setAnimation(mActivity);
				startActivity(intent);
			}
		}
		else if (Btnsyncsignin == v) 
		{
			if (Comparevalue()) 
			{
				Createaccountentity entity = new Createaccountentity();
				entity.SetUsername(Etsyncusername.getText().toString());
				entity.SetUserpassword(Etsyncuserpassword.getText().toString());
				// The third argument true selects the login request in doInBackground.
				AsyncLoginClass loginClass=new AsyncLoginClass(mActivity, entity, true);
				loginClass.execute(0);
			}
		}
		else if (txt_change_password == v) 
		{ 
			Intent intent = new Intent(SyncSighIn.this, SyncNewAccount.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("CheckType", true);
			UDF.setAnimation(mActivity);
			startActivity(intent);
		}
		else if(txt_forgot_password == v)
		{	
			UDF.trackScreenName(Tags.TrackScreen.SYNCHRONIZATION_FORGOT_PASSWORD_SCREEN,SyncSighIn.this);
			
			// Forgot-password needs only a non-empty, valid email; the password field is ignored.
			if (TextUtils.isEmpty(Etsyncusername.getText().toString())) 
			{
				UDF.showDialog(getString(R.string.enter_syncusername),mActivity);
				Etsyncusername.selectAll();
				Etsyncusername.requestFocus();
			}
			else if (!UDF.checkEmailId(Etsyncusername.getText().toString().trim())) 
			{
				UDF.showDialog(getString(R.string.error_enter_valid_email),mActivity);
				Etsyncusername.selectAll();
				Etsyncusername.requestFocus();
			}
			else
			{
				Createaccountentity entity = new Createaccountentity();
				entity.SetUsername(Etsyncusername.getText().toString());
				// Passing false makes the task call ForgotPasswordAccount instead of login.
				AsyncLoginClass loginClass=new AsyncLoginClass(mActivity, entity, false);
				loginClass.execute(0);
			}
		}
	}

	/**
	 * Checks run in order: empty email, email format, then empty password. The first failure shows
	 * one dialog, focuses the field and returns false; true means all three passed. The format
	 * check trims the text, but the untrimmed text is what gets sent.
	 */
	private boolean Comparevalue() 
	{
		boolean _return = true;
		if (TextUtils.isEmpty(Etsyncusername.getText().toString())) 
		{
			UDF.showDialog(getString(R.string.error_enter_email),mActivity);
			Etsyncusername.selectAll();
			Etsyncusername.requestFocus();
			_return = false;
		} 
		else if (!UDF.checkEmailId(Etsyncusername.getText().toString().trim())) 
		{
			UDF.showDialog(getString(R.string.error_enter_valid_email),mActivity);
			Etsyncusername.selectAll();
			Etsyncusername.requestFocus();
			_return = false;
		} 
		else if (TextUtils.isEmpty(Etsyncuserpassword.getText().toString())) 
		{
			UDF.showDialog(getString(R.string.enter_syncpassword),mActivity);
			Etsyncusername.selectAll();
			Etsyncuserpassword.selectAll();
			Etsyncuserpassword.requestFocus();
			_return = false;
		}
		return _return;
	}
	
	public void LoginSucessfully()
	{
		SharedPreferences.Editor editor = (SharedPreferences.Editor) preferences.edit();
		
		// The username is always saved; the password is saved only when remember is checked,
		// otherwise it is cleared to an empty string, which onResume reads as unchecked.
		editor.putString(Tags.NEWUSERNAME, Etsyncusername.getText().toString());
		
		if (Chksyncremember.isChecked()) 
		{
			editor.putString(Tags.NEWPASSWORD,Etsyncuserpassword.getText().toString());
		} 
		else
		{
			editor.putString(Tags.NEWPASSWORD, "");
		}		
		editor.commit();
		
		// Rebuilt from the fields rather than reusing the task's entity; it is passed as the
		// "MyClass" extra, so Createaccountentity must be Serializable or Parcelable for putExtra.
		Createaccountentity entity = new Createaccountentity();
		entity.SetUsername(Etsyncusername.getText().toString());
		entity.SetUserpassword(Etsyncuserpassword.getText().toString());
		// Finishing here means Back from Syncprocess does not return to this screen.
		finish();
		Intent intent = new Intent(SyncSighIn.this,Syncprocess.class);
		intent.putExtra("MyClass", entity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		UDF.setAnimation(mActivity);
    }
	
	private void SDcardTouseResource()
	{
		// Index 0 holds the normal image and index 1 the pressed image for each button; onTouch
		// switches between them.
		NextDrawablearr[0] = UDF.getDynamicDrawable("signinactive", mActivity);
		NextDrawablearr[1] = UDF.getDynamicDrawable("signinhover", mActivity);
		
		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", mActivity);
	
		BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
		Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (v == Btnsyncsignin) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP)
				Btnsyncsignin.setBackgroundDrawable(NextDrawablearr[0]);
		} else if (v == BtnsyncBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				BtnsyncBack.setBackgroundDrawable(backDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP)
				BtnsyncBack.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false leaves the event unconsumed, so onClick still fires after the image
		// swap.
		return false;
	}

	/**
	 * Unlike UDF.showDialog, the OK button here also opens UserDetails with flag 1 before
	 * dismissing.
	 */
	public void showDialog(String message,final Activity activity){
		final Dialog lDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		
		TextView tv = (TextView) lDialog.findViewById(R.id.dialog_title);
		tv.setText(activity.getString(R.string.app_name));
		tv.setTypeface(UDF.getTypeface(activity));
		
		TextView text=(TextView) lDialog.findViewById(R.id.dialog_message);
		text.setText(message);
		text.setTypeface(UDF.getTypeface(activity));
		
		Button btn_ok = (Button) lDialog.findViewById(R.id.ok);
		btn_ok.setTypeface(UDF.getTypeface(activity));
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent=new Intent(activity,UserDetails.class);
				intent.putExtra("flag",1);
				startActivity(intent);
				UDF.setAnimation_B_T(activity);
				
				lDialog.dismiss();
			}
		});
		
		lDialog.show();
	}

	/**
	 * call Async To Login Class.
	 */
	private class AsyncLoginClass extends AsyncTask<Integer, Integer, Void> 
	{
		Createaccountentity accountentity;
		private Context context;
		/**
		 * Response codes: 1 means success, 2 means rejected, 3 means server error and 4 means no
		 * internet; any other value shows nothing.
		 */
		int reponse;
		boolean checktype;
		ProgressDialog PD;

		public AsyncLoginClass(Context context,Createaccountentity entity, boolean checktype)
		{
			this.context = context;
			this.accountentity = entity;
			this.checktype = checktype;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Shown on the UI thread before the request starts and dismissed first in
			// onPostExecute.
			PD = ProgressDialog.show(context, "", getString(R.string.progressLoading));
		}
 
		@Override
		protected Void doInBackground(Integer... integers)
		{
			if (checktype) 
			{
				// doInBackground only stores the code; all UI work waits for onPostExecute on the
				// main thread.
				reponse = HTTPClient.login(context,accountentity);
			} 
			else
			{
				reponse = HTTPClient.ForgotPasswordAccount(context,accountentity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			PD.dismiss();
			if (reponse == 1)
			{
				if (checktype) 
				{
					UDF.trackEvent(Tags.appCatagory.SYNCHRONISE, Tags.appAction.SIGNIN_USER_ACCOUNT,mActivity);
					// Success on the login path saves the credentials and moves to Syncprocess,
					// reading the fields again rather than this entity.
					LoginSucessfully();
				} 
				else
				{
					UDF.trackEvent(Tags.appCatagory.SYNCHRONISE, Tags.appAction.FORGOT_PASSWORD,mActivity);
					// Success on the forgot-password path only informs the user and stays on this
					// screen.
					UDF.showDialog(getString(R.string.msg_password_send),mActivity);
				}
			} 
			else if (reponse == 2) 
			{
				// For code 2, the entity's error message is shown if it is non-empty; otherwise a
				// generic wrong-credentials message is shown.
				if (accountentity.getErrormsg() != null && accountentity.getErrormsg().length() > 0)
				{
					UDF.showDialog(accountentity.getErrormsg(), mActivity);
				} 
				else 
				{
					UDF.showDialog(getString(R.string.Plz_enter_correct_user_password),mActivity);
				}
			} 
			else if (reponse == 4)
			{
				UDF.showDialog(getString(R.string.error_internetnotavailable),mActivity);
			} 
			else if (reponse == 3)
			{
				UDF.showDialog(getString(R.string.msg_Server_Error),mActivity);
			}
		}
	}
}
