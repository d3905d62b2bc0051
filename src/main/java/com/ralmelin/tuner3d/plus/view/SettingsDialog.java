/*
 * Settings dialog with a skin grid, a help entry, a share entry and two on/off switches for string
 * bending and note names. initDialog builds the dialog from stored preferences. Clicks either flip
 * a switch's selected state or dismiss, and dismiss writes both switch states back, so toggles are
 * saved only when the dialog is dismissed. The share entry sets the public shareRequested flag and
 * does nothing else here.
 */
package com.ralmelin.tuner3d.plus.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.activity.GuideActivity;
import com.ralmelin.tuner3d.plus.adapter.SkinRecyclerAdapter;
import com.ralmelin.tuner3d.plus.model.SkinItem;
import com.ralmelin.tuner3d.plus.utils.EventTracker;
import com.ralmelin.tuner3d.plus.utils.ScreenUtils;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

import java.util.ArrayList;

public class SettingsDialog extends Dialog implements View.OnClickListener {

    public static final String logTag = SettingsDialog.class.getSimpleName() + "---";

    Context context;
    GuitarChordsView chordsView;
    GuitarTapView tapView;

    /**
     * Set to true by the share entry; nothing in this class clears it.
     */
    public boolean shareRequested = false;
    public boolean changed = false;

    private ImageView stringBendingSwitch;
    private ImageView soundNamesSwitch;

    SkinRecyclerAdapter skinAdapter;

    public void setChordsView(GuitarChordsView view) {
        this.chordsView = view;
    }

    public void setTapView(GuitarTapView view) {
        this.tapView = view;
    }

    public SettingsDialog(Context context) {
        super(context);
        initDialog(context);
    }

    private void initDialog(Context context) {

        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable draws nothing, so the window background is transparent.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        this.context = context;
        setContentView(R.layout.dialog_settings);

        int screenWidth = ScreenUtils.getScreenWidth(context);

        // The width is nine tenths of the screen, divided first: 1085 px gives 108 × 9 = 972 px.
        findViewById(R.id.settings_root_layout).setLayoutParams(new FrameLayout.LayoutParams(
            screenWidth / 10 * 9,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        // A touch outside the dialog does not close it, so closing goes through the buttons or
        // back.
        setCanceledOnTouchOutside(false);

        RecyclerView skinRecycler = (RecyclerView) findViewById(R.id.skin_recycle_view);
        skinAdapter = new SkinRecyclerAdapter(context);
        ArrayList<SkinItem> skins = new ArrayList<>();
        // The stored skin index defaults to 2. Only the skin at that index is marked selected, and
        // an index outside the array marks none.
        int index = (int) SharedPrefsHelper.getValue(context, "KEY_SKIN_INDEX_INT", 2);
        for (int i = 0; i < Chords.skinImageResIds.length; i++) {
            if (i == index) {
                skins.add(new SkinItem(Chords.skinImageResIds[i], true));
            } else {
                skins.add(new SkinItem(Chords.skinImageResIds[i], false));
            }
        }
        skinAdapter.setItems(skins);
        skinAdapter.setItemClickListener(new SkinItemClickListener(this));
        skinRecycler.setAdapter(skinAdapter);
        // Five skins per row, laid out vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false);
        skinRecycler.setLayoutManager(layoutManager);

        findViewById(R.id.settings_close_img).setOnClickListener(this);
        findViewById(R.id.help_layout).setOnClickListener(this);
        findViewById(R.id.share_app_layout).setOnClickListener(this);

        stringBendingSwitch = (ImageView) findViewById(R.id.string_bending_switch_img);
        stringBendingSwitch.setOnClickListener(this);
        // Both switches default to on when nothing has been stored yet.
        boolean isOn = (boolean) SharedPrefsHelper.getValue(context, "KEY_IS_STRING_BENDING_BOOLEAN", true);
        stringBendingSwitch.setSelected(isOn);

        soundNamesSwitch = (ImageView) findViewById(R.id.sound_names_switch_img);
        soundNamesSwitch.setOnClickListener(this);
        boolean isNamesOn = (boolean) SharedPrefsHelper.getValue(context, "KEY_IS_NOTE_NAMES_BOOLEAN", true);
        soundNamesSwitch.setSelected(isNamesOn);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settings_close_img:
                dismiss();
                break;

            case R.id.help_layout:
                EventTracker.logEvent("SettingsHelp");
                // The dialog is dismissed, which saves both switches, before the guide opens with
                // back set to true.
                dismiss();
                Intent intent = new Intent(context, GuideActivity.class);
                intent.putExtra("back", true);
                context.startActivity(intent);
                break;

            case R.id.share_app_layout:
                EventTracker.logEvent("SettingsShareApp");
                dismiss();
                // The flag is set after dismiss has already run.
                shareRequested = true;
                break;

            case R.id.string_bending_switch_img:
                EventTracker.logEvent("SettingsStringBending");
                // Only the view's selected state flips here; the value is saved in dismiss.
                stringBendingSwitch.setSelected(!stringBendingSwitch.isSelected());
                break;

            case R.id.sound_names_switch_img:
                EventTracker.logEvent("SettingsSoundNames");
                soundNamesSwitch.setSelected(!soundNamesSwitch.isSelected());
                break;

        }
    }

    @Override
    public void dismiss() {

        // The switches' current selected states are written on every dismiss, including after
        // close, help and share.
        SharedPrefsHelper.putValue(
            context,
            "KEY_IS_STRING_BENDING_BOOLEAN",
            stringBendingSwitch.isSelected());

        SharedPrefsHelper.putValue(
            context,
            "KEY_IS_NOTE_NAMES_BOOLEAN",
            soundNamesSwitch.isSelected());

        super.dismiss();
    }

}
