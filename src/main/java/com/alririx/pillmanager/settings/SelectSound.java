/*
 * Lets the user choose a reminder sound from a sectioned list and saves the choice as the "sound"
 * and "enable_sound" preferences. The longer section lists files in the "Long" asset subfolder of
 * "Sound"; the shorter section starts with fixed "no sound" and "system default" entries, followed
 * by files from every other subfolder. onCreate turns the saved preferences into selectedTone,
 * whose fileName is either an asset file name or one of the two label strings, and rows are
 * checked by comparing file names. A play button previews a file through one lazily created
 * MediaPlayer, which is stopped when a row is selected and released in onDestroy.
 */
package com.alririx.pillmanager.settings;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alririx.pillmanager.R;
import com.alririx.pillmanager.commanuse.AppBaseActivity;
import com.alririx.pillmanager.pillactivity.SectionedAdapter;
import com.alririx.pillmanager.util.Tags;
import com.alririx.pillmanager.util.UDF;

import java.io.IOException;
import java.util.ArrayList;

public class SelectSound extends AppBaseActivity implements OnClickListener, OnTouchListener {

	Button btnBack;
	Button btnSave;
	ListView lvSounds;
	Tones selectedTone;
	ArrayList<Tones> arrLongTones;
	ArrayList<Tones> arrShortTones;
	SectionedAdapter adapter;
	MediaPlayer mp;
	boolean isPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_sound);
		UDF.trackScreenName(Tags.TrackScreen.CHANGE_REMINDER_SOUND, this);
		
		mappingWidgets();

		// A null file name means no specific file was saved; the enable_sound flag then picks
		// which fixed label stands in, so the matching fixed row is checked.
		String sound = UDF.getPreference(this).getString("sound", null);

		if (selectedTone == null)
			selectedTone = new Tones();
		selectedTone.fileName = sound;
		
		if(sound == null && UDF.getPreference(this).getBoolean("enable_sound", false)){
			selectedTone.fileName = getString(R.string.label_system_default);
		}else if(sound == null &&  !UDF.getPreference(this).getBoolean("enable_sound", false)){
			selectedTone.fileName = getString(R.string.label_no_sound);
		}

		setAdapter();
		
		registerBaseActivityReceiver();
	}

	private void setAdapter() {
		arrLongTones = new ArrayList<Tones>();
		arrShortTones = new ArrayList<Tones>();
		loadSoundFiles();

		// Builds a fresh header for every call without reusing convertView; the time field is
		// hidden because this header layout is shared with a status list.
		adapter = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				View v = getLayoutInflater().inflate(
						R.layout.status_listview_header, null);
				TextView tvCaption = (TextView) v.findViewById(R.id.tvTitle);
				tvCaption.setText(caption);
				TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
				tvTime.setVisibility(View.GONE);
				return v;
			}
		};

		TonesAdapter longAdapter = new TonesAdapter(arrLongTones);
		TonesAdapter shortAdapter = new TonesAdapter(arrShortTones);
		// Sections are added in this order, so longer sounds appear above shorter ones.
		adapter.addSection(getString(R.string.label_longer_sounds),longAdapter);
		adapter.addSection(getString(R.string.label_shorter_sounds),shortAdapter);
		lvSounds.setAdapter(adapter);
	}

	private void mappingWidgets() {
		lvSounds = (ListView) findViewById(R.id.lvSounds);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnSave.setOnTouchListener(this);
		SDcardTouseResource();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			SelectSound.this.onBackPressed();
		} else if (v == btnSave) {

			// Maps the choice to preferences: the no-sound label gives a null sound with sound
			// disabled, the default label gives a null sound with sound enabled, and a file such
			// as "chime.mp3" is stored by name with sound enabled.
			if (selectedTone == null || selectedTone.fileName == null || selectedTone.fileName.equals(getString(R.string.label_no_sound))) {
				UDF.trackEvent(Tags.appCatagory.SETTINGS,
						Tags.appAction.CHANGE_REMINDER_SOUND, this);
				UDF.getPreference(v.getContext()).edit()
						.putString("sound", null)
						.putBoolean("enable_sound", false).commit();
			}else if(selectedTone.fileName.equals(getString(R.string.label_system_default))){
				UDF.getPreference(v.getContext()).edit()
				.putString("sound", null)
				.putBoolean("enable_sound", true).commit();
			}else {
				UDF.getPreference(v.getContext()).edit()
						.putString("sound", selectedTone.fileName)
						.putBoolean("enable_sound", true).commit();
			}
			SelectSound.this.onBackPressed();
		}
	}

	/**
	 * fileName holds an asset file name including its extension, or one of the two label strings;
	 * type names the asset subfolder that playAudio uses to build the path.
	 */
	private class Tones {
		private String fileName;
		private String type;
	}

	private class TonesAdapter extends BaseAdapter {
		ArrayList<Tones> arrTones;
		LayoutInflater inflater = getLayoutInflater();

		public TonesAdapter(ArrayList<Tones> arrTones) {
			this.arrTones = arrTones;
		}

		@Override
		public int getCount() {
			return arrTones.size();
		}

		@Override
		public Object getItem(int position) {
			return arrTones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Tones tone = arrTones.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.select_sound_listview_row, null);
			}
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			Button btnPlay = (Button) convertView.findViewById(R.id.btnPlay);
			RadioButton rbSound = (RadioButton) convertView
					.findViewById(R.id.rbSound);

			String name = tone.fileName;
			// Only real files get a play button and have their extension cut at the last dot, so
			// "chime.mp3" is shown as "chime".
			if (name != null && !name.equals(getString(R.string.label_no_sound)) && !name.equals(getString(R.string.label_system_default))) {
				btnPlay.setVisibility(View.VISIBLE);
				int dotposition = name.lastIndexOf('.');
				name = name.substring(0, dotposition);
			} else {
				btnPlay.setVisibility(View.GONE);
			}
			tvTitle.setText(name);

			// Selection is matched by file name rather than by object, so the tone rebuilt from
			// preferences in onCreate still checks the right row.
			if (selectedTone != null && selectedTone.fileName != null && selectedTone.fileName.equals(tone.fileName)) {
				rbSound.setChecked(true);
			} else {
				rbSound.setChecked(false);
			}

			OnClickListener onClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops any preview first; notifying the sectioned adapter redraws both
					// sections, so the previous choice is unchecked wherever it sits.
					stop();
					selectedTone = tone;
					adapter.notifyDataSetChanged();
				}
			};
			OnClickListener onPlayClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					playAudio(tone);
				}
			};
			btnPlay.setOnClickListener(onPlayClick);
			rbSound.setOnClickListener(onClick);
			convertView.setOnClickListener(onClick);

			return convertView;
		}

	}

	/**
	 * The two fixed entries are added first so they head the shorter section; an IOException keeps
	 * whatever entries were added before it.
	 */
	private void loadSoundFiles() {
		try {
			Tones noTone = new Tones();
			noTone.fileName = getString(R.string.label_no_sound);
			noTone.type = "Short";
			arrShortTones.add(noTone);

			Tones defaultTone = new Tones();
			defaultTone.fileName = getString(R.string.label_system_default);
			defaultTone.type = "Short";
			arrShortTones.add(defaultTone);

			String[] toneFolders = getAssets().list("Sound");
			if (toneFolders != null) {
				for (String folder : toneFolders) {
					String[] toneFiles = getAssets()
							.list("Sound/" + folder);
					for (String file : toneFiles) {
						Tones tone = new Tones();
						tone.fileName = file;
						// Files in the "Long" folder go to the longer section; files from any
						// other folder are typed "Short" and go to the shorter section.
						if (folder.equals("Long")) {
							tone.type = "Long";
							arrLongTones.add(tone);
						} else {
							tone.type = "Short";
							arrShortTones.add(tone);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		// Frees the player's native resources; the field is cleared so no later call touches the
		// released player.
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	/**
	 * Plays "Sound/<type>/<fileName>", for example "Sound/Long/chime.mp3"; any failure is printed
	 * and nothing plays.
	 */
	private void playAudio(Tones tone) {
		try {
			AssetFileDescriptor afd = getAssets().openFd(
					"Sound/" + tone.type + "/" + tone.fileName);

			// One player is created on first use and reused for each later preview.
			if (mp == null) {
				mp = new MediaPlayer();
				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
					}
				});
				isPlaying = false;
			}
			// reset returns a player that has already played or been stopped to the idle state, so
			// it can take a new data source.
			mp.reset();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			// prepare is synchronous, so start can follow right away.
			mp.prepare();

			mp.start();
			isPlaying = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stopping is caught because stop throws IllegalStateException when the player is in a state
	 * that does not allow it, such as idle after reset.
	 */
	private void stop() {
		if (mp != null) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			isPlaying = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UDF.setAnimation_T_B(this);
	}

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
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnBack.setBackgroundDrawable(backDrawablearr[1]);
			if (event.getAction() == MotionEvent.ACTION_UP)
				btnBack.setBackgroundDrawable(backDrawablearr[0]);
		}
		// Returning false leaves the event unconsumed, so onClick still fires after the background
		// swap.
		return false;
	}
	
	
}
