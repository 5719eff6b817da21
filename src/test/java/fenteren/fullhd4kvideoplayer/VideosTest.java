/*
 * Exercises the Videos tab: rows come from Phone's MediaStore newest first, search filters them
 * regardless of case, and a tap starts MediaPlayerActivity with the shown list and records the
 * video in Recents. The helpers find an attached fragment by type and read a text view in a
 * laid-out row; rows can be read only after Phone.tap has measured the list.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sbixtano.fritanofullhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    MainActivity main;
    videofragment videos;

    @Before
    public void start() {
        Phone.setUp();
        // date_added 300, 200, 100 orders the rows city night, Mountain, Beach Day.
        Phone.media("Movies", "Beach Day", 125000, 100, false);
        Phone.media("Movies", "city night", 3725000, 300, false);
        Phone.media("Movies", "Mountain", 5000, 200, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        videos = fragment(main, videofragment.class);
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the type and fails the test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    static String text(RecyclerView list, int row, int id) {
        // row is a child index, so only laid-out rows can be read.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void searchedVideoOpensInThePlayerWithTheFilteredListAndGoesToRecents() {
        // Upper-case "NIGHT" still matches "city night".
        videos.searchedittext.setText("NIGHT");
        Phone.tap(videos.recyclerView, 0);

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("city night", open.getStringExtra("name"));
        // pos and the one-item modellist refer to the filtered list, not the full one.
        assertEquals(0, open.getIntExtra("pos", -1));
        ArrayList<model> list = (ArrayList<model>) open.getSerializableExtra("modellist");
        assertEquals(1, list.size());
        assertEquals(open.getStringExtra("path"), list.get(0).getPath());
        assertEquals("city night", DatabaseManager.GetRecents(RuntimeEnvironment.getApplication()).get(0).getName());
    }

    @Test
    public void rowsAreNewestFirstWithMinutesAndSecondsAndSearchFiltersAndClears() {
        RecyclerView list = videos.recyclerView;
        // The tap lays the list out so its rows can be read; the player it also starts is ignored
        // here.
        Phone.tap(list, 0);
        String[] names = {"city night", "Mountain", "Beach Day"};
        // 3725000 ms shows as 62:05, with minutes not folded into hours, and 5000 ms as 00:05.
        String[] durations = {"62:05", "00:05", "02:05"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list, i, R.id.titletextview));
            assertEquals(durations[i], text(list, i, R.id.durationtextview));
        }
        // The artist line shows the file path.
        assertEquals(true, text(list, 0, R.id.artisttextview).endsWith("Movies/city night.mp4"));

        videos.searchedittext.setText("zzz");
        assertEquals(0, videos.recyclerView.getAdapter().getItemCount());
        videos.searchclose.performClick();
        assertEquals(3, videos.recyclerView.getAdapter().getItemCount());
        // Closing search restores all three rows and the full modellist2.
        assertEquals(3, videos.modellist2.size());
    }

    @Test
    public void aVideoTappedTwiceIsInRecentsOnce() {
        Phone.tap(videos.recyclerView, 1);
        Phone.tap(videos.recyclerView, 1);
        // A second play of the same video adds no second Recents entry.
        assertEquals(1, DatabaseManager.GetRecents(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void searchTypedWhileLoadingShowsAndOpensItsMatch() {
        // Holding tasks before the activity is built keeps the media load pending, so the search
        // text is typed before any rows exist.
        java.util.List<Runnable> loading = Phone.holdTasks();
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        videofragment tab = fragment(early, videofragment.class);
        tab.searchedittext.setText("mountain");
        // Running the held load afterwards must still apply the earlier query, leaving only
        // "Mountain".
        Phone.runTasks(loading);
        assertEquals(1, tab.recyclerView.getAdapter().getItemCount());
        Phone.tap(tab.recyclerView, 0);
        Intent open = shadowOf(early).getNextStartedActivity();
        assertEquals("Mountain", open.getStringExtra("name"));
        assertEquals(1, ((ArrayList<model>) open.getSerializableExtra("modellist")).size());
    }
}
