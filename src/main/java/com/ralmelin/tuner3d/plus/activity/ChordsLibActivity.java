/*
 * Shows every chord from the raw chord data in a list, a side bar that jumps by root note, and a
 * horizontal grid of the user's chords, which are stored as a Gson JSON array under
 * KEY_CHORDS_STR. Clicking a row icon toggles that chord in the user's list, saves the whole list
 * again and refreshes both adapters. The play icon flips the volatile playing flag and, when it
 * turns on, starts a ChordsLibPlayThread that reads it; onStop turns it off.
 */
package com.ralmelin.tuner3d.plus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.adapter.ChordsLibAdapter;
import com.ralmelin.tuner3d.plus.adapter.ChordsViewAdapter;
import com.ralmelin.tuner3d.plus.base.BaseActivity;
import com.ralmelin.tuner3d.plus.model.ChordDef;
import com.ralmelin.tuner3d.plus.model.ChordSheet;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;
import com.ralmelin.tuner3d.plus.view.ChordsLibView;
import com.ralmelin.tuner3d.plus.view.GChordsSideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every chord in a list with its diagram; the row icon adds a chord to the user's chords or
 * removes it.
 */
public class ChordsLibActivity extends BaseActivity implements View.OnClickListener {

	ImageView playIcon;
	final Handler handler = new ChordsLibHandler(this);
	/**
	 * Read by ChordsLibPlayThread between strings.
	 */
	volatile boolean playing;
	ChordsLibView chordsSelector;
	TextView nameText;
	ChordsLibAdapter adapter;
	ListView listView;
	ChordsViewAdapter gridAdapter;
	private List<ChordDef> userChords = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chords_lib);

		findViewById(R.id.chords_lib_back_img).setOnClickListener(new ChordsLibBackListener(this));
		chordsSelector = (ChordsLibView) findViewById(R.id.chords_lib_view);
		nameText = (TextView) findViewById(R.id.chords_lib_name_text);
		playIcon = (ImageView) findViewById(R.id.chords_lib_play_img);
		playIcon.setOnClickListener(this);

		// loadChords reads and parses the JSON on each call, replaces FretboardManager.allChords,
		// and throws IllegalStateException if the data cannot be read.
		List<ChordDef> chords = FretboardManager.loadChords(context);
		adapter = new ChordsLibAdapter(context, this);
		adapter.setItems(chords);
		listView = (ListView) findViewById(R.id.chords_lib_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChordsLibItemClickListener(this));

		// One sheet per root, in the order the chord data lists them.
		List<ChordSheet> sheets = new ArrayList<>();
		// Only neighbouring chords share a sheet: roots listed C, C, D, C give three sheets, C
		// with two chords, then D, then C again.
		for (ChordDef chord : chords) {
			if (sheets.isEmpty() || !sheets.get(sheets.size() - 1).getName().equals(chord.getRootNote())) {
				ChordSheet sheet = new ChordSheet();
				sheet.setName(chord.getRootNote());
				sheets.add(sheet);
			}
			sheets.get(sheets.size() - 1).addChord(chord);
		}
		GChordsSideBar sideBar = (GChordsSideBar) findViewById(R.id.chords_lib_side_bar);
		sideBar.setChords(sheets);
		sideBar.setTextView((TextView) findViewById(R.id.chords_lib_hint_text));
		sideBar.setOnTouchingLetterChangedListener(new ChordsLibSearchListener(this));

		gridAdapter = new ChordsViewAdapter(context);
		gridAdapter.setItemClickListener(new ChordsLibSelectListener(this));
		RecyclerView grid = (RecyclerView) findViewById(R.id.chords_lib_selected_recycler);
		// Sixty spans run along the cross axis, which is vertical for a horizontal grid;
		// ChordsLibSpanSizeLookup sets how many each item takes.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 60, GridLayoutManager.HORIZONTAL, false);
		layoutManager.setSpanSizeLookup(new ChordsLibSpanSizeLookup(this));
		grid.setLayoutManager(layoutManager);
		grid.setAdapter(gridAdapter);

		String chordsStr = (String) SharedPrefsHelper.getValue(context, "KEY_CHORDS_STR", "");
		if (!TextUtils.isEmpty(chordsStr)) {
			// The saved string is the array written by onClick, read back as ChordDef objects.
			userChords.addAll(Arrays.asList(new Gson().fromJson(chordsStr, ChordDef[].class)));
		}
		// The grid gets its own copy, so later edits to userChords reach it only through setItems.
		gridAdapter.setItems(new ArrayList<>(userChords));
		adapter.markChecked(userChords);

		// A chord is always shown, so play has one to strum.
		ChordDef shown = userChords.isEmpty() ? chords.get(0) : userChords.get(0);
		chordsSelector.setChord(shown);
		nameText.setText(shown.getFullName());
	}

	@Override
	public void onClick(View v) {
		if (v == playIcon) {
			if (playing) {
				playing = false;
				playIcon.setImageResource(R.mipmap.ic_play);
			} else {
				playing = true;
				playIcon.setImageResource(R.mipmap.ic_stop);
				// Each press that turns play on starts a fresh thread.
				new ChordsLibPlayThread(this).start();
			}
			return;
		}
		// A row icon, tagged with its chord: adds it to the user's chords or removes it.
		ChordDef chord = (ChordDef) v.getTag();
		if (chord.isEnabled()) {
			// Walks backwards so removing an entry does not skip the next one, and removes every
			// entry with the same full name, duplicates included.
			for (int i = userChords.size() - 1; i >= 0; i--) {
				if (userChords.get(i).getFullName().equals(chord.getFullName())) {
					userChords.remove(i);
				}
			}
		} else {
			userChords.add(chord);
		}
		// Flipped only after the list is changed, because the branch above reads the old state.
		chord.setEnabled(!chord.isEnabled());
		// The whole list is saved each time, replacing the stored string.
		SharedPrefsHelper.putValue(context, "KEY_CHORDS_STR", new Gson().toJson(
				userChords.toArray(new ChordDef[userChords.size()]), ChordDef[].class));
		gridAdapter.setItems(new ArrayList<>(userChords));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
		playing = false;
	}
}
