/*
 * Robolectric tests of video playback that continues in VideoService after the player screen is
 * left. Each test registers three videos, taps the third in the video tab, builds
 * MediaPlayerActivity from the intent that tap started and lets 3000 ms pass. leave runs the
 * activity through pause, state save and stop as when the user leaves the screen, and press sends
 * a notification button straight to onStartCommand. notification inflates the service's last
 * foreground notification so its text can be read.
 */
package fenteren.fullhd4kvideoplayer;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sbixtano.fritanofullhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    Application app;
    ActivityController<MediaPlayerActivity> controller;
    MediaPlayerActivity player;
    VideoService service;
    String[] paths = new String[3];

    @Before
    public void start() {
        app = Phone.setUp();
        paths[0] = Phone.media("Movies", "one", 60000, 3, false);
        paths[1] = Phone.media("Movies", "two", 60000, 2, false);
        paths[2] = Phone.media("Movies", "three", 60000, 1, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.tap(VideosTest.fragment(main, videofragment.class).recyclerView, 2);
        // The activity is built from the intent the tap started, so it gets the same extras the
        // real list would pass.
        controller = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        player = controller.get();
        service = Phone.video;
        Phone.idle();
        PlayerTest.later(3000);
    }

    void leave() {
        // Same order the platform uses when the screen goes away; the saved Bundle is discarded.
        controller.pause().saveInstanceState(new Bundle()).stop();
        Phone.idle();
    }

    /** The views of the notification that service keeps in the foreground. */
    static View notification(android.app.Service service) {
        Notification shown = shadowOf(service).getLastForegroundNotification();
        Application app = RuntimeEnvironment.getApplication();
        // apply inflates the RemoteViews into real views under a throwaway parent, so findViewById
        // can read what the notification shows.
        return shown.contentView.apply(app, new FrameLayout(app));
    }

    void press(String action) {
        // Calls onStartCommand directly, as the notification's PendingIntent would, then idles so
        // posted work runs.
        service.onStartCommand(new Intent(app, VideoService.class).setAction("com.marothiatechs.customnotification.action." + action), 0, 1);
        Phone.idle();
    }

    @Test
    public void leavingWithTheToggleOnPlaysOnAndTheNotificationReopensThePlayer() throws Exception {
        player.backgroundplay.performClick();
        assertEquals(R.drawable.backgroundplayison, MusicTest.image(player.backgroundplay));
        int at = player.mMediaPlayer.getCurrentPosition();
        leave();
        assertEquals(2, service.getSong());
        assertTrue(service.isPng());
        assertEquals(DataSource.toDataSource(paths[2]), MusicTest.playing(service));
        // The service takes over at the exact position the activity had reached.
        assertEquals(at, service.getPosn());
        PlayerTest.later(2000);
        assertEquals("three", ((TextView) notification(service).findViewById(R.id.songtitle)).getText().toString());
        // The position was about 3000 ms on leaving, plus 2000 ms since: 5000 ms, shown as 00:05.
        assertEquals("00:05", ((TextView) notification(service).findViewById(R.id.currentposition)).getText().toString());

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Cleared so the next started service is the one the notification tap caused.
        shadowOf(app).clearStartedServices();
        shown.contentIntent.send();
        Phone.idle();
        Intent toService = shadowOf(app).getNextStartedService();
        // The tap must reach the service as notificationclicked; the test then delivers that
        // intent to onStartCommand itself.
        assertEquals("notificationclicked", toService.getAction());
        service.onStartCommand(toService, 0, 1);
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("notification", reopen.getStringExtra("category"));
        assertEquals(2, reopen.getIntExtra("pos", -1));
        // The reopened player resumes where the service stopped, and the service pauses so only
        // one of them plays.
        assertEquals(at + 2000, reopen.getIntExtra("position", -1));
        assertFalse(service.isPng());
    }

    @Test
    public void leavingWithTheToggleOffHandsNothingOver() {
        player.backgroundplay.performClick();
        player.backgroundplay.performClick();
        assertEquals(R.drawable.backgroundplay, MusicTest.image(player.backgroundplay));
        leave();
        assertFalse(service.isPng());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void notificationButtonsWrapPauseAndClose() {
        player.backgroundplay.performClick();
        leave();
        PlayerTest.later(1000);
        press("next");
        // Next from the last of three wraps to index 0; prev from 0 wraps back to 2.
        assertEquals(0, service.getSong());
        assertEquals(DataSource.toDataSource(paths[0]), MusicTest.playing(service));
        press("prev");
        assertEquals(2, service.getSong());
        press("play");
        assertFalse(service.isPng());
        assertEquals("Paused", ((TextView) notification(service).findViewById(R.id.currentposition)).getText().toString());
        press("play");
        assertTrue(service.isPng());
        // stopforeground is the close button: playback stops and the notification leaves the
        // foreground.
        press("stopforeground");
        assertFalse(service.isPng());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void returningAfterTheServiceMovedOnShowsItsVideo() {
        player.backgroundplay.performClick();
        leave();
        PlayerTest.later(1000);
        press("next");
        PlayerTest.later(4000);
        controller.restart().start().resume();
        Phone.idle();
        // After next and 4000 ms, the service was on song 0 at 4000 ms; the player must take over
        // both, and the service must stop.
        assertEquals(0, player.pos);
        assertEquals("one", player.mTitleText.getText().toString());
        assertEquals(DataSource.toDataSource(player, Uri.parse(paths[0])), shadowOf(player.mMediaPlayer).getDataSource());
        assertTrue(player.mMediaPlayer.isPlaying());
        assertEquals(4000, player.mMediaPlayer.getCurrentPosition());
        assertFalse(service.isPng());
    }

    @Test
    public void aVideoThatCannotBeOpenedStopsNeitherServiceNorPlayer() {
        // Both forms of the path fail: the plain string the service opens and the Uri the activity
        // opens.
        ShadowMediaPlayer.addException(DataSource.toDataSource(paths[0]), new IOException("unreadable"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(player, Uri.parse(paths[0])), new IOException("unreadable"));
        player.backgroundplay.performClick();
        leave();
        PlayerTest.later(1000);
        press("next");
        // The index still advances, though nothing plays.
        assertEquals(0, service.getSong());
        assertFalse(service.isPng());
        controller.restart().start().resume();
        Phone.idle();
        assertEquals("one", player.mTitleText.getText().toString());
    }

    @Test
    public void skippingKeepsOneRefreshOfTheNotification() {
        player.backgroundplay.performClick();
        leave();
        PlayerTest.later(1300);
        press("next");
        PlayerTest.later(300);
        press("next");
        // Two skips 300 ms apart; the loop then watches one second in 10 ms steps and counts how
        // often the service replaces its RemoteViews.
        RemoteViews shown = service.views;
        int rebuilt = 0;
        for (int i = 0; i < 100; i++) {
            PlayerTest.later(10);
            if (service.views != shown) rebuilt++;
            shown = service.views;
        }
        // Two quick skips must not double the refreshes: only one new set of views appears in that
        // second.
        assertEquals(1, rebuilt);
    }

    @Test
    public void aServiceLeftByItsPlayerStopsRefreshingAndIsNotRestarted() {
        player.backgroundplay.performClick();
        leave();
        controller.destroy();
        // Unbind and destroy are called by hand, in the order the platform would use after the
        // activity goes.
        service.onUnbind(null);
        service.onDestroy();
        PlayerTest.later(2000);
        // Two seconds after destroy, no refresh has rebuilt the views.
        assertNull(service.views);
        // A late start intent must not ask the system to restart the service.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(app, VideoService.class).setAction("Started"), 0, 2));
    }
}
