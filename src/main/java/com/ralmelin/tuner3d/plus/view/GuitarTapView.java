/*
 * Shows the guitar in tap mode: a long, scrollable head image, a foot image, six string views and
 * note tips, and turns touches into MIDI notes. Construction loads both images for the stored
 * skin, connects the side bar to GuitarTapScrollListener and binds the strings; reloadSkin loads
 * the images again. Each measure pass sizes the foot image to its bitmap's aspect ratio and
 * registers six touch rows over it with FretboardManager. A touch is routed by where its acting
 * pointer lands: inside the foot, notes are looked up with findTapNote, and elsewhere with
 * findNote after the scroll offsets are added. In both cases notes are played, swapped on slides
 * and stopped on lift per pointer id, with a bounce and a tip placed from FretboardManager's note
 * rectangle.
 */
package com.ralmelin.tuner3d.plus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.FretboardManager;
import com.ralmelin.tuner3d.plus.MidiPlayer;
import com.ralmelin.tuner3d.plus.utils.SharedPrefsHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * 点指模式的吉他视图
 */
public class GuitarTapView extends RelativeLayout{
    private static final String TAG = GuitarTapView.class.getSimpleName()+ "---";

    GLandscapeLongImageView headImage;


    private ImageView footImage;

    /**
     * Copied from scrollView at the start of each touch; findNote coordinates add these values and
     * showNoteTip subtracts them again.
     */
    private int scrollX;
    private int scrollY;

    /**
     * Decoded from the skin's raw resource; onMeasure reads its width and height, so it must be
     * set before the first measure.
     */
    private Bitmap footBitmap;
	/**
	 * Indexed by pointer id, which stays with its finger while others lift, up to 10 pointers, as
	 * in the chord view.
	 */
	private String [] lastNotes = new String[10];
	private String [] currentNotes = new String[10];

    private ImageView[] stringViews = new ImageView[6];
    private Boolean stringBending = true; //琴弦动画 默认开着

	private Boolean noteNames = true; // 是否显示音符名 默认开着
	/**
	 * One cached tip per string, reused and moved on each later note played on that string.
	 */
	private RelativeLayout[] noteTips = new RelativeLayout[6];

    GHorizontalScrollView scrollView;

    private int skinIndex;

    private Context context;

    public GuitarTapView(Context context) {
        // Passes null attributes and style 0; the two-argument constructor passes style 0 as well.
        super(context, null, 0);

        initView(context);
    }

    public GuitarTapView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        initView(context);
    }

    public GuitarTapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context){
        this.context = context;

        // The layout is attached to this view, so the lookups that follow find its children.
        LayoutInflater.from(context).inflate(R.layout.guitar_tap_view,this,true);


        skinIndex = (Integer) SharedPrefsHelper.getValue(context,"KEY_SKIN_INDEX_INT",2);

		headImage = (GLandscapeLongImageView) findViewById(R.id.guitar_tap_head_img);

        if(headImage!=null) {
            // The skin index selects entries in Chords.headResIds and Chords.footResIds, so it
            // must be a valid index into both arrays.
            headImage.setImage(context.getResources().openRawResource(Chords.headResIds[skinIndex]));
        }

        scrollView = (GHorizontalScrollView) findViewById(R.id.img_horizontal_scroll_view);

		GTapSideBar sidebar = (GTapSideBar) findViewById(R.id.tap_scroll_bar);
		sidebar.setScrollDeltaListener(new GuitarTapScrollListener(this));

		footImage = (ImageView) findViewById(R.id.guitar_tap_foot_img);
		// try-with-resources closes the raw stream once decoding finishes.
		try (InputStream footStream = context.getResources().openRawResource(Chords.footResIds[skinIndex])) {
			footBitmap = BitmapFactory.decodeStream(footStream);
		} catch (IOException e) {
			// the bitmap is already read; only closing the stream failed
		}

        footImage.setImageBitmap(footBitmap);

        bindLineViews();

    }

    /**
     * 重新加载皮肤
     */
    public void reloadSkin(){
        // Rereads the skin and then redoes the same image loading as initView, so both images
        // follow the new skin; tips pick up the new colors on their next display.
        skinIndex = (Integer) SharedPrefsHelper.getValue(context,"KEY_SKIN_INDEX_INT",2);

        if(headImage!=null) {
            headImage.setImage(context.getResources().openRawResource(Chords.headResIds[skinIndex]));
        }

        if(footImage !=null){
            try (InputStream footStream = context.getResources().openRawResource(Chords.footResIds[skinIndex])) {
                footBitmap = BitmapFactory.decodeStream(footStream);
            } catch (IOException e) {
                // the bitmap is already read; only closing the stream failed
            }

           footImage.setImageBitmap(footBitmap);
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Scales the bitmap's width by the view's height: a 200x400 bitmap in a 600 px tall view
		// gives 200 * 600 / 400 = 300 px.
		int ivFootWidth = (int) ((1F * footBitmap.getWidth()*footImage.getHeight()) / footBitmap.getHeight());

        ViewGroup.LayoutParams layoutParams = footImage.getLayoutParams();
        layoutParams.width = ivFootWidth;
        // setLayoutParams requests a new layout with this width.
        footImage.setLayoutParams(layoutParams);

		// Touch rows are recomputed on every measure pass, so they follow size and position
		// changes.
		layoutTouchAreas();
	}

    private void layoutTouchAreas(){
        final int ivFootWidth = footImage.getWidth();
        // The side bar's height is taken off the rows' usable height and added to their top below.
        final int ivFootHeight = footImage.getHeight() - GTapSideBar.barHeight;

        final int [] footLocation = new int[2];
        // The rows are registered in screen coordinates, not in this view's coordinates.
        footImage.getLocationOnScreen(footLocation);

        footLocation[1] += GTapSideBar.barHeight;

        // Dividing by 1 gives one column spanning the full foot width.
        final int singleW = ivFootWidth / 1;
        // Example: a foot 660 px tall with a 60 px bar leaves 600 px, so each of the six rows is
        // 100 px tall, with row i starting i * 100 px below the bar.
        final int singleH = ivFootHeight / 6;


        for(int i=0;i<6;i++){ // 6 strings
            Rect touchArea = new Rect();
            touchArea.top = i * singleH + footLocation[1];
            touchArea.left = 0 *  singleW + footLocation[0];
            touchArea.right = touchArea.left + singleW;
            touchArea.bottom = touchArea.top + singleH;

            // Registered as column 0 of row i.
            FretboardManager.getInstance().setTouchArea(i,0,touchArea);
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();

        // The position and id come from the pointer that caused this event; its position alone
        // decides the branch below.
        int pointIndex = event.getActionIndex();
        int pointId = event.getPointerId(pointIndex);

        float curX = event.getX(pointIndex);
        float curY = event.getY(pointIndex);

        // 触点的屏幕坐标
        int xScreen = (int) (curX + headImage.getLocation()[0]);
        // Both coordinates are offset by headImage.getLocation(), and y also drops the side bar's
        // height.
        int yScreen = (int) (curY + headImage.getLocation()[1] - GTapSideBar.barHeight);

        Log.d(TAG,"onTouchEvent: rawx "+ xScreen+", " + yScreen);

        // foot image的位置
        int footLeft = footImage.getLeft();
        int footRight = footImage.getRight();
        int footTop = footImage.getTop();
        int footBottom = footImage.getBottom();

        // The foot image's bounds are relative to this view, as the touch's own X/Y are.
        if (curX > footLeft && curX < footRight && curY > footTop && curY < footBottom) { //如果在点指按区域
            String toPlay = null;

            int [] cell = new int[2];

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:

                    // cell returns [string, fret] for the tip and the bounce animation. If no
                    // note is found it stays {0,0}.
                    toPlay = findTapNote(xScreen,yScreen,cell);

                    if (!TextUtils.isEmpty(toPlay)) {// 没有在某个string上按下则为空字
                        lastNotes[pointId] = toPlay;
                        MidiPlayer.playNote(toPlay, context);

                        // true places the tip at the note rect as it is, with no scroll
                        // correction.
                        showNoteTip(cell[0],cell[1],true,toPlay);
                        playString(cell[0]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        int id = event.getPointerId(i);
                        // A fresh cell per pointer keeps one pointer's string and fret from
                        // carrying over to the next.
                        cell = new int[2];
                        // Each pointer's coordinates are converted the same way as the acting
                        // pointer's above.
                        currentNotes[i] = findTapNote((int) (event.getX(i)+headImage.getLocation()[0]),(int) (event.getY(i) + headImage.getLocation()[1] - GTapSideBar.barHeight),cell);

                        if (!TextUtils.isEmpty(currentNotes[i])) {
                            if (!currentNotes[i].equals(lastNotes[id])) {// 如果当前要播放的跟上一个音符不一致，则停掉上一个音符
                                if (!TextUtils.isEmpty(lastNotes[id])) {
                                    MidiPlayer.stopNote(lastNotes[id]);
                                }
                                MidiPlayer.playNote(currentNotes[i],context);
                                lastNotes[id] = currentNotes[i];

                                showNoteTip(cell[0], cell[1], true, currentNotes[i]);
                                playString(cell[0]);
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    MidiPlayer.stopNote(lastNotes[pointId]);
                    // Forgotten, so a later touch sliding onto the same note plays it again.
                    lastNotes[pointId] = null;

                    break;
            }

        } else {
            String toPlay = null;

            // The head sits inside scrollView, so its scroll is added before the lookup, and
            // showNoteTip takes it back off when placing the tip.
            int xScreenScroll =  xScreen + scrollX;
            int yScreenScroll = yScreen + scrollY;

            int [] cell = new int[2];

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:

                    toPlay = findNote(xScreenScroll,yScreenScroll,cell);

                    if (!TextUtils.isEmpty(toPlay)) {// 没有在某个string上按下则为空字
                        lastNotes[pointId] = toPlay;

                        MidiPlayer.playNote(toPlay, context);

                        // false makes showNoteTip subtract the scroll from the note rect.
                        showNoteTip(cell[0], cell[1], false, toPlay);
                        playString(cell[0]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        int id = event.getPointerId(i);
                        cell = new int[2];
                        currentNotes[i] = findNote((int) (event.getX(i) + headImage.getLocation()[0]+ scrollX), (int) (event.getY(i) + headImage.getLocation()[1] - GTapSideBar.barHeight + scrollY),cell);

                        if (!TextUtils.isEmpty(currentNotes[i])) {
                            if (!currentNotes[i].equals(lastNotes[id])) {// 如果当前要播放的跟上一个音符不一致，则停掉上一个音符
                                if (!TextUtils.isEmpty(lastNotes[id])) {
                                    MidiPlayer.stopNote(lastNotes[id]);
                                }
                                MidiPlayer.playNote(currentNotes[i],context);
                                lastNotes[id] = currentNotes[i];

                                showNoteTip(cell[0], cell[1], false, currentNotes[i]);
                                playString(cell[0]);
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    MidiPlayer.stopNote(lastNotes[pointId]);
                    // Forgotten, so a later touch sliding onto the same note plays it again.
                    lastNotes[pointId] = null;

                    break;

        }
        }

        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
	}

    /**
     * 根据屏幕位置查找到头部的某个音符
     */
	private String findNote(float x,float y,int[] cell) {
		return FretboardManager.getInstance().findNote(x,y,cell);
	}

    /**
     * 根据屏幕位置查找Foot(点指管)区域的些音符
     */
    private String findTapNote(float x,float y,int[] cell){
        return FretboardManager.getInstance().findTapNote(x, y, cell);

    }

    private void bindLineViews(){
        ImageView stringView1 = (ImageView) findViewById(R.id.tap_line_1);
        ImageView stringView2 = (ImageView) findViewById(R.id.tap_line_2);

        ImageView stringView3 = (ImageView) findViewById(R.id.tap_line_3);
        ImageView stringView4 = (ImageView) findViewById(R.id.tap_line_4);
        ImageView stringView5 = (ImageView) findViewById(R.id.tap_line_5);
        ImageView stringView6 = (ImageView) findViewById(R.id.tap_line_6);

        stringViews[0] = stringView1;
        stringViews[1] = stringView2;

        stringViews[2] = stringView3;
        stringViews[3] = stringView4;
        stringViews[4] = stringView5;
        stringViews[5] = stringView6;
    }

    public void setStringBending(Boolean stringBending) {
        this.stringBending = stringBending;
    }

    private void playString(int stringIndex){
        if (stringBending) {
            // Lower indices bounce more: string 0 scales to 1.6 and string 5 to 1.1, growing for
            // 100 ms and settling back over the next 300 ms around the view's center.
            final float extend = 1 + (6 - stringIndex) * 1F / 10;
            final AnimationSet animationSet = new AnimationSet(true);
		    ScaleAnimation enlargeScaleAnimation = new ScaleAnimation(1, extend, 1, extend,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            enlargeScaleAnimation.setDuration(100);

            ScaleAnimation resetScaleAnimation = new ScaleAnimation(extend, 1, extend, 1,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            resetScaleAnimation.setStartOffset(100);
            resetScaleAnimation.setDuration(300);

		    animationSet.addAnimation(enlargeScaleAnimation);
            animationSet.addAnimation(resetScaleAnimation);
		
		    stringViews[stringIndex].startAnimation(animationSet);
        }
    }

    public void setNoteNames(Boolean noteNames) {
        this.noteNames = noteNames;
    }

    private void showNoteTip(int stringIndex,int fretIndex, boolean inFootView, String noteName){
        if(noteNames){
            // The rect that FretboardManager holds for this string and fret gives the tip its
            // position.
            Rect rect = FretboardManager.getNoteRect(stringIndex, fretIndex);

            RelativeLayout.LayoutParams layoutParams;
            if(noteTips[stringIndex] == null){
                noteTips[stringIndex] =  (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.note_tip,null,false);

                    // The tip was inflated without a parent, so it gets new params at the tip's
                    // width and height.
                    layoutParams = new RelativeLayout.LayoutParams(FretboardManager.getTipWidth(),
                            FretboardManager.getTipHeight());

            }else{ // 复用上一个的TIP
                layoutParams = (LayoutParams) noteTips[stringIndex].getLayoutParams();
            }

            if(inFootView){
                layoutParams.leftMargin = rect.left;
                layoutParams.topMargin = rect.top ;
            }else{
                // Turns the scrolled position back into a visible one: rect.left 900 with scrollX
                // 400 gives a left margin of 500.
                layoutParams.leftMargin = rect.left - scrollX;
                layoutParams.topMargin = rect.top - scrollY ;
            }

            noteTips[stringIndex].setLayoutParams(layoutParams);
            final TextView noteTipText = (TextView)  noteTips[stringIndex].findViewById(R.id.note_tip_text);
            noteTipText.setText(noteName.toUpperCase());
            // Removing the tip first lets it be added again without the error for a view that
            // already has a parent, and puts it on top of the other children.
            removeView( noteTips[stringIndex]);
            addView(noteTips[stringIndex]);

            final ImageView noteTipImg = (ImageView) noteTips[stringIndex].findViewById(R.id.note_tip_img);
            // Skins below 2 use the deep icon and text color; all others use the light icon with
            // white text.
            if(skinIndex<2){
                noteTipImg.setImageResource(R.mipmap.ic_note_tip_deep);
                noteTipText.setTextColor(context.getResources().getColor(R.color.note_text__deep));
            }else{
                noteTipImg.setImageResource(R.mipmap.ic_note_tip_light);
                noteTipText.setTextColor(context.getResources().getColor(R.color.white));
            }

            final Animation imgAnimation = AnimationUtils.loadAnimation(context, R.anim.note_tip);
            final Animation textAnimation = AnimationUtils.loadAnimation(context,R.anim.note_tip_text);

            noteTipImg.startAnimation(imgAnimation);
            noteTipText.startAnimation(textAnimation);
        }
    }

}
