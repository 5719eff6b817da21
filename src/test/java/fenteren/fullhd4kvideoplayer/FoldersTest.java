/*
 * Robolectric tests of the Folders tab and FilesActivity. Setup registers four videos in three
 * folders, one of them nested two levels below Movies, plus a text file in Docs and a file created
 * directly on disk as Movies/unknown.mp4. The tests check which folders appear and that Movies
 * counts three files. storageFolders and open reach a folder list the way a user would, by
 * switching to the fourth tab and tapping rows, and the tests then build FilesActivity from the
 * intent those taps start.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

import com.sbixtano.fritanofullhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    @Before
    public void start() throws Exception {
        Phone.setUp();
        Phone.media("Movies", "holiday", 1000, 1, false);
        Phone.media("Movies", "Birthday", 1000, 2, false);
        Phone.media("DCIM/Camera", "clip", 1000, 3, false);
        Phone.media("Movies/Old/Deep", "old", 1000, 4, false);
        File docs = new File(Phone.storage(), "Docs");
        docs.mkdirs();
        new File(docs, "notes.txt").createNewFile();
        // Created only on disk; Movies is expected to list three entries, so this file counts
        // alongside holiday and Birthday.
        new File(Phone.storage(), "Movies/unknown.mp4").createNewFile();
    }

    @Test
    public void folderTapOpensItsVideosAndAVideoOpensThePlayer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = storageFolders(main);
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) names[i] = VideosTest.text(list, i, R.id.folderorfilename);
        // Camera comes first and the other two folders are checked in any order; Docs holds no
        // video and Old only a subfolder, so neither is listed.
        assertEquals("Camera", names[0]);
        java.util.List<String> others = java.util.Arrays.asList(names).subList(1, names.length);
        assertEquals(2, others.size());
        assertEquals(true, others.containsAll(java.util.Arrays.asList("Deep", "Movies")));
        // Row 0 is Camera, so the index in others is shifted by one.
        Phone.tap(list, 1 + others.indexOf("Movies"));

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("Movies", open.getStringExtra("foldername"));
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, open).setup().get();
        assertEquals("Movies", files.getTitle());
        assertEquals(3, files.recyclerView.getAdapter().getItemCount());

        MenuItem search = shadowOf(files).getOptionsMenu().findItem(R.id.menu_search);
        search.expandActionView();
        SearchView view = (SearchView) search.getActionView();
        // The upper-case query matches holiday and Birthday, so the match ignores case.
        view.setQuery("DAY", false);
        Phone.idle();
        assertEquals(2, files.recyclerView.getAdapter().getItemCount());
        Phone.tap(files.recyclerView, 1);
        Intent play = shadowOf(files).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the filtered list of two and the tapped row's index within it, not
        // within the folder.
        assertEquals(2, ((ArrayList<model>) play.getSerializableExtra("modellist")).size());
        assertEquals(1, play.getIntExtra("pos", -1));
        // Opening a video puts it first in the recents.
        assertEquals(play.getStringExtra("name"), DatabaseManager.GetRecents(files).get(0).getName());

        view.findViewById(android.support.design.R.id.search_close_btn).performClick();
        assertEquals(3, files.recyclerView.getAdapter().getItemCount());
        // Closing the search restores all three rows and the searched list.
        assertEquals(3, files.searchedmodellist.size());
        shadowOf(files).clickMenuItem(android.R.id.home);
        assertEquals(true, files.isFinishing());
    }

    /** Opens the Folders tab and taps its storage row, which lists that storage's video folders. */
    static RecyclerView storageFolders(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        Phone.idle();
        RecyclerView list = VideosTest.fragment(main, foldersandfilesfragment.class).recyclerView;
        Phone.tap(list, 0);
        return list;
    }

    /** Taps the Folders tab's row named folder and returns the FilesActivity intent it starts. */
    static Intent open(String folder) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = storageFolders(main);
        int i = 0;
        while (!folder.equals(VideosTest.text(list, i, R.id.folderorfilename))) i++;
        Phone.tap(list, i);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void filesFillTheScreenUnderTheToolbar() {
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, open("Movies")).setup().visible().get();
        Phone.idle();
        // visible attaches the activity to a window so layout runs; a zero height would mean the
        // list got no room below the toolbar.
        assertEquals(true, files.recyclerView.getHeight() > 0);
        assertEquals(3, files.recyclerView.getChildCount());
    }

    @Test
    public void upperCaseMp4IsListed() throws Exception {
        File lecture = new File(Phone.media("Download", "Lecture", 1000, 5, false));
        File upper = new File(lecture.getParent(), "Lecture.MP4");
        lecture.renameTo(upper);
        // The media store row must point at the renamed file, or the scan would see the old path.
        Phone.Media.db.execSQL("UPDATE files SET _data = ? WHERE title = 'Lecture'", new Object[]{upper.getPath()});
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, open("Download")).setup().get();
        assertEquals(1, files.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFolderScanClosesItsCursors() {
        Intent movies = open("Movies");
        // Cleared after open, so only the cursors the FilesActivity scan opens are checked.
        Phone.Media.cursors.clear();
        Robolectric.buildActivity(FilesActivity.class, movies).setup();
        // Being non-empty keeps the loop below from passing with no cursor recorded.
        assertEquals(false, Phone.Media.cursors.isEmpty());
        for (Cursor c : Phone.Media.cursors) assertEquals(true, c.isClosed());
    }
}
