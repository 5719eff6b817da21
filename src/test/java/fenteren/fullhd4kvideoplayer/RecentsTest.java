/*
 * Checks the recently played list at two levels: through the Recents tab of MainActivity and
 * through DatabaseManager's static calls. rows() counts the raw Recents table, so a test can tell
 * what is stored from what GetRecents returns.
 */
package fenteren.fullhd4kvideoplayer;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.sbixtano.fritanofullhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecentsTest {
    Application app;

    @Before
    public void start() {
        app = Phone.setUp();
    }

    recentsfragment recentsTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        Phone.idle();
        return VideosTest.fragment(main, recentsfragment.class);
    }

    long rows() {
        // Opens the same "MyDb" database by name and counts every row, including ones GetRecents
        // leaves out.
        SQLiteDatabase db = app.openOrCreateDatabase("MyDb", 0, null);
        try {
            return DatabaseUtils.queryNumEntries(db, "Recents");
        } finally {
            db.close();
        }
    }

    @Test
    public void playedVideosShowNewestFirstAndOpenThePlayer() {
        Phone.media("Movies", "first", 1000, 1, false);
        Phone.media("Movies", "second", 1000, 2, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        videofragment videos = VideosTest.fragment(main, videofragment.class);
        // Row 1 is "first" (date 1) and row 0 is "second", so "second" is the most recent play.
        Phone.tap(videos.recyclerView, 1);
        Phone.tap(videos.recyclerView, 0);
        // Clearing drops the two player intents, so the next one read comes from the Recents tab.
        shadowOf(main).clearNextStartedActivities();

        recentsfragment recents = recentsTab(main);
        assertEquals("second", VideosTest.text(recents.recyclerView, 0, R.id.titletextview));
        assertEquals("first", VideosTest.text(recents.recyclerView, 1, R.id.titletextview));
        Phone.tap(recents.recyclerView, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), open.getComponent().getClassName());
        // pos is the tapped row and modellist is the recents list, so item 1 is "first".
        assertEquals(1, open.getIntExtra("pos", -1));
        assertEquals("first", ((ArrayList<model>) open.getSerializableExtra("modellist")).get(1).getName());
        assertEquals(2, rows());
    }

    @Test
    public void emptyStoreGivesNullAndTheTabShowsNoList() {
        // With nothing stored GetRecents returns null rather than an empty list, and the tab then
        // sets no adapter.
        assertNull(DatabaseManager.GetRecents(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(recentsTab(main).recyclerView.getAdapter());
    }

    @Test
    public void storeRefusesASecondNameKeepsTwentyAndSkipsGoneFiles() {
        String path = Phone.media("Movies", "kept", 1000, 1, false);
        assertEquals(true, DatabaseManager.UploadtoRecents(app, "kept", path, "1000"));
        // A second upload under the same name is refused with false.
        assertFalse(DatabaseManager.UploadtoRecents(app, "kept", path, "1000"));
        // The row for a missing file is still stored, as rows() shows 2, but GetRecents drops it.
        DatabaseManager.UploadtoRecents(app, "gone", path + ".missing", "1000");
        assertEquals(1, DatabaseManager.GetRecents(app).size());
        assertEquals(2, rows());

        // 25 more uploads make 27 rows; only the 20 newest, v24 down to v5, remain, so "kept",
        // "gone" and v0 to v4 are deleted.
        for (int i = 0; i < 25; i++) {
            DatabaseManager.UploadtoRecents(app, "v" + i, Phone.media("Movies", "v" + i, 1000, i, false), "1000");
        }
        ArrayList<model> recents = DatabaseManager.GetRecents(app);
        assertEquals(20, recents.size());
        assertEquals("v24", recents.get(0).getName());
        assertEquals("v5", recents.get(19).getName());
        assertEquals(20, rows());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bitmapSurvivesTheRoundTripAndOtherBytesGiveNull() {
        // Native graphics gives real pixels, so a colour read back after the round trip is
        // meaningful.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Bitmap back = DatabaseManager.convertByteArrayToBitmap(DatabaseManager.convertBitmapToByteArray(bitmap));
        assertEquals(4, back.getWidth());
        assertEquals(Color.RED, back.getPixel(2, 1));
        // Three bytes that form no image decode to null rather than throwing.
        assertNull(DatabaseManager.convertByteArrayToBitmap(new byte[]{1, 2, 3}));
    }
}
