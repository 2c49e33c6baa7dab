/*
 * Lists the user's saved notes and switches between a normal browsing mode and a delete mode on
 * the same ListView. onResume reloads arrNotes from NoteHelper every time the screen is shown, so
 * edits made in NoteEditor appear on return; NoteAdapter renders titles whose rows open the
 * editor. Pressing delete swaps in NoteDeleteAdapter, which collects ticked note ids into
 * arrSelectedNotes. Confirming deletes those ids from the database, and confirming or cancelling
 * both restart this activity to get back to the normal list.
 */
package com.alririx.pillmanager.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.databasehelper.NoteHelper;
import com.alririx.pillmanager.entity.Note;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.util.ArrayList;

public class NoteList extends AppBaseActivity implements View.OnClickListener,View.OnTouchListener{
	
	ListView lvNotes;
	
	/**
	 * Replaced wholesale by loadNotes; both adapters read this field on every call rather than
	 * keeping their own copy, so after notifyDataSetChanged they see the newly loaded list.
	 */
	ArrayList<Note> arrNotes;
	
	NoteAdapter adapter;
	
	Button btnAdd,btnBack,btnDelete,btnDoneDeletion,btnCancelDeletion;
	
	View footer;
	
	/**
	 * Ids of the notes ticked in delete mode, stored as strings. It stays null until
	 * NoteDeleteAdapter is first built, which is why the done-deletion branch checks for null as
	 * well as empty.
	 */
	private ArrayList<String> arrSelectedNotes;
	
	Activity mActivity;
	
	RelativeLayout layBottomInfo;
	LinearLayout ll_view0111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notelist);
		
		mActivity = NoteList.this;
		
		UDF.trackScreenName(Tags.TrackScreen.NOTES_SCREEN, this);
		
		mappingWidgets();
		registerBaseActivityReceiver();
		
		// The footer is added before any adapter is set on lvNotes, an order that older ListView
		// implementations require.
		addFooterView();
		
		// Starts empty so the adapter has a non-null list to count until onResume loads the real
		// one.
		arrNotes = new ArrayList<Note>();
		adapter = new NoteAdapter();
		lvNotes.setAdapter(adapter);
		
	}

	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		
		super.onDestroy();
	}
	
	private void mappingWidgets(){
		lvNotes = (ListView) findViewById(R.id.lvNotes);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		layBottomInfo = (RelativeLayout) findViewById(R.id.layBottomInfo);
		btnDoneDeletion = (Button) findViewById(R.id.btnDoneDeletion);
		btnCancelDeletion = (Button) findViewById(R.id.btnCancelDeletion);
		
		btnAdd.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);

		btnCancelDeletion.setOnClickListener(this);
		btnDoneDeletion.setOnClickListener(this);
		
		SDcardTouseResource();
		ll_view0111=(LinearLayout)findViewById(R.id.ll_view0111);
	}
	
	/**
	 * The footer acts as an extra "add" row at the end of the list and starts the editor with the
	 * same intent that btnAdd uses.
	 */
	private void addFooterView(){
		footer = getLayoutInflater().inflate(R.layout.add_medicine_footer, null);
		footer.setFocusable(true);
		footer.setClickable(true);
		
		TextView tvMedicationName = (TextView)footer.findViewById(R.id.tvMedicationName);
		tvMedicationName.setTextColor(Color.BLACK);
		footer.setPadding(10, 10, 10, 10);
		
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity,NoteEditor.class);
				// Action 1 is sent without a note; a tap on an existing row in NoteAdapter sends
				// action 2 together with that note.
				i.putExtra("action", 1);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				UDF.setAnimation_B_T(mActivity);
			}
		});
		
		lvNotes.addFooterView(footer);
	}

	
	
	class ViewHolder{
		CheckBox checkBox;
		String id;
	}
	
	/**
	 * Delete-mode adapter: each row is a checkbox titled with the note, and its checked state is
	 * always derived from arrSelectedNotes rather than stored in the row view.
	 */
	private class NoteDeleteAdapter extends BaseAdapter {
		
		LayoutInflater inflater;
		
		public NoteDeleteAdapter(){
			inflater = getLayoutInflater();
			if(arrSelectedNotes == null){
				arrSelectedNotes = new ArrayList<String>();
				arrSelectedNotes.clear();
			}
		}
		
		@Override
		public int getCount() {
			return arrNotes.size();
		}

		@Override
		public Object getItem(int position) {
			return arrNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh holder, listener and tag are bound on every call, so a recycled row view
			// always carries the id of the note at its current position.
			ViewHolder holder = new ViewHolder();
			
			if(convertView == null){
				convertView = inflater.inflate(R.layout.medication_row_delete_mode, null);
			}
			
			convertView.setPadding(10, 10, 10, 10);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbMedicationName);
			holder.checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.radiobutton_style));
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = (String) v.getTag();
					// Toggles membership of the note id: tapping a note with id "7" adds "7", and
					// tapping it again removes it.
					if(arrSelectedNotes.contains(key))
						arrSelectedNotes.remove(key);
					else
						arrSelectedNotes.add(key);
					// Rebinding the rows makes every checkbox's checked state agree with
					// arrSelectedNotes again.
					notifyDataSetChanged();
				}
			});
			holder.checkBox.setText(arrNotes.get(position).getTitle());
			holder.checkBox.setChecked(arrSelectedNotes.contains(arrNotes.get(position).getId()));
			convertView.setTag(holder);
			holder.checkBox.setTag(arrNotes.get(position).getId());
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		if(v==btnBack)
			onBackPressed();
		else if(v==btnAdd){
			Intent i = new Intent(mActivity,NoteEditor.class);
			i.putExtra("action", 1);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			UDF.setAnimation_B_T(mActivity);
		}
		else if(v==btnDelete){
			// Delete mode is entered only when there is at least one note; onResume also disables
			// the button when the list is empty.
			if(arrNotes!=null && arrNotes.size()>0)
			{
				
				btnAdd.setEnabled(false);
				btnDelete.setEnabled(false);
				// The normal bottom area is hidden and layBottomInfo, which holds the done and
				// cancel buttons, is shown in its place.
				ll_view0111.setVisibility(View.GONE);
				layBottomInfo.setVisibility(View.VISIBLE);
				
				// Removing the footer means the add row cannot be tapped while notes are being
				// selected for deletion.
				lvNotes.removeFooterView(footer);
				
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The list is stretched to fill the space between the title bar and the newly
				// visible bottom bar so it does not overlap the done and cancel buttons.
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.BELOW,findViewById(R.id.rlTitle).getId());
				params.addRule(RelativeLayout.ABOVE,layBottomInfo.getId());
				lvNotes.setLayoutParams(params);
				
				NoteDeleteAdapter deleteAdapter = new NoteDeleteAdapter();
				lvNotes.setAdapter(deleteAdapter);
			}
		}
		else if(v==btnDoneDeletion) {
			// Nothing is ticked, either because no checkbox was tapped or because the selection
			// list was never created, so the user is prompted instead.
			if (arrSelectedNotes == null || arrSelectedNotes.size() == 0) {
				UDF.showDialog(getString(R.string.msg_select_note_to_delete),mActivity);
			}
			else{
				UDF.trackEvent(Tags.appCatagory.SETTINGS, Tags.appAction.REMOVE_NOTE,mActivity);
				NoteHelper db = new NoteHelper(mActivity);
				db.open();
				db.deleteSelectedNotes(arrSelectedNotes);
				db.close();
				
				UDF.showToast(mActivity,getResources().getString(R.string.msg_note_removed));
	
				// Finishing and restarting this activity with no transition animation drops delete
				// mode and reloads the list in onResume without the user seeing a screen change.
				finish();
				Intent i = new Intent(this,NoteList.class);
				startActivity(i);
				overridePendingTransition(0, 0);
			}
			
		}
		
		else if(v==btnCancelDeletion) {
			finish();
			Intent i = new Intent(this,NoteList.class);
			startActivity(i);
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * Normal-mode adapter: each row shows the note title, and tapping it opens that note in the
	 * editor.
	 */
	private class NoteAdapter extends BaseAdapter {
		
		LayoutInflater inflater;
		public NoteAdapter(){
			inflater = getLayoutInflater();
		}
		@Override
		public int getCount() {
			return arrNotes.size();
		}

		@Override
		public Object getItem(int position) {
			return arrNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Note note = arrNotes.get(position);
			
			if(convertView == null){
				convertView = inflater.inflate(R.layout.note_display_row, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.tvMedicationName);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setText(note.getTitle());
			
			
			
			convertView.setPadding(10, 10, 10, 10);
			// The listener captures the final note of this position, so a tap sends the note the
			// row was last bound to.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mActivity,NoteEditor.class);
					i.putExtra("action", 2);
					i.putExtra("note", note);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					UDF.setAnimation_B_T(mActivity);
				}
			});
			return convertView;
			
		}

	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UDF.setAnimation_T_B(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The notes are reloaded on every resume, including the first one after onCreate, before
		// the adapter is told to refresh.
		loadNotes();
		adapter.notifyDataSetChanged();
		
		btnAdd.setEnabled(true);
		// Delete is only enabled, with normal text colour, when notes exist; otherwise it stays
		// visible but greyed out and disabled.
		if(arrNotes!=null && arrNotes.size()>0){
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setTextColor(getResources().getColor(R.color.dark_gray));
			btnAdd.setEnabled(true);
			btnDelete.setEnabled(true);
		}else{
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setTextColor(getResources().getColor(R.color.disable_text));
			btnDelete.setEnabled(false);
		}
	}

	/**
	 * Loads notes from database
	 */
	private void loadNotes(){
		NoteHelper db = new NoteHelper(mActivity);
		db.open();
		arrNotes = db.getNotes();
		db.close();
		
	}
	/**
	 * Index 0 of backDrawablearr holds the normal back-button image and index 1 the pressed one;
	 * onTouch swaps between the two.
	 */
	private void SDcardTouseResource()
	{
		backDrawablearr[0]=UDF.getDynamicDrawable("backactive", mActivity);
		backDrawablearr[1]=UDF.getDynamicDrawable("backhover", mActivity);
		btnBack.setBackgroundDrawable(backDrawablearr[0]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == btnBack)
		{
		 	if (event.getAction() == MotionEvent.ACTION_DOWN)
					 	btnBack.setBackgroundDrawable(backDrawablearr[1]);
			
			 if (event.getAction() == MotionEvent.ACTION_UP)
				 btnBack.setBackgroundDrawable(backDrawablearr[0]);
		}
		
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap after the image swap.
		return false;
	}
	
}
