/*
 * Edits the text of a single note and stores it through NoteHelper. In add mode, onCreate inserts
 * an empty placeholder row straight away and keeps the id it returns in noteId; in edit mode the
 * id comes from the Note passed as a parcelable extra. Save writes the text, a title taken from
 * the first 30 characters and a timestamp to row noteId, or deletes that row when the text is
 * blank. Back and the system back key share one click path, which asks whether to save when the
 * text watcher has recorded a change. LinedEditText is a nested EditText that draws a rule under
 * each line of text.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.NoteHelper;
import com.alririx.pillmanager.entity.Note;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

public class NoteEditor extends AppBaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Values for the ACTION extra. Without that extra, action stays 0, so neither branch in
	 * onCreate runs and note stays null until Save creates one.
	 */
	public final static int ACTION_ADD = 1;
	public final static int ACTION_EDIT = 2;
	public final static String ACTION = "action";

	EditText mText;
	Activity mActivity;
	Button btnBack, btnSave;
	Note note;
	private int action;
	/**
	 * Set on every edit by textWatcher and cleared at the end of onCreate.
	 */
	private boolean isChanged = false;
	long noteId;

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			isChanged = true;

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_editor);
		mActivity = NoteEditor.this;
		mappingWidgets();
		registerBaseActivityReceiver();
		// One pixel of extra spacing plus a 1.3 multiplier, giving the line height that
		// LinedEditText rules under.
		mText.setLineSpacing(1, 1.3f);

		if (getIntent().hasExtra(ACTION))
			action = getIntent().getIntExtra(ACTION, ACTION_ADD);

		if (action == ACTION_EDIT) {
			if (getIntent().hasExtra("note")) {

				note = getIntent().getParcelableExtra("note");

				if (note != null) {
					// The id is stored as a String and parsed here, so a non-numeric id would
					// throw NumberFormatException.
					noteId = Long.parseLong(note.getId());
					mText.setText(note.getNote());

				} else
					note = new Note();
			} else
				note = new Note();

		} else if (action == ACTION_ADD) {

			// Placeholder row: empty text and title, id "0", sync "N" and both dates set to now.
			// The row id returned by addNote becomes noteId for every later update or delete.
			note = new Note();
			note.setNote("");
			note.setTitle("");
			String currentDate = new java.text.SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
			note.setLastUpdateDate(currentDate);
			note.setCreatedDate(currentDate);
			NoteHelper databaseHelper = new NoteHelper(mActivity);
			databaseHelper.open();
			note.setId("0");
			note.setSync("N");
			noteId = databaseHelper.addNote(note);
			databaseHelper.close();

		}
		// Loading an existing note through setText fires the watcher, so the flag is cleared here
		// to count only the user's own edits.
		isChanged = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	private void mappingWidgets() {
		mText = (EditText) findViewById(R.id.note);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSave.setOnTouchListener(this);
		btnBack.setOnTouchListener(this);
		SDcardTouseResource();
		mText.addTextChangedListener(textWatcher);
	}

	@Override
	public void onBackPressed() {

		// Routes the system back key through btnBack, so the unsaved-change prompt also applies to
		// it.
		btnBack.performClick();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			if (isChanged) {

				showDialogokandcancel(
						getString(R.string.msg_press_ok_to_save_changes),
						mActivity);

			} else {
				// An unchanged but blank note has its row deleted, so an empty placeholder is not
				// left behind; this happens in edit mode too.
				if (mText.getText().toString().trim().length() == 0) {
					NoteHelper databaseHelper = new NoteHelper(mActivity);
					databaseHelper.open();
					databaseHelper.deleteNote(String.valueOf(noteId));
					databaseHelper.close();

				}
				finish();
				UDF.setAnimation_T_B(mActivity);
			}

		} else if (v == btnSave) {
	        UDF.trackEvent(Tags.appCatagory.SETTINGS,Tags.appAction.ADD_NEW_NOTE,mActivity);
			if (mText.getText().toString().trim().length() != 0) {
				String note_text = mText.getText().toString();

				int len = mText.getText().length();

				// Title is the first 30 characters, cut back to the last whole word
				String title = note_text.substring(0, Math.min(30, len));
				// For example, "Take two tablets every morning with water" has exactly "Take two
				// tablets every morning" as its first 30 characters; the last space is at index
				// 22, so the title becomes "Take two tablets every". With no space after index 0,
				// all 30 characters are kept.
				if (len > 30) {
					int lastSpace = title.lastIndexOf(' ');

					if (lastSpace > 0) {
						title = title.substring(0, lastSpace);
					}

				}

				if (note == null)
					note = new Note();
				String currentDate = new java.text.SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss")
						.format(new java.util.Date());
				note.setNote(mText.getText().toString());
				note.setTitle(title);
				note.setLastUpdateDate(currentDate);
				// Updates set sync to "U", whereas the insert in onCreate used "N".
				note.setSync("U");
				NoteHelper databaseHelper = new NoteHelper(mActivity);
				databaseHelper.open();

				// The update uses noteId rather than note.getId(), because a new note's object
				// still holds the placeholder id "0".
				databaseHelper
						.updateNote(note, String.valueOf(noteId));
				databaseHelper.close();
				if (action == ACTION_ADD)
					UDF.showToast(mActivity, this.getString(R.string.msg_note_added));
				else
					UDF.showToast(mActivity, this.getString(R.string.msg_note_updated));

				finish();
				UDF.setAnimation_T_B(mActivity);
			} else {
				// Saving blank text deletes the row whether the note was being added or edited.
				NoteHelper databaseHelper = new NoteHelper(mActivity);
				databaseHelper.open();
				databaseHelper.deleteNote(String.valueOf(noteId));

				databaseHelper.close();
				finish();
				UDF.setAnimation_T_B(mActivity);
			}

		}

	}

	/**
	 * OK goes through btnSave.performClick, so the same blank-text deletion and title rules apply
	 * as for a direct save.
	 */
	public void showDialogokandcancel(String message, final Activity activity) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.r_okcanceldialogview);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText(activity.getString(R.string.app_name));
		title.setTypeface(UDF.getTypeface(activity));

		TextView txt_msg = (TextView) dialog.findViewById(R.id.dialog_message);
		txt_msg.setText(message);
		txt_msg.setTypeface(UDF.getTypeface(activity));
		Button btn_okbtn = (Button) dialog.findViewById(R.id.ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
		btn_okbtn.setText(getString(R.string.label_ok));
		btn_okbtn.setTypeface(UDF.getTypeface(activity));
		btn_cancel.setTypeface(UDF.getTypeface(activity));
		btn_cancel.setText(getString(R.string.label_cancel));
		// Cancel discards the changes; only a new note's placeholder row is deleted.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NoteHelper databaseHelper = new NoteHelper(mActivity);
				databaseHelper.open();
				if (action == ACTION_ADD)
					databaseHelper.deleteNote(String.valueOf(noteId));

				databaseHelper.close();
				finish();
				UDF.setAnimation_T_B(mActivity);

			}
		});
		btn_okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				btnSave.performClick();

			}
		});

		dialog.show();

	}

	/**
	 * Index 0 holds the normal drawable and index 1 the pressed one; this must run before onTouch
	 * swaps between them.
	 */
	private void SDcardTouseResource() {

		NextDrawablearr[0] = UDF.getDynamicDrawable("nextactive", this);
		NextDrawablearr[1] = UDF.getDynamicDrawable("nexthover", this);

		backDrawablearr[0] = UDF.getDynamicDrawable("backactive", this);
		backDrawablearr[1] = UDF.getDynamicDrawable("backhover", this);

		btnBack.setBackgroundDrawable(backDrawablearr[0]);
		btnSave.setBackgroundDrawable(NextDrawablearr[0]);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnSave) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnSave.setBackgroundDrawable(NextDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnSave.setBackgroundDrawable(NextDrawablearr[0]);
			}
		} else if (v == btnBack) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
			}
		}

		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// background swap.
		return false;
	}

	/**
	 * The rule colour is set once in the constructor; the lines are drawn in onDraw.
	 */
	public static class LinedEditText extends EditText {
		private Rect mRect;
		private Paint mPaint;

		// we need this constructor for LayoutInflater
		public LinedEditText(Context context, AttributeSet attrs) {
			super(context, attrs);

			mRect = new Rect();
			mPaint = new Paint();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.parseColor("#E0E0E0"));

		}

		@Override
		public void setLineSpacing(float add, float mult) {
			super.setLineSpacing(add, mult);

		}

		@Override
		protected void onDraw(Canvas canvas) {
			int count = getLineCount();
			int i = 0;
			Rect r = mRect;
			Paint paint = mPaint;

			for (i = 0; i < count; i++) {
				// getLineBounds fills r with the line's horizontal extent and returns its
				// baseline; the rule is drawn 4 px below that baseline. Only lines that exist are
				// ruled, so empty space below the last line has none.
				int baseline = getLineBounds(i, r);
				canvas.drawLine(r.left, baseline + 4, r.right, baseline + 4,
						paint);

			}

			// The rules are drawn before the text, so the text paints over them.
			super.onDraw(canvas);
		}
	}
}
