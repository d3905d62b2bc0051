/*
 * Shows six guitar strings in chord mode, with a scrollable chord list and a rhythm menu, and
 * turns touches on the strings into MIDI notes. Construction inflates the layout, reads the skin
 * index, fills the chord list from preferences, binds the six string views and builds the rhythm
 * menu. Each layout pass gives FretboardManager the strings' rectangles and the board width. Touch
 * handling asks FretboardManager which string lies under each pointer, plays and stops that
 * string's note through MidiPlayer, and shows a bounce and a note tip. Notes are tracked per
 * pointer in lastNotes, so sliding onto another string swaps the sounding note and lifting stops
 * it.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.capricorn.RayT2BMenu;
import com.google.gson.Gson;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.adapter.ChordsViewAdapter;
import com.ralmelin.tuner3d.plus.model.ChordDef;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuitarChordsView extends RelativeLayout {
    static final String TAG = GuitarChordsView.class.getSimpleName() + "---";

    /**
     * Filled by bindLineViews, with index 0 to 5 matching the string index that onLayout passes to
     * FretboardManager.setStringRect and that bounceString and showNoteTip receive.
     */
    private ImageView[] stringViews = new ImageView[6];
    /**
     * Chord definitions from FretboardManager.loadChords, set once during construction after the
     * list is built.
     */
    List<ChordDef> chords;
    private int[] stringOffsets;
    /**
     * Set true by playRhythm before its thread starts, and set false by stopPlayback.
     */
    boolean playing = false;
    Context context;

    /**
     * Created with this view; stopPlayback clears its pending what-1 messages while holding its
     * monitor.
     */
    final Handler handler = new ChordsHandler(this);
    /**
     * Indexed by pointer id, so at most 10 pointers; an id of 10 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] lastNotes = new String[10];
    /**
     * Scratch slot for the note found during a move, indexed by the pointer's position in the
     * event.
     */
    private String [] currentNotes = new String[10];
    private Boolean stringBending = true;
    /**
     * One cached tip per string, inflated on first use and then moved and re-added, so at most six
     * tips exist and a new touch on a string moves that string's tip.
     */
    private ViewGroup[] noteTips = new RelativeLayout[6];

    public void setNoteNames(Boolean noteNames) {
        this.noteNames = noteNames;
    }

    /**
     * When false, showNoteTip returns without showing anything.
     */
    private Boolean noteNames = true;
    /**
     * Read from preferences with default 2; values below 2 give tips the deep look, 2 and above
     * the light one.
     */
    private int skinIndex;

    public GuitarChordsView(Context context) {
        super(context);
        initView(context);
    }

    public GuitarChordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GuitarChordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        this.context = context;

        // Attaching the inflated layout to this view is what lets the findViewById calls that
        // follow find its children, so they must come after this line.
        LayoutInflater.from(context).inflate(R.layout.guitar_chords_view, this, true);

        skinIndex = (Integer) SharedPrefsHelper.getValue(context, "KEY_SKIN_INDEX_INT", 2);

        // Runs before chords is set; loadChordList loads FretboardManager.allChords itself when
        // that list is null or empty.
        loadChordList();

        // 加载所有和弦信息
        chords = FretboardManager.loadChords(context);

        // The string views must be bound before the first onLayout, which reads all six of them.
        bindLineViews();

        setupRhythmMenu();
    }


    /**
     * 设定节奏菜单
     */
    private void setupRhythmMenu(){
        // Items are added in the order rhythm 3, 4, 1, so that order, not the order they are built
        // in, decides how the menu lays them out. rhythm2Item is built but never added.
        RayT2BMenu rayMenu = (RayT2BMenu) findViewById(R.id.chords_mode_rhythm_menu);

        // One listener instance serves every menu item, and each item carries a distinct tag.
        ChordsRhythmTouchListener onTouchListener = new ChordsRhythmTouchListener(this);

        ImageView rhythm1Item = new ImageView(context);
        rhythm1Item.setImageResource(R.drawable.rhythm3);
        ((AnimationDrawable) rhythm1Item.getDrawable()).start();
        rhythm1Item.setTag("rhythm_1");
        rhythm1Item.setOnTouchListener(onTouchListener);

        ImageView rhythm2Item = new ImageView(context);
        rhythm2Item.setImageResource(R.drawable.rhythm2);
        rhythm2Item.setTag("rhythm_2");
        rhythm2Item.setOnTouchListener(onTouchListener);

        LinearLayout rhythm3Item = new LinearLayout(context);
        rhythm3Item.setBackgroundResource(R.mipmap.rhythm_bg);
        rhythm3Item.setTag("rhythm_3");
        rhythm3Item.setOnTouchListener(onTouchListener);

        ImageView rhythm3Hand = new ImageView(context);
        rhythm3Hand.setImageResource(R.drawable.rhythm_hand);
        rhythm3Item.addView(rhythm3Hand);

        LinearLayout rhythm4Item = new LinearLayout(context);
        rhythm4Item.setBackgroundResource(R.mipmap.rhythm_bg2);
        rhythm4Item.setTag("rhythm_4");
        rhythm4Item.setOnTouchListener(onTouchListener);

        ImageView rhythm4Hand = new ImageView(context);
        rhythm4Hand.setImageResource(R.drawable.rhythm_hand);
        rhythm4Item.addView(rhythm4Hand);


        rayMenu.a(rhythm3Item, null, false);
        rayMenu.a(rhythm4Item, null, false);
        rayMenu.a(rhythm1Item, null, false);

        rayMenu.setAnimEndListener(new RhythmMenuCallback(this, rayMenu));
    }

    /**
     * 绑定琴弦的View
     */
    private void bindLineViews() {
        ImageView stringView1 = (ImageView) findViewById(R.id.chords_line_1);
        ImageView stringView2 = (ImageView) findViewById(R.id.chords_line_2);

        ImageView stringView3 = (ImageView) findViewById(R.id.chords_line_3);
        ImageView stringView4 = (ImageView) findViewById(R.id.chords_line_4);
        ImageView stringView5 = (ImageView) findViewById(R.id.chords_line_5);
        ImageView stringView6 = (ImageView) findViewById(R.id.chords_line_6);

        stringViews[0] = stringView1;
        stringViews[1] = stringView2;

        stringViews[2] = stringView3;
        stringViews[3] = stringView4;
        stringViews[4] = stringView5;
        stringViews[5] = stringView6;
    }

    /**
     * Clears the flag first, then drops any queued what-1 messages so none are handled after the
     * stop.
     */
    final void stopPlayback() {
        playing = false;

        synchronized (handler) {
            handler.removeMessages(1);
        }
    }

    /**
     * 播放第几个节奏
     */
    final void playRhythm(int rhythmIndex){
        if (!FretboardManager.getInstance().isReady()) {
            onNotReady();
        }

        playing = true;

        // Each call starts a fresh thread for the given rhythm index.
        new ChordsRhythmThread(this, rhythmIndex).start();
    }

    /**
     * 加载所有和弦
     */
    public void loadChordList(){
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.chords_mode_recycler_view);

        final List<ChordDef> chordDefs = new ArrayList<ChordDef>();

        // Ensures the full chord catalogue is loaded before it is filtered below.
        if(FretboardManager.allChords ==null || FretboardManager.allChords.size()<1){
            FretboardManager.loadChords(context);
        }
        // 1、先判断SharedPreferences中是否存在和弦
        String chordsStr = (String) SharedPrefsHelper.getValue(context,"KEY_CHORDS_STR","");
        // With nothing stored, which is the default, chordDefs stays empty and the list shows no
        // chords.
        if(!TextUtils.isEmpty(chordsStr)){
            ChordDef[] savedChords = new Gson().fromJson(chordsStr,ChordDef[].class);
            if(savedChords.length==0){ // no chords have been saved
                if (FretboardManager.allChords == null || FretboardManager.allChords.size() == 0) {
                    FretboardManager.loadChords(context);
                }

                // 筛选出预设列表中的和弦
                for (ChordDef chord : FretboardManager.allChords) {
                    for (int i=0;i<Chords.fullNames.length;i++) {
                        if (chord.getFullName().equals(Chords.fullNames[i])) {
                            chordDefs.add(chord);
                        }
                    }
                }

                // 保存所有和弦到Preference
                ChordDef[] chordDefArr = chordDefs.toArray(new ChordDef[chordDefs.size()]);

                // The filtered list is stored as JSON, so the next load takes the else branch with
                // these chords unless the list came out empty again.
                String chordDefsStr = new Gson().toJson(chordDefArr, ChordDef[].class);
                SharedPrefsHelper.putValue(context,"KEY_CHORDS_STR", chordDefsStr);

            }else{
                chordDefs.addAll(Arrays.asList(savedChords));
            }
        }

        final ChordsViewAdapter adapter = new ChordsViewAdapter(context);
        adapter.setItems(chordDefs);

        // Every item click goes to ChordsItemClickListener, which gets this view.
        adapter.setItemClickListener(new ChordsItemClickListener(this));

        // The background changes once there are more than 5 chords: 6 or more get the first
        // resource, 5 or fewer get the second.
        if(adapter.getItemCount()>5){
            findViewById(R.id.chords_selected_view_layout).setBackgroundResource(R.drawable.bg_chords_selected_wide);
        }else{
            findViewById(R.id.chords_selected_view_layout).setBackgroundResource(R.drawable.bg_chords_selected);
        }

        recyclerView.setAdapter(adapter);

        // A horizontal, non-reversed grid of 60 spans, in which ChordsSpanSizeLookup decides how
        // many spans each item takes.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 60, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new ChordsSpanSizeLookup(this,adapter));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!FretboardManager.getInstance().isReady()) {
            onNotReady();
        }

        String toPlay = null;
        // Id of the pointer this event is about, used by the down and up cases; the move case
        // loops over every pointer instead.
        int pointerId = event.getPointerId(event.getActionIndex());

        // Masks with ACTION_MASK to get the action without the pointer index bits, so pointer events line
        // up with the ACTION_POINTER_* constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Every pointer is hit-tested in view-local coordinates, as the string rects are.
                int stringIndex = findStringAt(event.getX(), event.getY());
                if (stringIndex>-1) {

                    // Notes are kept lowercase for MidiPlayer and for the comparisons in the move
                    // case; showNoteTip uppercases them for display.
                    toPlay = FretboardManager.noteNames[stringIndex].toLowerCase();

                    if (!TextUtils.isEmpty(toPlay)) {// 没有在某个string上按下则为空字

                        // Remembered under the pointer id so that the move and up cases can stop
                        // this note later.
                        lastNotes[pointerId] = toPlay;

                        MidiPlayer.playNote(toPlay, context);

                        bounceString(stringIndex);

                        showNoteTip(stringIndex, lastNotes[pointerId],event.getX(),event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Hit-tests the position of the pointer that just went down, taken at its action
                // index rather than the first pointer's.
                stringIndex = findStringAt(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                if (stringIndex>-1) {

                    toPlay = FretboardManager.noteNames[stringIndex].toLowerCase();

                    if (!TextUtils.isEmpty(toPlay)) {

                        lastNotes[pointerId] = toPlay;

                        MidiPlayer.playNote(toPlay, context);

                        showNoteTip(stringIndex, lastNotes[pointerId],event.getX(),event.getY());

                        bounceString(stringIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Notes are tracked by pointer id, which stays with its finger while others lift.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int id = event.getPointerId(i);

                    stringIndex = findStringAt(event.getX(i), event.getY(i));

                    if (stringIndex>-1) {
                        currentNotes[i] = FretboardManager.noteNames[stringIndex].toLowerCase(); // 设置当前音符

                        if (!TextUtils.isEmpty(currentNotes[i])) {
                            // Example: a finger on string 2 slides onto string 3; the new note
                            // differs from lastNotes[id], so string 2's note stops, string 3's
                            // plays and is stored. Later moves that stay on string 3 match and do
                            // nothing.
                            if (!currentNotes[i].equals(lastNotes[id])) {// 如果当前要播放的跟上一个音符不一致，则停掉上一个音符
                                if (!TextUtils.isEmpty(lastNotes[id])) {
                                    MidiPlayer.stopNote(lastNotes[id]);
                                }

                                MidiPlayer.playNote(currentNotes[i], context);
                                lastNotes[id] = currentNotes[i];

                                showNoteTip(stringIndex, lastNotes[id],event.getX(),event.getY());

                                bounceString(stringIndex);
                            }
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            // Stops only the note of the pointer that lifted, and forgets it, so a later touch
            // sliding onto the same note plays it again.
            case MotionEvent.ACTION_POINTER_UP:
                // 停止放上一个音
                MidiPlayer.stopNote(lastNotes[pointerId]);
                lastNotes[pointerId] = null;

                break;
        }

        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super positions the children first, so their offsets are final before their rects are
        // read.
        super.onLayout(changed, l, t, r, b);
        // Tells FretboardManager where the strings are, in this view's coordinates.
        for (int i = 0; i < 6; i++) {
            Rect rect = new Rect();
            // getDrawingRect gives the string's bounds in its own coordinates;
            // offsetDescendantRectToMyCoords shifts them by every ancestor offset up to this view,
            // matching the coordinates of MotionEvent.getX and getY here.
            stringViews[i].getDrawingRect(rect);
            offsetDescendantRectToMyCoords(stringViews[i], rect);
            FretboardManager.setStringRect(i, rect);
        }
        // showNoteTip uses this width to center a tip when it has no touch point.
        FretboardManager.setBoardWidth(getWidth());
    }

    private int findStringAt(float x, float y) {
        return FretboardManager.getInstance().findStringAt(x, y);
    }

    public void setStringBending(Boolean stringBending) {
        this.stringBending = stringBending;
    }

    /**
     * 琴弦波动效果
     */
    final void bounceString(int stringIndex) {
        if (stringBending) {
            // Lower indices bounce more: string 0 scales to 1 + 6/10 = 1.6, and string 5 to 1 +
            // 1/10 = 1.1.
            final float extend = 1 + (6 - stringIndex) * 1F / 10;
            // true makes both scales share the set's interpolator.
            final AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation enlargeScaleAnimation = new ScaleAnimation(1, extend, 1, extend,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            enlargeScaleAnimation.setDuration(100);

            ScaleAnimation resetScaleAnimation = new ScaleAnimation(extend, 1, extend, 1,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            // Starts as the 100 ms enlarge ends, so the bounce lasts 400 ms in all, pivoting on
            // the view's center.
            resetScaleAnimation.setStartOffset(100);
            resetScaleAnimation.setDuration(300);

            animationSet.addAnimation(enlargeScaleAnimation);
            animationSet.addAnimation(resetScaleAnimation);
            stringViews[stringIndex].startAnimation(animationSet);
        }
    }

    /**
     * 显示当前音符
     */
    final void showNoteTip(int stringIndex,String noteName,float touchX, float touchY){
        if(noteNames){
            // This is the rect stored by onLayout; its top puts the tip level with the string.
            Rect position = FretboardManager.getStringRect(stringIndex);

            RelativeLayout.LayoutParams layoutParams;
            if(noteTips[stringIndex] == null){
                noteTips[stringIndex] =  (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.note_tip,null,false);

                layoutParams = (LayoutParams) noteTips[stringIndex].getLayoutParams();
                // A view inflated without a parent has no layout params, so this branch builds
                // square ones at the tip size.
                if(layoutParams == null){
                    layoutParams = new RelativeLayout.LayoutParams(FretboardManager.getTipSize(),
                            FretboardManager.getTipSize());
                }

            }else{ // 复用上一个的TIP
                layoutParams = (LayoutParams) noteTips[stringIndex].getLayoutParams();
            }

            layoutParams.topMargin = position.top;

            // A zero coordinate centers the tip: board 1000 and tip 80 give (1000 - 80) / 2 = 460.
            // Otherwise it centers on the touch: x 300 gives 300 - 40 = 260.
            if(touchX ==0 || touchY==0){
                layoutParams.leftMargin = (FretboardManager.getBoardWidth() - FretboardManager.getTipSize()) / 2;
            }else{
                layoutParams.leftMargin = (int) (touchX - FretboardManager.getTipSize()/2);
            }

            noteTips[stringIndex].setLayoutParams(layoutParams);
            final TextView noteTipText = (TextView)  noteTips[stringIndex].findViewById(R.id.note_tip_text);
            noteTipText.setText(noteName.toUpperCase());
            // Removing the tip first lets the cached tip be added again without the error addView
            // raises for a view that already has a parent, and it puts the tip on top of the other
            // children.
            removeView( noteTips[stringIndex]);
            addView(noteTips[stringIndex]);

            final ImageView noteTipImg = (ImageView) noteTips[stringIndex].findViewById(R.id.note_tip_img);

            if(skinIndex<2){
                noteTipImg.setImageResource(R.mipmap.ic_note_tip_deep);
                noteTipText.setTextColor(context.getResources().getColor(R.color.note_text__deep));
            }else{
                noteTipImg.setImageResource(R.mipmap.ic_note_tip_light);
                noteTipText.setTextColor(context.getResources().getColor(R.color.white));
            }

            // Both animations are loaded fresh each call and restart on every touch.
            final Animation imgAnimation = AnimationUtils.loadAnimation(context, R.anim.note_tip);
            final Animation textAnimation = AnimationUtils.loadAnimation(context,R.anim.note_tip_text);

            noteTipImg.startAnimation(imgAnimation);
            noteTipText.startAnimation(textAnimation);
        }
    }

    public void reloadSkin(){
        // Only updates the index; the tips take on the new look the next time showNoteTip runs.
        skinIndex = (Integer) SharedPrefsHelper.getValue(context, "KEY_SKIN_INDEX_INT", 2);
    }

    final void onNotReady() {
    }
}
