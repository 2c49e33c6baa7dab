/*
 * Edits one comment and returns it to the calling activity. Text passed in under COMMENT fills the
 * field at start. Save returns the trimmed text under the same key with RESULT_OK, while Back or
 * the system back key returns RESULT_CANCELED.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.util.UDF;

public class Comments extends AppBaseActivity implements View.OnClickListener {
	Button btnBack,btnSave;
	Activity mActivity;
	EditText etComment;
	public static final String COMMENT="comment";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		registerBaseActivityReceiver();

		mActivity = this;
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnBack = (Button) findViewById(R.id.btnBack);
		etComment = (EditText) findViewById(R.id.etComment);
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		if(getIntent().hasExtra(COMMENT))
			etComment.setText(getIntent().getStringExtra(COMMENT));
		
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();

		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnSave){
			Intent intent=new Intent();
			// The text is trimmed, so input that is only whitespace comes back as an empty string.
			intent.putExtra(Comments.COMMENT, etComment.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			UDF.setAnimation(mActivity);
		}else if(v==btnBack){
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, because a result set after
		// finishing is not delivered to the caller.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
		UDF.setAnimation(mActivity);
	}

}
