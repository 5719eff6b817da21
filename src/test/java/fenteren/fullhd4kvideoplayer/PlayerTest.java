/*
 * Drives MediaPlayerActivity the way a user reaches it. Each test seeds three videos, opens the
 * Videos tab, taps a row and builds the player from the intent that the tap started. Time passes
 * only through the main looper, so later() stands in for waiting and lets playback, timed hiding
 * and end-of-video moves happen. Touches go straight to the video view as synthetic MotionEvents,
 * and shadow fields set the video size that resizing reads. The controller is kept in a field so a
 * test can take the player through pause, stop and destroy.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sbixtano.fritanofullhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    MainActivity main;
    videofragment videos;
    ActivityController<MediaPlayerActivity> controller;

    @Before
    public void start() {
        // date_added 3, 2, 1 makes the list order one, two, three, which the row indexes below
        // rely on; the lengths are 2:05, 1:02:05 and 0:05.
        Phone.setUp();
        Phone.media("Movies", "one", 125000, 3, false);
        Phone.media("Movies", "two", 3725000, 2, false);
        Phone.media("Movies", "three", 5000, 1, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        videos = VideosTest.fragment(main, videofragment.class);
    }

    /** Taps row i of the Videos tab and opens the player that the tap asks for. */
    MediaPlayerActivity play(int i) {
        Phone.tap(videos.recyclerView, i);
        // The tap only records the intent on the main activity's shadow, so building the player
        // from that intent gives it the extras the tap chose.
        controller = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MediaPlayerActivity player = controller.get();
        // Idling runs what the player posted during setup before any test inspects it.
        Phone.idle();
        return player;
    }

    static void assertPlays(MediaPlayerActivity player, String name) {
        // The path is read from the modellist extra at the player's own pos, so the check follows
        // the player's current index rather than the row first tapped.
        String path = ((ArrayList<model>) player.getIntent().getSerializableExtra("modellist")).get(player.pos).getPath();
        assertEquals(name, player.mTitleText.getText().toString());
        assertTrue(path.endsWith(name + ".mp4"));
        // Comparing data sources, not just titles, shows that the file behind the title was handed
        // to the media player.
        assertEquals(DataSource.toDataSource(player, Uri.parse(path)), shadowOf(player.mMediaPlayer).getDataSource());
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    static void later(long ms) {
        // idleFor advances the looper clock and runs everything due by then, so a value just past
        // a video's length lets its completion fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger that goes down at the first point and through the others, then lifts. */
    static void touch(View view, float... xy) {
        // All events share down time t; i steps by 2 while the offset is i * 10, so points are 20
        // ms apart and the lift follows 20 ms after the last point, e.g. three points at 0, 20, 40
        // and the lift at 60.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void tappedVideoPlaysWithItsTitleAndTapsToggleTheControls() {
        MediaPlayerActivity player = play(1);
        assertPlays(player, "two");

        // One tap and a second of idle show the controls; "00:01" is that second of play, and the
        // total uses hours for 3725000 ms where the Videos list writes 62:05.
        touch(player.videoview, 100, 200);
        later(1000);
        assertTrue(player.isShowing());
        assertEquals(View.VISIBLE, player.frontbuttonslayout.getVisibility());
        assertEquals("00:01", player.<android.widget.TextView>findViewById(R.id.bottom_time_current).getText().toString());
        assertEquals("1:02:05", player.<android.widget.TextView>findViewById(R.id.bottom_time).getText().toString());
        touch(player.videoview, 100, 200);
        later(1000);
        assertFalse(player.isShowing());
        assertEquals(View.GONE, player.frontbuttonslayout.getVisibility());

        player.backbutton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void previousAndNextWrapAndTheEndPlaysTheNext() {
        // From row 0, previous wraps to the last row and next from there wraps back to the first.
        MediaPlayerActivity player = play(0);
        player.previous.performClick();
        Phone.idle();
        assertPlays(player, "three");
        player.next.performClick();
        Phone.idle();
        assertPlays(player, "one");
        // 125500 ms is just past the 125000 ms of "one", so its completion moves playback to
        // "two".
        later(125500);
        assertPlays(player, "two");
    }

    @Test
    public void pauseResumeAndSeek() {
        MediaPlayerActivity player = play(0);
        // Pausing swaps in the play icon; two taps 100 ms apart on the video then resume and bring
        // back the pause icon.
        player.<View>findViewById(R.id.bottom_pause).performClick();
        assertFalse(player.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_play, MusicTest.image(player.findViewById(R.id.bottom_pause)));
        touch(player.videoview, 100, 200);
        later(100);
        touch(player.videoview, 100, 200);
        assertTrue(player.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, MusicTest.image(player.findViewById(R.id.bottom_pause)));

        android.widget.SeekBar bar = player.findViewById(R.id.bottom_seekbar);
        // The listener is called directly with fromUser true, as a drag of the bar would; 500
        // lands at 62500, half of the 125000 ms video.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        Phone.idle();
        assertEquals(62500, player.mMediaPlayer.getCurrentPosition());
        // A leftward swipe from x 300 through 250 to 50 moves the position 20000 ms back.
        touch(player.videoview, 300, 200, 250, 200, 50, 200);
        Phone.idle();
        assertEquals(62500 - 100 * 200, player.mMediaPlayer.getCurrentPosition());
    }

    @Test
    public void verticalDragsKeepBrightnessAndVolumeInRange() {
        MediaPlayerActivity player = play(0);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Each drag overshoots far past the screen, to y -3000 upward and 4000 downward, so the
        // results must be clamped.
        float[][] drags = {{10, 400, 10, 300, 10, -3000}, {10, 100, 10, 200, 10, 4000}};
        // Brightness stops at 1 and at 0.01, not 0; volume stops at the stream's max and at 0.
        float[] brightness = {1f, 0.01f};
        int[] volume = {max, 0};
        for (int i = 0; i < 2; i++) {
            touch(player.videoview, drags[i]);
            assertEquals(brightness[i], player.getWindow().getAttributes().screenBrightness, 0.0001);
            // Moving all three x values to 310 repeats the same vertical path on the other side,
            // where it changes volume instead of brightness.
            drags[i][0] = drags[i][2] = drags[i][4] = 310;
            touch(player.videoview, drags[i]);
            assertEquals(volume[i], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        assertEquals(View.GONE, player.volumewrapper.getVisibility());
    }

    @Test
    public void resizeCyclesItsLabelsAndSkipsNormalForATallVideo() {
        MediaPlayerActivity player = play(0);
        // The shadow's private size fields are set by reflection because resizing reads the
        // video's width and height from the player.
        ReflectionHelpers.setField(shadowOf(player.mMediaPlayer), "videoWidth", 1920);
        ReflectionHelpers.setField(shadowOf(player.mMediaPlayer), "videoHeight", 1080);
        // For a 16:9 video the label cycles through four modes and back to the first.
        String[] wide = {"100%", "STRETCH", "FIT TO SCREEN", "NORMAL", "100%"};
        for (String label : wide) {
            player.<View>findViewById(R.id.bottom_resize).performClick();
            assertEquals(label, player.aspectratiotext.getText().toString());
        }
        later(1000);
        assertEquals(View.GONE, player.<View>findViewById(R.id.layout_aspectratio).getVisibility());

        // At 720 by 1080 the video is taller than wide and the cycle leaves out NORMAL; it starts
        // from 100%, where the first loop ended.
        ReflectionHelpers.setField(shadowOf(player.mMediaPlayer), "videoWidth", 720);
        String[] tall = {"STRETCH", "FIT TO SCREEN", "100%"};
        for (String label : tall) {
            player.<View>findViewById(R.id.bottom_resize).performClick();
            assertEquals(label, player.aspectratiotext.getText().toString());
        }
    }

    @Test
    public void childLockAndRotate() {
        MediaPlayerActivity player = play(0);
        // Child lock hides the video view behind its own layout, and the lock's button undoes
        // both.
        player.childlock.performClick();
        assertEquals(View.GONE, player.videoview.getVisibility());
        assertEquals(View.VISIBLE, player.childlocklayout.getVisibility());
        player.childlockisonbutton.performClick();
        assertEquals(View.VISIBLE, player.videoview.getVisibility());
        assertEquals(View.GONE, player.childlocklayout.getVisibility());

        player.rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void aVideoThatCannotBeOpenedIsPassedOver() {
        // The failure is registered for the Uri form of the path, the form assertPlays checks, so
        // only "two" fails to open.
        String two = new File(Phone.storage(), "Movies/two.mp4").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(two)), new IOException("unreadable"));
        MediaPlayerActivity player = play(1);
        assertFalse(player.mMediaPlayer.isPlaying());
        player.next.performClick();
        Phone.idle();
        assertPlays(player, "three");
        // Previous from "three" shows the title "two" without asserting play; one more previous
        // reaches "one".
        player.previous.performClick();
        Phone.idle();
        assertEquals("two", player.mTitleText.getText().toString());
        player.previous.performClick();
        Phone.idle();
        assertPlays(player, "one");
        // Two nexts from "one" pass over "two" and end on "three".
        player.next.performClick();
        player.next.performClick();
        Phone.idle();
        assertPlays(player, "three");
        // 5500 ms is past the 5000 ms of "three", so completion wraps to "one"; when "one" ends,
        // completion lands on "two" and stops there with its title shown.
        later(5500);
        assertPlays(player, "one");
        later(125500);
        assertEquals("two", player.mTitleText.getText().toString());
        assertFalse(player.mMediaPlayer.isPlaying());
    }

    @Test
    @Config(qualifiers = "land")
    public void normalSizeFitsAFourByThreeVideoInALandscapeScreen() {
        MediaPlayerActivity player = play(0);
        ReflectionHelpers.setField(shadowOf(player.mMediaPlayer), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(player.mMediaPlayer), "videoHeight", 480);
        // Four presses from the start reach NORMAL, as in the cycle above.
        for (int i = 0; i < 4; i++) player.<View>findViewById(R.id.bottom_resize).performClick();
        assertEquals("NORMAL", player.aspectratiotext.getText().toString());
        ViewGroup.LayoutParams size = player.<View>findViewById(R.id.videoSurface).getLayoutParams();
        DisplayMetrics screen = player.getResources().getDisplayMetrics();
        // NORMAL fills the screen height and takes width from the 640:480 ratio with integer
        // division; a 720 px high screen gives 960.
        assertEquals(screen.heightPixels, size.height);
        assertEquals(screen.heightPixels * 4 / 3, size.width);
    }

    /** Two fingers on a line through (240, 300), span pixels apart. */
    static MotionEvent fingers(long t, int action, float span) {
        // Both pointers sit at y 300, span/2 either side of x 240, so span 200 puts them at 140
        // and 340.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 240 + (i == 0 ? -span : span) / 2;
            at[i].y = 300;
        }
        return MotionEvent.obtain(0, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aSlowPinchZoomsIn() {
        MediaPlayerActivity player = play(0);
        player.videoview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 140, 300, 0));
        // Pointer index 1 is packed into the action's upper bits to mark the second finger going
        // down, at 340 while the first stays at 140.
        player.videoview.dispatchTouchEvent(fingers(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        // The span grows one pixel per event, one millisecond apart, up to 320: a factor of 1.6
        // over the start, while the test asks only for more than 1.3.
        for (int span = 201; span <= 320; span++) {
            player.videoview.dispatchTouchEvent(fingers(10 + span, MotionEvent.ACTION_MOVE, span));
        }
        assertTrue(player.<View>findViewById(R.id.videoSurface).getScaleX() > 1.3f);
    }

    @Test
    public void closingWhileTheControlsShowEndsTheirRefresh() {
        MediaPlayerActivity player = play(0);
        touch(player.videoview, 100, 200);
        later(1000);
        assertTrue(player.isShowing());
        // Destroying while the controls show must leave no progress refresh queued; the handler
        // and its message code are private, hence the reflection.
        controller.pause().stop().destroy();
        Handler refresh = ReflectionHelpers.getField(player, "mHandler");
        assertFalse(refresh.hasMessages(ReflectionHelpers.<Integer>getStaticField(MediaPlayerActivity.class, "HANDLER_UPDATE_PROGRESS")));
    }
}
