/*
 * Chooses between two screens at launch: without read access to external storage it starts
 * PermissionsActivity and closes itself, otherwise it builds a toolbar and a ViewPager of four tab
 * fragments tied to a TabLayout. The TITLES array sets both the page count and the tab labels, so
 * the adapter's positions 0 to 3 map to the videos, music, recents and folders fragments. The
 * options menu opens the About screen.
 */
package fenteren.fullhd4kvideoplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.sbixtano.fritanofullhd.R;

/**
 * The launcher: without storage permission it hands over to PermissionsActivity, otherwise it shows
 * the Videos, Music, Recents and Folders tabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Order matters: getItem and getPageTitle share the same position, so a title moved here must
     * move with its fragment in the switch.
     */
    static final String[] TITLES = {"Videos", "Music", "Recents", "Folders"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, PermissionsActivity.class));
            // finish keeps Back from returning here, and the return skips building tabs that would
            // need the permission.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new videofragment();
                    case 1:
                        return new musicfragment();
                    case 2:
                        return new recentsfragment();
                    // Position 3, the last tab, lands here, and so would any title added to
                    // TITLES, since getCount follows its length.
                    default:
                        return new foldersandfilesfragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Builds one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, About_Activity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
