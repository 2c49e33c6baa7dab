/*
 * A base screen that looks up the notes, about, terms, help and feedback rows of the More settings
 * layout.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;

public class More extends AppBaseActivity{
	protected Activity mActivity;
	RelativeLayout rlTermsAndConditions,rlAboutUs,rlHelp,rlSendFeedback;
	LinearLayout rlNotes;
	boolean isCaptured=false;


	/**
	 * Only looks views up in the current layout, so a subclass must first set a layout containing
	 * these ids, or the fields stay null.
	 */
	protected void mappingWidgets() {
		rlNotes = (LinearLayout) findViewById(R.id.rlNotes);
		rlAboutUs = (RelativeLayout) findViewById(R.id.rlAboutUs);
		rlTermsAndConditions = (RelativeLayout) findViewById(R.id.rlTermsAndConditions);
		rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);
		rlSendFeedback = (RelativeLayout) findViewById(R.id.rlSendFeedback);
	}
}
