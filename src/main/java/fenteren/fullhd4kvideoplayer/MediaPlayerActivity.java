/*
 * Plays a list of videos full-screen on a TextureView through one MediaPlayer, with a sliding
 * controller overlay, touch gestures for seeking, brightness, volume and zoom, and an optional
 * hand-off to a bound background service. onCreate reads the path, list and index from the
 * launching intent and starts an async prepare. onSurfaceTextureAvailable attaches the surface,
 * and onPrepared starts playback. The index pos is shared by the previous and next buttons,
 * onCompletion and the service, and wraps around the list at both ends. A Handler runs the
 * controller's delayed hide and a progress refresh that repeats while the controller shows. With
 * background play on, onPause hands the item and position to the service and onRestart takes them
 * back.
 */
package fenteren.fullhd4kvideoplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.sbixtano.fritanofullhd.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class MediaPlayerActivity extends AppCompatActivity  implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnCompletionListener ,TextureView.SurfaceTextureListener {


    //auto hide view handler messages
    private static final int HANDLER_ANIMATE_OUT = 1;
    /**
     * Message that makes the handler refresh the seekbar and time labels, then reschedule itself
     * while the controller is showing.
     */
    private static final int HANDLER_UPDATE_PROGRESS = 2;
    /**
     * Length in milliseconds of both the slide-in and slide-out animations of the top and bottom
     * bars.
     */
    private static final long ANIMATE_TIME = 300;
    /**
     * Serves both as the seekbar maximum, giving 1000 steps across the whole duration, and as the
     * refresh period in milliseconds.
     */
    private static final long PROGRESS_SEEK = 1000;
    private static final String TAG = "MediaPlayerActivity";
    /**
     * Every delayed hide and progress message goes through this handler. onDestroy clears all of
     * its pending messages.
     */
    private Handler mHandler = new ControllerViewHandler(this);
    /**
     * Highest index of the music stream, read once in onCreate. Volume gestures are scaled by it
     * and clamped to it.
     */
    private int mMaxVolume;
    MediaPlayer mMediaPlayer;
    TextureView mVideoSurface;
    private View mBottomLayout;
    private View mTopLayout;
    private ImageButton mFullscreenButton;
    private SeekBar mSeekBar;
    private View mContentView;
    private View mLoadingView;
    private View mCenterLayout;
    View videocontainer;
    private ImageView mCenterImage;
    View decorView;
    int flags;
    TextView progressText;
    VerticalSeekBar brightnessseekbar,volumeseekbar;
    private View aspectratioView;
    TextView aspectratiotext;
    VerticalSeekBarWrapper brightnesswrapper,volumewrapper;
    String path,name;
    ImageButton backbutton,rotate;
    private ImageButton resizebutton;
    private int mVideoHeight;
    private int mVideoWidth;
    ViewGroup.LayoutParams lp;
    int screenWidth,screenHeight;
    private boolean mIsComplete;
    private boolean mIsDragging;
    // whether the controller view is showing
    private boolean mIsShowing;
    private AudioManager mAudioManager;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    RelativeLayout videoview;
    private ImageButton mPauseButton;
    private TextView mCurrentTime, mEndTime;
    /**
     * -1 means no brightness gesture is in progress. The first move of a gesture stores the window
     * brightness here, so later deltas are relative to the gesture's start and do not accumulate.
     * ACTION_UP resets it.
     */
    private float mCurBrightness = -1;
    /**
     * Same role as mCurBrightness for the music stream volume: -1 until a gesture starts, then the
     * volume at the gesture's start.
     */
    private int mCurVolume = -1;
    /**
     * Gesture locks. isScrolling is set by a pinch or by a second pointer. The first vertical or
     * horizontal scroll claims its axis and blocks the other axis and zooming. ACTION_UP clears
     * all three.
     */
    boolean isScrolling = false,verticalscroll = false,horizontalscroll = false;
    LinearLayout frontbuttonslayout,childlocklayout;
    ImageView backgroundplay,previous,next,childlock,childlockisonbutton;
    /**
     * Step in the resize cycle of onresize, which walks 0, 2, 3, then 4 or 0.
     */
    int clickCount = 0;
    TextView mTitleText;
    /**
     * Playback position in ms remembered by onSaveInstanceState. onRestart seeks back to it when
     * background play is off.
     */
    long position;
    boolean resumedActivity = false;
    /**
     * Mirrors the background-play toggle. It decides whether onPause hands playback to the service
     * and whether onRestart reads the item and position back from it.
     */
    boolean servicerunning = false;
    /**
     * pos indexes modellist. notificationmediaposition is a ms offset from a notification intent
     * that the next prepare seeks to; switching items sets it back to 0.
     */
    int pos,notificationmediaposition = 0;
    /**
     * Created once in onStart; the null check keeps later onStart calls from binding and starting
     * the service again.
     */
    Intent playIntent;
    VideoService videoService;
    private boolean videoBound = false;
    ArrayList<model> modellist = new ArrayList<>();
    boolean notificationclicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive-sticky flags that hide the status and navigation bars. They are kept in a
        // field because hide() applies them again each time the controller goes away.
        flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView = getWindow().getDecorView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stops the screen from timing out while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Forces full brightness at start. This 1.0 is then the baseline of the first brightness
        // gesture.
        layout.screenBrightness = 1f;
        getWindow().setAttributes(layout);
        setContentView(R.layout.activity_media_player);

        // All three branches read path, name, pos and the list. Only the "notification" category
        // also reads the resume offset and sets notificationclicked. A missing category and any
        // other category behave the same.
        Intent intent = getIntent();
        String category = intent.getStringExtra("category");
        if(category!=null){
            if(category.equals("notification")){
                path = intent.getStringExtra("path");
                name = intent.getStringExtra("name");
                pos = intent.getIntExtra("pos",0);
                notificationmediaposition = intent.getIntExtra("position",0);
                notificationclicked = true;
                modellist = (ArrayList<model>) intent.getSerializableExtra("modellist");
            }else {
                path = intent.getStringExtra("path");
                name = intent.getStringExtra("name");
                pos = intent.getIntExtra("pos",0);
                modellist = (ArrayList<model>) intent.getSerializableExtra("modellist");
            }
        }else {
            path = intent.getStringExtra("path");
            name = intent.getStringExtra("name");
            pos = intent.getIntExtra("pos",0);
            modellist = (ArrayList<model>) intent.getSerializableExtra("modellist");
        }
        childlockisonbutton = findViewById(R.id.childlockison);
        childlocklayout = findViewById(R.id.childlocklayout);
        childlock = findViewById(R.id.childlock);
        mCenterLayout = findViewById(R.id.layout_center);
        mCenterLayout.setVisibility(View.GONE);
        mCenterImage = findViewById(R.id.image_center_bg);
        progressText = findViewById(R.id.progressText);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read once here, for use in updateVolume.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        brightnessseekbar = findViewById(R.id.brightnessseekbarvertical);
        volumeseekbar = findViewById(R.id.volumeseekbarvertical);
        brightnesswrapper = findViewById(R.id.brightnesswrapper);
        volumewrapper = findViewById(R.id.volumewrapper);
        videoview = findViewById(R.id.videoview);
        frontbuttonslayout = findViewById(R.id.frontbuttonslayout);
        rotate = findViewById(R.id.bottom_fullscreen);
        // The rotate button switches the requested orientation between portrait and landscape.
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });
        mEndTime = findViewById(R.id.bottom_time);
        mCurrentTime = findViewById(R.id.bottom_time_current);
        mBottomLayout = findViewById(R.id.layout_bottom);
        mTopLayout = findViewById(R.id.layout_top);
        videocontainer = findViewById(R.id.video_container);
        mTitleText = findViewById(R.id.top_title);
        mSeekBar = findViewById(R.id.bottom_seekbar);
        // The seekbar works in 0..1000. setSeekProgress and the drag listener convert to and from
        // milliseconds with the duration.
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
            mSeekBar.setMax((int) PROGRESS_SEEK);
        }
        mFormatBuilder = new StringBuilder();
        // The formatter appends to mFormatBuilder, which stringToTime empties before each use so
        // old text never leaks into a label.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        backgroundplay = findViewById(R.id.backgroundplay);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        backbutton = findViewById(R.id.top_back);
        resizebutton = findViewById(R.id.bottom_resize);
        mPauseButton = findViewById(R.id.bottom_pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPauseResume();
                }
            });
        }
        // Flips isActive, swaps the icon to match and passes the new state to onbackgroundplay,
        // which sets servicerunning.
        backgroundplay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(!isActive){
                    isActive = true;
                    backgroundplay.setImageResource(R.drawable.backgroundplayison);
                    onbackgroundplay(isActive);
                }else{
                    isActive = false;
                    backgroundplay.setImageResource(R.drawable.backgroundplay);
                    onbackgroundplay(isActive);
                }
            }
        });
        // Steps back one item, wrapping from the first to the last. With 5 items, pos 0 becomes 4.
        previous.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pos--;
                if(pos<0){
                    pos = modellist.size()-1;
                }
                playprevious();
                mPauseButton.setImageResource(R.drawable.ic_media_pause);
            }
        });
        // Steps forward one item, wrapping from the last to the first. With 5 items, pos 4 becomes
        // 0.
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pos++;
                if(pos>=modellist.size()){
                    pos = 0;
                }
                mPauseButton.setImageResource(R.drawable.ic_media_pause);
                playnext();
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerActivity.this.finish();
            }
        });
        resizebutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onresize();
            }
        });
        // Needs a list in the intent and a pos inside it, or this line throws.
        mTitleText.setText(modellist.get(pos).getName());
        mVideoSurface = findViewById(R.id.videoSurface);
        // The activity receives the texture callbacks. The player gets its output surface only
        // once onSurfaceTextureAvailable runs.
        mVideoSurface.setSurfaceTextureListener(this);
        mContentView = findViewById(R.id.videoSurfaceContainer);
        aspectratioView = findViewById(R.id.layout_aspectratio);
        aspectratiotext = findViewById(R.id.aspectratiotext);

        // One player is reused for every item. Switching items resets it to Idle instead of
        // creating a new one.
        mMediaPlayer = new MediaPlayer();
        // Video size changes fit the surface to the video and pick the orientation, in
        // onVideoSizeChanged.
        mMediaPlayer.setOnVideoSizeChangedListener(this);

        // Any failure is printed and swallowed. The player then stays unprepared, and onPrepared
        // never runs for this path.
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The listeners are registered before the path is set, so previous and next still play
            // when this first path cannot be opened.
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setDataSource(this, Uri.parse(path));
            // Returns at once. onPrepared starts playback when the media is ready, so the main
            // thread is not blocked.
            mMediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Touch input on the video area goes to hooks of the swipe listener. The flags above keep
        // one gesture from triggering another: zoom, seek and the brightness or volume scroll are
        // mutually exclusive until the finger lifts.
        videoview.setOnTouchListener(new OnSwipeTouchListener(MediaPlayerActivity.this) {
            @Override
            void onscalebegin() {
                isScrolling = true;
            }

            @Override
            void onscaleend(float f) {
                isScrolling = false;
            }

            @Override
            void onscale(Float f) {
                // Zoom only applies while neither scroll axis is claimed.
                if(verticalscroll==false&&horizontalscroll==false)
                MediaPlayerActivity.this.onScale(f);
            }

            @Override
            boolean ontouch(View v, MotionEvent event) {
                // The masked action drops the pointer index bits, so the switch compares only the
                // action type.
                int index = MotionEventCompat.getActionMasked(event);
                // A second finger marks the gesture as multi-touch, which blocks scrolling and the
                // single-tap toggle.
                if (event.getPointerCount() > 1) {
                    isScrolling = true;
                }
                boolean reset = false;
                switch (index) {
                    // Lifting the finger ends the gesture. The baselines are cleared so the next
                    // gesture reads volume and brightness again, the overlays are hidden and the
                    // axis locks are released. Only this case returns true.
                    case MotionEvent.ACTION_UP:
                        mCurVolume = -1;
                        mCurBrightness = -1;
                        mCenterLayout.setVisibility(View.GONE);
                        brightnesswrapper.setVisibility(View.GONE);
                        volumewrapper.setVisibility(View.GONE);
                        isScrolling = false;
                        verticalscroll = false;
                        horizontalscroll = false;
                        reset = true;
                        break;
                }
                return reset;
            }

            @Override
            public void onsingleTapConfirmed() {
                // A tap toggles the controller only when no gesture is under way.
                if(isScrolling == false&&verticalscroll == false&&horizontalscroll==false){
                    toggleControllerView();
                }
            }

            @Override
            void ondoubletap() {
                doPauseResume();

            }

            @Override
            public void onHorizontalScrollRight(float distanceX) {
                // Seeks by distanceX times 100 ms, subtracted from the current position in
                // seekForWard. For example distanceX 5 gives 500 ms, so 10000 ms becomes 9500 ms.
                if(isScrolling == false&&verticalscroll == false){
                    horizontalscroll = true;
                    float x =distanceX*100;
                    seekForWard(x);
                }
            }

            @Override
            void onVerticalScroll(float distance,int state) {
                if(isScrolling == false&&horizontalscroll==false) {
                    verticalscroll = true;
                    if (state == 1) {
                        mCenterImage.setImageResource(R.drawable.video_bright_bg);
                        updateBrightness(distance*2);
                    } else {
                        mCenterImage.setImageResource(R.drawable.video_volume_bg);
                        updateVolume(distance*2);
                    }
                }
            }
        });
        // The child lock hides the controller and the view that carries the touch listener, so
        // gestures and taps do nothing until the lock button is pressed.
        childlock.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                childlocklayout.setVisibility(View.VISIBLE);
                if(mIsShowing)
                    MediaPlayerActivity.this.hide();
                videoview.setVisibility(View.GONE);
            }
        });
        // Unlocking brings back the video area and the controller.
        childlockisonbutton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                childlocklayout.setVisibility(View.GONE);
                videoview.setVisibility(View.VISIBLE);
                MediaPlayerActivity.this.show();
            }
        });
    }
    /**
     * Makes the icon match the player's state: the pause icon while playing, the play icon while
     * paused.
     */
    private void togglePausePlay() {

        if (mPauseButton == null || mMediaPlayer == null) {
            return;
        }

        if (mMediaPlayer.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_media_pause);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_media_play);
        }
    }
    /**
     * Shared by the pause button and the double tap. It flips playback, then syncs the icon.
     */
    public void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
        togglePausePlay();
    }

    /**
     * when the {@link MediaPlayer} has completed, play the next item of the list and hide the controller bar
     */
    public void onCompletion(MediaPlayer mp){
        // Advances with the same wrap as the next button, so after the last item playback starts
        // over at the first.
        pos++;
        if(pos>=modellist.size()){
            pos = 0;
        }

        // setDataSource is only accepted in the Idle state, so the player is reset before the next
        // item's path is set. pos wraps to 0 after the last item. A path that cannot be opened is
        // not prepared.
        mMediaPlayer.reset();
        try {
                mMediaPlayer.setDataSource(this, Uri.parse(modellist.get(pos).getPath()));
                mMediaPlayer.prepareAsync(); // prepare async to not block main thread
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Replaces the prepared listener with one that does the same as onPrepared: show the
        // surface, start, and seek only if a notification offset is pending.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoSurface.setVisibility(View.VISIBLE);
                mMediaPlayer.start();
                if(notificationmediaposition!=0){
                    mMediaPlayer.seekTo(notificationmediaposition);
                }
                mIsComplete = false;
            }
        });
        mTitleText.setText(modellist.get(pos).getName());
        // Cleared before the prepared callback reads it, so a completed item's successor starts
        // from the beginning.
        notificationmediaposition = 0;
        // Slides the controller out and restores the immersive flags.
        hide();

    }
    public boolean isShowing() {
        return mIsShowing;
    }
    /**
     * toggle controller view display
     */
    public void toggleControllerView() {
        // A visible controller is hidden after 100 ms. Removing earlier hide messages first keeps
        // repeated taps from stacking them.
        if (!isShowing()) {
            // show controller view
            show();
        } else {
            // hide controller view
            Message msg = mHandler.obtainMessage(HANDLER_ANIMATE_OUT);
            // if no touch or animation in 100 ms,the controller view will be hidden
            mHandler.removeMessages(HANDLER_ANIMATE_OUT);
            mHandler.sendMessageDelayed(msg, 100);
        }
    }
    /**
     * show controller view
     */
    private void show() {
        // Only animates when hidden. waitForSize makes the bars' heights known before they slide
        // in from just off-screen. mIsShowing turns true when the animation starts, which lets the
        // progress loop keep rescheduling.
        if (!mIsShowing) {
            ViewAnimator.putOn(mTopLayout)
                    .waitForSize(new ViewAnimator.Listeners.Size() {
                        @Override
                        public void onSize(ViewAnimator viewAnimator) {
                            viewAnimator.animate()
                                    .translationY(-mTopLayout.getHeight(), 0).duration(ANIMATE_TIME)
                                    .andAnimate(mBottomLayout).translationY(mBottomLayout.getHeight(), 0).duration(ANIMATE_TIME)
                                    .start(new ViewAnimator.Listeners.Start() {
                                        @Override
                                        public void onStart() {
                                            mIsShowing = true;
                                            mHandler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
                                        }
                                    });
                        }
                    });
            frontbuttonslayout.setVisibility(View.VISIBLE);

        }
        // Sent even when already showing, so the labels refresh at once on every call.
        mHandler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
    }
    /**
     * hide controller view
     */
    private void hide(){
        // Always slides both bars off by their own heights. mIsShowing only clears when the
        // animation ends, so the progress loop may run once more during those 300 ms.
        ViewAnimator.putOn(mTopLayout)
                .animate().translationY(-mTopLayout.getHeight()).duration(ANIMATE_TIME)
                .andAnimate(mBottomLayout).translationY(mBottomLayout.getHeight()).duration(ANIMATE_TIME)
                .end(new ViewAnimator.Listeners.End() {
                    @Override
                    public void onEnd() {
                        mIsShowing = false;
                    }
                });
        frontbuttonslayout.setVisibility(View.GONE);
        decorView.setSystemUiVisibility(flags);
    }
    /***
     * convert millisecond to time format: 00:00:00
     */
    private String stringToTime(int timeMs) {

        // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds and prints "1:02:05". 65000 ms
        // has no hours and prints "01:05".
        int seconds = (timeMs / 1000) % 60;
        int minutes = (timeMs / (1000 * 60)) % 60;
        int hours = (timeMs / (1000 * 60 * 60));

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    /**
     * synchronous SeekBar progress while video playing
     */
    private int setSeekProgress() {
        // Returns 0 without touching the views when there is no player or the user is dragging.
        // The handler still uses the value to time its next run.
        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }
        int position = mMediaPlayer.getCurrentPosition();
        int duration = mMediaPlayer.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = PROGRESS_SEEK * position / duration;
                mSeekBar.setProgress((int) pos);
            }
        }
        mEndTime.setText(stringToTime(duration));
        mCurrentTime.setText(stringToTime(position));
        return position;
    }

    /**
     * The {@link SeekBar} drag listener class
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // show() queues a progress update, then the flag is set and pending updates are
            // removed. This order keeps the refresh loop from moving the thumb while the finger
            // holds it.
            show();
            mIsDragging = true;
            mHandler.removeMessages(HANDLER_UPDATE_PROGRESS);
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mMediaPlayer == null) {
                return;
            }
            if (!fromUser) {
                // if not user change,we do nothing
                return;
            }
            // Converts the 0..1000 progress back to ms. Example: duration 120000 and progress 250
            // give 30000. The cast to long comes before the multiply.
            long seekPosition = (long) mMediaPlayer.getDuration() * progress / PROGRESS_SEEK;
            mMediaPlayer.seekTo((int) seekPosition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringToTime((int) seekPosition));
            }
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clears the drag flag first so setSeekProgress is not skipped, then restarts the
            // refresh loop.
            mIsDragging = false;
            setSeekProgress();
            mHandler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
        }
    };

    /**
     * hide or show the video controller according message
     */
    private class ControllerViewHandler extends Handler {

        /**
         * The handler reaches the activity only through this reference and does nothing once the
         * reference is cleared.
         */
        private final WeakReference<MediaPlayerActivity> mView;

        ControllerViewHandler(MediaPlayerActivity activity) {
            mView = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerActivity activity = mView.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_ANIMATE_OUT:
                    activity.hide();
                    break;
                case HANDLER_UPDATE_PROGRESS:
                    int pos = activity.setSeekProgress();
                    // The delay lines the next refresh up with the next whole second of playback.
                    // Example: position 12345 ms leaves 345 ms past the second, so the next run
                    // comes in 655 ms.
                    if (isShowing()) {
                        msg = obtainMessage(HANDLER_UPDATE_PROGRESS);
                        sendMessageDelayed(msg, PROGRESS_SEEK - (pos % PROGRESS_SEEK));
                    }
                    break;
            }
        }
    }
    /**
     * Determined whether the screen is full screen
     */
    public boolean isFullScreen() {
        // Only a requested landscape orientation counts as full screen. Portrait, or an
        // orientation never requested, reads as not full screen, so the first toggle goes to
        // landscape.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    public void toggleFullScreen() {
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * The same factor goes to both axes, so zoom keeps the video's aspect ratio.
     */
    public boolean onScale(Float s){
        mVideoSurface.setScaleX(s);
        mVideoSurface.setScaleY(s);
        return true;
    }
    /**
     * change is a fraction of the full volume range, added to the volume at the gesture's start
     * and clamped to 0..mMaxVolume. Example: max 15, start 5, change 0.2 gives 3 + 5 = 8.
     */
    private void updateVolume(float change) {
        mCenterLayout.setVisibility(View.VISIBLE);
        volumewrapper.setVisibility(View.VISIBLE);
        brightnesswrapper.setVisibility(View.GONE);
        if (mCurVolume == -1) {
            mCurVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mCurVolume < 0)
                mCurVolume = 0;
        }
        int index = (int) (mMaxVolume * change) + mCurVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // Flag 0 changes the volume without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // Rescales to the 0..15 display scale. Example: max 25 and index 10 give 10 * 15 / 25 = 6.
        int i = (index * 15) / mMaxVolume;
        progressText.setText(""+i);
        volumeseekbar.setProgress(i);

    }

    /**
     * update current brightness
     *
     * @param delta change added to the brightness at the start of the gesture
     */
    private void updateBrightness(float delta) {

        // A window value of 0.01 or less, including a negative value meaning no override, becomes
        // 0.01 as the baseline. The sum is also clamped to 0.01..1.0, so the screen is never set
        // fully dark.
        if (mCurBrightness == -1) {
            mCurBrightness = getWindow().getAttributes().screenBrightness;
            if (mCurBrightness <= 0.01f)
                mCurBrightness = 0.01f;
        }
        mCenterLayout.setVisibility(View.VISIBLE);
        brightnesswrapper.setVisibility(View.VISIBLE);
        volumewrapper.setVisibility(View.GONE);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = mCurBrightness + delta;
        if (attributes.screenBrightness >= 1.0f)
            attributes.screenBrightness = 1.0f;
        else if (attributes.screenBrightness <= 0.01f)
            attributes.screenBrightness = 0.01f;
        getWindow().setAttributes(attributes);
        // Shown on a 0..15 scale. Example: baseline 0.5 and delta 0.3 give 0.8, which shows as 12.
        float level = attributes.screenBrightness*15;
        progressText.setText(""+(int)level);
        brightnessseekbar.setProgress(((int)level));
    }
    /**
     * When changing scale or direction, you need to constantly set the position and width and height of the TextureView
     * */
    public void onVideoSizeChanged(MediaPlayer mp,int width,int height){

        // Reads the size from the player instead of the parameters. The surface is refit only once
        // both sides are known.
        mVideoHeight = mp.getVideoHeight();
        mVideoWidth = mp.getVideoWidth();
        if(mVideoHeight>0&&mVideoWidth>0){

            adjustSize(mVideoSurface.getWidth(),mVideoSurface.getHeight(),mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }

        // The orientation follows the video's shape. A square video, or one whose size is still
        // 0x0, leaves the orientation as it is.
        if (mVideoWidth > mVideoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mVideoWidth < mVideoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After rotation the surface is refit against the full device size instead of the
        // surface's old size.
        super.onConfigurationChanged(newConfig);
         // You can also set a specific view size according to the rotation screen orientation, such as 16:9, 4:3 ...
        adjustSize(getDeviceWidth(this),getDeviceHeight(this),mMediaPlayer.getVideoWidth(),mMediaPlayer.getVideoHeight());
    }

    /**
     * Reset and release the player
     */
    private void resetPlayer() {
        // Sets the field to null after release. Methods that check for null then return early
        // instead of using a released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    /**
     * Returns the screen width of the current screen
     */
    public static int getDeviceWidth(Context activity) {
        // The display metrics give the current window-usable width in pixels, which swaps with the
        // height when the device rotates.
        WindowManager wm = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    /**
     * Returns the screen height of the current screen
     */
    public static int getDeviceHeight(Context activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    /**
     * Start playback once prepared, seeking to the position handed over from the notification if any.
     * **/
    public void onPrepared(MediaPlayer mp){
        // Starts before seeking. A nonzero notification offset resumes the item where the service
        // left it.
        mVideoSurface.setVisibility(View.VISIBLE);
            mMediaPlayer.start();
            if(notificationmediaposition!=0){
                mMediaPlayer.seekTo(notificationmediaposition);
            }
        mIsComplete = false;
    }
    public void getDeviceWidthAndHeight(){
        // Keeps the surface's own layout params object, which onresize edits in place, and the
        // current screen size in pixels.
        lp = mVideoSurface.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
         screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // With background play on, the service gets the current item and position and starts
        // playing it.
        if(servicerunning){
            videoService.setSong(pos);
            videoService.setCurrentposition(mMediaPlayer.getCurrentPosition());
            videoService.playSong();
        }

    }


   /**
     * Remember the playback position and pause the video.
     * **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved and the player paused here. onRestart uses resumedActivity to
        // decide whether to resume.
        position = mMediaPlayer.getCurrentPosition();
        resumedActivity = true;
        mMediaPlayer.pause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only after a pause from onSaveInstanceState, and only if the player is not
        // already playing. onRestart runs before onStart, so position still holds the saved value
        // here and not the 0 that onStart writes.
        if(resumedActivity&&!mMediaPlayer.isPlaying()){
            if(servicerunning){
                // If the service moved to another item while in the background, that item is
                // loaded. The synchronous prepare blocks until it is ready, so seekTo and start
                // below act on a prepared player. A path that cannot be opened is not prepared, and
                // the player reports an error for them instead.
                if(videoService.getSong()!=pos){
                    pos = videoService.getSong();
                    mTitleText.setText(modellist.get(pos).getName());
                    mMediaPlayer.reset();
                    try {
                        mMediaPlayer.setDataSource(this, Uri.parse(modellist.get(pos).getPath()));
                        mMediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Continues from the service's position and removes its notification, so playback
                // moves back into the activity.
                mMediaPlayer.seekTo(videoService.getPosn());
                videoService.removenotification();
            }else {
                mMediaPlayer.seekTo((int) position);
            }
            mMediaPlayer.start();
            mPauseButton.setImageResource(R.drawable.ic_media_pause);
        }
        // The controller comes back hidden after a restart.
        if(mIsShowing){
            hide();
        }
    }
    /**
     * Each press moves one step through the resize cycle. Step 0 fits the screen less 150 px on
     * the long side ("100%"), then step 2 fills the screen ("STRETCH"), then step 3 takes 500 px
     * off the height ("FIT TO SCREEN"). Step 4, reached only for landscape videos, refits with
     * adjustSize ("NORMAL"). Example: on a 1920x1080 screen a landscape video gets 1770x1080 at
     * step 0.
     */
    public void onresize(){

        if(clickCount==0){
            getDeviceWidthAndHeight();
            if(mMediaPlayer.getVideoWidth()>mMediaPlayer.getVideoHeight()){
                lp.width = screenWidth-150;
                lp.height = screenHeight;
                mVideoSurface.setLayoutParams(lp);
            }else {
                lp.width=screenWidth;
                lp.height=screenHeight-150;
                mVideoSurface.setLayoutParams(lp);

            }
            aspectratioView.setVisibility(View.VISIBLE);
            // The label shows for one second before aspectratiorunnable hides it.
            aspectratioView.postDelayed(aspectratiorunnable,1000);
            aspectratiotext.setText("100%");
            clickCount=2;
        }else if(clickCount==4){
            adjustSize(mVideoSurface.getWidth(),mVideoSurface.getHeight(), mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
            aspectratioView.setVisibility(View.VISIBLE);
            aspectratioView.postDelayed(aspectratiorunnable,1000);
            aspectratiotext.setText("NORMAL");
            clickCount=0;
        }else if(clickCount==2){
            getDeviceWidthAndHeight();
            lp.width = screenWidth;
            lp.height = screenHeight;
            mVideoSurface.setLayoutParams(lp);
            aspectratioView.setVisibility(View.VISIBLE);
            aspectratioView.postDelayed(aspectratiorunnable,1000);
            aspectratiotext.setText("STRETCH");
            clickCount=3;
        }else if(clickCount==3){
            getDeviceWidthAndHeight();
            lp.width = screenWidth;
            lp.height = screenHeight-500;
            mVideoSurface.setLayoutParams(lp);
            aspectratioView.setVisibility(View.VISIBLE);
            aspectratioView.postDelayed(aspectratiorunnable,1000);
            aspectratiotext.setText("FIT TO SCREEN");
            if(mMediaPlayer.getVideoWidth()>mMediaPlayer.getVideoHeight()){
            clickCount = 4;
            }else {
                clickCount = 0;
            }
        }
    }

    /**
     * Tracks the background-play button. The parameter of onbackgroundplay has the same name and
     * shadows this field inside that method.
     */
    boolean isActive=false;
    public void onbackgroundplay(boolean isActive){

        this.servicerunning=isActive;
    }
    public void playnext(){
        // Moves the player back to Idle, then loads the item at pos with a synchronous prepare on
        // the main thread. Failures are printed and leave the player unprepared.
        mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(this, Uri.parse(modellist.get(pos).getPath()));
                // Synchronous prepare, only of a path that opened. This method does not call start
                // itself.
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

        mTitleText.setText(modellist.get(pos).getName());
        // Cleared so an offset from a notification never carries over to another item.
        notificationmediaposition = 0;
        hide();
    }
    public void playprevious(){
        // Same steps as playnext, for the item the previous button chose.
        mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(this, Uri.parse(modellist.get(pos).getPath()));
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        mTitleText.setText(modellist.get(pos).getName());
        notificationmediaposition = 0;
        hide();
    }
    @Override
    protected void onStart() {

        // Resets the remembered position on every start. onRestart, which runs before this, has
        // already used it.
        position = 0;
        // BIND_AUTO_CREATE creates the service if needed for the binding. startService also keeps
        // it running on its own once this activity unbinds.
        if(playIntent==null){
            playIntent=new Intent(this,VideoService.class);
            playIntent.setAction("Started");
            bindService(playIntent, VideoConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);

        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes all pending hide and progress messages so none runs after destruction. It then
        // unbinds and stops the service and releases the player last.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        unbindService(VideoConnection);
        stopService(playIntent);
        videoService = null;
     resetPlayer();
    }
    /**
     * Fits the surface to the video's aspect ratio, centered. On a portrait device it fits inside
     * the given root size. On a landscape device it uses the device size and ignores the root
     * size. A square device, or an unknown video size, changes nothing.
     */
    public void adjustSize(int rootWidth,int rootHeight,int videoWidth,int videoHeight){

        if(videoWidth>0&&videoHeight>0) {
            int width,height=0;
            // These new params replace the surface's existing ones, undoing any size chosen by
            // onresize.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            float DeviceWidth = getResources().getDisplayMetrics().widthPixels;
            float DeviceHeight = getResources().getDisplayMetrics().heightPixels;
            // Evaluates to 0, so the full device height is used in the landscape branches.
            int ActualRootHeightIncludingActionBarForNav = (int) (getResources().getDisplayMetrics().density * 0);

            float RatioHeight, RatioWidth;
            RatioWidth = videoWidth;
            RatioHeight = videoHeight;
            float RatioOrigin;

            // The ratio is width/height on a portrait device and height/width on a landscape one,
            // so every branch below must use it in matching form.
            if (DeviceWidth < DeviceHeight) {
                RatioOrigin = videoWidth / RatioHeight;
            } else {
                RatioOrigin = videoHeight / RatioWidth;
            }
            if (DeviceWidth < DeviceHeight) {
                if (videoWidth > videoHeight) {
                    // Example: root 1080x1920 and video 1920x1080 give a ratio of 1.777. 1080 /
                    // 1.777 is about 607, which fits under 1920, so the surface is 1080x607.
                    float calculated = (rootWidth / RatioOrigin);
                    if (calculated > rootHeight) {
                        width = (int) (rootHeight * RatioOrigin);
                        height = rootHeight;
                        p.width = width;
                        p.height = height;
                    } else {
                        width = rootWidth;
                        height = (int) (rootWidth / RatioOrigin);
                        p.height = height;
                        p.width = width;
                    }
                } else if (videoWidth <= videoHeight) {
                    // A tall video on a portrait screen is height-limited unless its width would
                    // overflow the root.
                    float calculated = (rootHeight * RatioOrigin);
                    if (calculated > rootWidth) {
                        width = rootWidth;
                        height = (int) (rootWidth / RatioOrigin);
                        p.height = height;
                        p.width = width;
                    } else {
                        width = (int) (rootHeight * RatioOrigin);
                        height = rootHeight;
                        p.height = height;
                        p.width = width;
                    }
                }
            } else if (DeviceWidth > DeviceHeight) {
                if (videoWidth > videoHeight) {
                    // Example: a 1920x1080 device and a 1440x1080 video give a ratio of 0.75. 1920
                    // * 0.75 = 1440 is over 1080, so the height is 1080 and the width 1080 / 0.75
                    // = 1440.
                    float calculated = (DeviceWidth * RatioOrigin);
                    if (calculated > DeviceHeight) {
                        height = (int) DeviceHeight - ActualRootHeightIncludingActionBarForNav;
                        width = (int) (height / RatioOrigin);
                        p.height = height;
                        p.width = width;
                    } else {
                        width = (int) (DeviceWidth);
                        height = (int) (DeviceWidth * RatioOrigin);
                        p.height = height;
                        p.width = width;
                    }
                } else if (videoWidth < videoHeight) {
                    // A tall video on a landscape screen always takes the full height. Example: a
                    // 1080x1920 video on a 1920x1080 device has a ratio of 1.777, so the width is
                    // 1080 / 1.777, about 607.
                    height = (int) DeviceHeight - ActualRootHeightIncludingActionBarForNav;
                    width = (int) (height / RatioOrigin);
                    p.height = height;
                    p.width = width;
                } else {
                    // A square video becomes a square of the full device height.
                    height = (int) DeviceHeight - ActualRootHeightIncludingActionBarForNav;
                    width = height;
                    p.height = height;
                    p.width = width;
                }
            }
            mVideoSurface.setLayoutParams(p);
            mVideoSurface.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns the height of the on-screen navigation bar as the gap between the real and the
     * usable display height. Example: 2340 real and 2214 usable give 126. It returns 0 below API
     * 17 or when there is no gap.
     */
    public static  int getSoftButtonsBarSizePort(Activity activity) {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }
    /**
     * Posted by onresize to hide the mode label one second after each press.
     */
    Runnable aspectratiorunnable = new Runnable() {
        @Override
        public void run() {
            aspectratioView.setVisibility(View.GONE);
        }
    };
    private void seekForWard(float x) {
        if(mMediaPlayer==null){
            return;
        }

        // Subtracts x ms from the current position, then refreshes the seekbar and labels at once.
        int seekto = (int) (mMediaPlayer.getCurrentPosition() - x);
        mMediaPlayer.seekTo(seekto);
        setSeekProgress();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps each new texture in a Surface for the player, so video appears once both the
        // surface and the prepared media exist. The controller starts hidden.
        Surface s = new Surface(surface);
        mMediaPlayer.setSurface(s);
        hide();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture. A new one comes with the
        // next onSurfaceTextureAvailable.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
    /**
     * Connects the activity to the background service. On connect it keeps the service, hands it
     * the playlist, and, if background play is already on, removes its notification.
     */
    private ServiceConnection VideoConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoService.VideoBinder binder = (VideoService.VideoBinder)service;
            videoService = binder.getService();
            videoService.setList(modellist);
            if(servicerunning){
                videoService.removenotification();
            }

            videoBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            videoBound = false;
        }
    };


}
