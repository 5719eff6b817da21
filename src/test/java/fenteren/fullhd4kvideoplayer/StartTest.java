/*
 * Covers the launch path around the storage permission. With it granted, MainActivity builds its
 * four tabs and its menu opens the About screen. Without it, MainActivity finishes and starts
 * PermissionsActivity, and the request's result decides whether MainActivity is started again.
 */
package fenteren.fullhd4kvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.sbixtano.fritanofullhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withPermissionShowsFourTabsAndAboutOpens() {
        // setUp grants the permission; the next test skips it, so there the permission is absent.
        Phone.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Videos", "Music", "Recents", "Folders"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText());

        // The menu click starts About, which is built from that intent to check its action bar
        // title.
        shadowOf(main).clickMenuItem(R.id.about);
        AppCompatActivity about = Robolectric.buildActivity(About_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("About", about.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutPermissionAsksAndFollowsTheAnswer() {
        // With no grant, MainActivity finishes during setup, and its next started activity is
        // PermissionsActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        ShadowActivity shadow = shadowOf(main);
        assertEquals(PermissionsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // The request uses code 1, which the results below pass back.
        assertEquals(1, shadowOf(granted).getLastRequestedPermission().requestCode);
        granted.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());

        Activity denied = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // A denial finishes the screen without starting MainActivity.
        denied.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        // the only start left is the permission request itself, no MainActivity
        assertEquals(null, shadowOf(denied).getNextStartedActivity().getComponent());
    }

    @Test
    public void permissionScreenWithTheGrantAlreadyMadeOpensTheTabs() {
        Phone.setUp();
        // When the grant already exists, PermissionsActivity finishes at once and opens
        // MainActivity.
        PermissionsActivity back = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        assertTrue(back.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }
}
