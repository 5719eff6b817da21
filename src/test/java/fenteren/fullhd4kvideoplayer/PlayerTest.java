package fenteren.fullhd4kvideoplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sbixtano.fritanofullhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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

    @Before
    public void start() {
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
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Phone.idle();
        return player;
    }

    static void assertPlays(MediaPlayerActivity player, String name) {
        String path = ((ArrayList<model>) player.getIntent().getSerializableExtra("modellist")).get(player.pos).getPath();
        assertEquals(name, player.mTitleText.getText().toString());
        assertTrue(path.endsWith(name + ".mp4"));
        assertEquals(DataSource.toDataSource(player, Uri.parse(path)), shadowOf(player.mMediaPlayer).getDataSource());
        assertTrue(player.mMediaPlayer.isPlaying());
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger that goes down at the first point and through the others, then lifts. */
    static void touch(View view, float... xy) {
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
        MediaPlayerActivity player = play(0);
        player.previous.performClick();
        Phone.idle();
        assertPlays(player, "three");
        player.next.performClick();
        Phone.idle();
        assertPlays(player, "one");
        later(125500);
        assertPlays(player, "two");
    }

    @Test
    public void pauseResumeAndSeek() {
        MediaPlayerActivity player = play(0);
        player.<View>findViewById(R.id.bottom_pause).performClick();
        assertFalse(player.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_play, MusicTest.image(player.findViewById(R.id.bottom_pause)));
        touch(player.videoview, 100, 200);
        later(100);
        touch(player.videoview, 100, 200);
        assertTrue(player.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, MusicTest.image(player.findViewById(R.id.bottom_pause)));

        android.widget.SeekBar bar = player.findViewById(R.id.bottom_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        Phone.idle();
        assertEquals(62500, player.mMediaPlayer.getCurrentPosition());
        touch(player.videoview, 300, 200, 250, 200, 50, 200);
        Phone.idle();
        assertEquals(62500 - 100 * 200, player.mMediaPlayer.getCurrentPosition());
    }

    @Test
    public void verticalDragsKeepBrightnessAndVolumeInRange() {
        MediaPlayerActivity player = play(0);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float[][] drags = {{10, 400, 10, 300, 10, -3000}, {10, 100, 10, 200, 10, 4000}};
        float[] brightness = {1f, 0.01f};
        int[] volume = {max, 0};
        for (int i = 0; i < 2; i++) {
            touch(player.videoview, drags[i]);
            assertEquals(brightness[i], player.getWindow().getAttributes().screenBrightness, 0.0001);
            drags[i][0] = drags[i][2] = drags[i][4] = 310;
            touch(player.videoview, drags[i]);
            assertEquals(volume[i], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        assertEquals(View.GONE, player.volumewrapper.getVisibility());
    }

    @Test
    public void resizeCyclesItsLabelsAndSkipsNormalForATallVideo() {
        MediaPlayerActivity player = play(0);
        ReflectionHelpers.setField(shadowOf(player.mMediaPlayer), "videoWidth", 1920);
        ReflectionHelpers.setField(shadowOf(player.mMediaPlayer), "videoHeight", 1080);
        String[] wide = {"100%", "STRETCH", "FIT TO SCREEN", "NORMAL", "100%"};
        for (String label : wide) {
            player.<View>findViewById(R.id.bottom_resize).performClick();
            assertEquals(label, player.aspectratiotext.getText().toString());
        }
        later(1000);
        assertEquals(View.GONE, player.<View>findViewById(R.id.layout_aspectratio).getVisibility());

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
}
