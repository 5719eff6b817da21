/*
 * Robolectric tests of the music tab and MusicService. Three songs are registered and the tab
 * lists them by title: Autumn, Blue Sky, Calm Blue, so row indexes follow that order. The tests
 * rely on Autumn lasting 90000 ms and Calm Blue 30000 ms. The static helpers read the service's
 * MediaPlayer through reflection, the data source the shadow player was given and the resource an
 * ImageView was drawn from; BackgroundTest uses them for VideoService too. notification sends a
 * notification button's action straight to onStartCommand.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sbixtano.fritanofullhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    musicfragment tab;
    MusicService service;
    String[] paths = new String[3];

    @Before
    public void start() {
        Phone.setUp();
        paths[0] = Phone.media("Music", "Blue Sky", 60000, 1, true);
        paths[1] = Phone.media("Music", "Autumn", 90000, 2, true);
        paths[2] = Phone.media("Music", "Calm Blue", 30000, 3, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.idle();
        tab = VideosTest.fragment(main, musicfragment.class);
        service = Phone.music;
    }

    /** The MediaPlayer that a service plays on, as the phone would hear it. */
    static MediaPlayer player(Object service) {
        try {
            // getDeclaredField looks only at the service's own class, so the field must be
            // declared there, not inherited.
            Field field = service.getClass().getDeclaredField("player");
            field.setAccessible(true);
            return (MediaPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            // Turned into a test failure, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    static DataSource playing(Object service) {
        return shadowOf(player(service)).getDataSource();
    }

    static int image(ImageView view) {
        // Yields the drawable's resource id, which tests compare with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    void notification(String action) {
        service.onStartCommand(new Intent(RuntimeEnvironment.getApplication(), MusicService.class).setAction(action), 0, 1);
        Phone.idle();
    }

    @Test
    public void searchedSongPlaysInTheServiceWithTheMiniPlayer() {
        assertEquals("Autumn", VideosTest.text(tab.recyclerView, 0, R.id.titletextview));
        // blue matches Blue Sky and Calm Blue regardless of case; row 1 is Calm Blue, the
        // 30-second song.
        tab.searchedittext.setText("blue");
        Phone.tap(tab.recyclerView, 1);

        assertTrue(service.isPng());
        assertEquals(DataSource.toDataSource(paths[2]), playing(service));
        assertEquals(View.VISIBLE, tab.musicbarlinear.getVisibility());
        assertEquals("Calm Blue", tab.songname.getText().toString());
        assertEquals(R.drawable.ic_media_pause, image(tab.playpausebutton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second of playback moves the bar to 1000 of 30000 ms.
        assertEquals(1000, tab.seekBar.getProgress());
        assertEquals(30000, tab.seekBar.getMax());

        // fromUser true makes the tab seek the service, so 20000 ms must reach the player.
        shadowOf(tab.seekBar).getOnSeekBarChangeListener().onProgressChanged(tab.seekBar, 20000, true);
        Phone.idle();
        assertEquals(20000, service.getPosn());
    }

    @Test
    public void barAndNotificationMoveWrapPauseAndClose() {
        Phone.tap(tab.recyclerView, 2);
        assertEquals("Calm Blue", tab.songname.getText().toString());
        // Next from the last row wraps to Autumn, and prev wraps back.
        tab.nextbutton.performClick();
        Phone.idle();
        assertEquals("Autumn", tab.songname.getText().toString());
        assertEquals(DataSource.toDataSource(paths[1]), playing(service));
        tab.previousbutton.performClick();
        Phone.idle();
        assertEquals("Calm Blue", tab.songname.getText().toString());

        tab.playpausebutton.performClick();
        assertFalse(service.isPng());
        assertEquals(R.drawable.ic_media_play, image(tab.playpausebutton));
        // The notification's play button toggles the same player, and the tab's icon follows
        // through the callback.
        notification(MusicService.ACTION_PLAY);
        assertTrue(service.isPng());
        assertEquals(R.drawable.ic_media_pause, image(tab.playpausebutton));
        notification(MusicService.ACTION_PLAY);
        assertEquals(R.drawable.ic_media_play, image(tab.playpausebutton));
        tab.playpausebutton.performClick();
        assertTrue(service.isPng());

        notification(MusicService.ACTION_NEXT);
        assertEquals("Autumn", tab.songname.getText().toString());
        notification(MusicService.ACTION_PREV);
        assertEquals("Calm Blue", tab.songname.getText().toString());

        notification(MusicService.ACTION_STOP);
        assertFalse(service.isPng());
        // Close stops playback and hides the mini-player bar.
        assertEquals(View.GONE, tab.musicbarlinear.getVisibility());
    }

    String notified() {
        return ((android.widget.TextView) BackgroundTest.notification(service).findViewById(R.id.songtitle)).getText().toString();
    }

    @Test
    public void pauseAfterASearchNamesTheSongThatPlays() {
        Phone.tap(tab.recyclerView, 2);
        tab.searchedittext.setText("sky");
        // With the list filtered to sky, pausing must still name the song that plays, not the
        // filtered row.
        tab.playpausebutton.performClick();
        assertFalse(service.isPng());
        assertEquals("Calm Blue", notified());

        Phone.tap(tab.recyclerView, 0);
        // Tapping the only match and then closing the search: the service keeps playing Blue Sky
        // from the searched list.
        tab.searchclose.performClick();
        tab.playpausebutton.performClick();
        assertEquals(DataSource.toDataSource(paths[0]), playing(service));
        assertEquals("Blue Sky", notified());
    }

    @Test
    public void aSongThatEndsStartsTheNext() {
        Phone.tap(tab.recyclerView, 0);
        // Autumn lasts 90000 ms; 500 ms more lets it finish, and completion moves to row 1, Blue
        // Sky.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(90500));
        assertEquals("Blue Sky", tab.songname.getText().toString());
        assertEquals(DataSource.toDataSource(paths[0]), playing(service));
        assertTrue(service.isPng());
    }

    @Test
    public void searchTypedWhileLoadingPlaysTheTappedMatch() {
        // The loading tasks are held so the search text is typed before the list is filled; after
        // they run, the two matches must show and row 1 must play Calm Blue.
        java.util.List<Runnable> loading = Phone.holdTasks();
        tab = VideosTest.fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), musicfragment.class);
        tab.searchedittext.setText("blue");
        Phone.runTasks(loading);
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());
        Phone.tap(tab.recyclerView, 1);
        assertEquals(DataSource.toDataSource(paths[2]), playing(service));
    }

    @Test
    public void aSongThatCannotBeOpenedLeavesNextToPlay() {
        // Autumn, row 0, is unreadable: tapping it plays nothing, and next still advances to Blue
        // Sky and plays it.
        org.robolectric.shadows.ShadowMediaPlayer.addException(DataSource.toDataSource(paths[1]), new java.io.IOException("unreadable"));
        Phone.tap(tab.recyclerView, 0);
        assertFalse(service.isPng());
        tab.nextbutton.performClick();
        Phone.idle();
        assertEquals("Blue Sky", tab.songname.getText().toString());
        assertTrue(service.isPng());
    }
}
