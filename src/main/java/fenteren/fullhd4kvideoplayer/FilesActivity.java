/*
 * Builds a video list for one folder and lets the user filter it and open an entry. onCreate reads
 * the launch extras and starts GetVideoListAsyncTask, which walks the folder off the main thread
 * and looks up each match in MediaStore to fill modellist. Its onPostExecute copies that list into
 * searchedmodellist and binds the adapter. Each change to the search text runs SearchAsyncTask,
 * which filters modellist and swaps in a new list and adapter; a row tap hands the current list
 * and the row position to the player. onStart and onRestart request an interstitial ad, which is
 * shown 500 ms after it loads unless the activity has been paused.
 */
package fenteren.fullhd4kvideoplayer;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sbixtano.fritanofullhd.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the files ending in "mp4" (any case) under the folder passed as the "folderpath" extra,
 * with a name filter, a banner ad and an interstitial ad. Tapping a row opens MediaPlayerActivity.
 */
public class FilesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Holds every video found in the folder. It is filled by the background walk and not changed
     * afterwards; both search and the close button rebuild the visible list from it.
     */
    ArrayList<model> modellist;
    /**
     * Holds the list currently on screen. Search replaces this field with a new list object. The
     * click handler reads the field when the tap happens, so the position it sends matches the
     * rows shown.
     */
    ArrayList<model> searchedmodellist;
    LinearLayout linearforad;
    ArrayList<model> modellist2;
    String []mp3extension = {"mp3"};
    /**
     * Holds the first adapter, bound to the list object filled in onPostExecute. The close button
     * reattaches it to show every file again.
     */
    customadapterforfoldermedia customadapter;
    LinearLayout linlaHeaderProgress,linearsearch;
    ImageButton close;
    EditText searchedittext;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    customadapterforfoldermedia.Videoselected videoselected;
    String folderpath,foldername;
    /**
     * False between onPause and the next onStart or onRestart. An ad that finishes loading in that
     * window is not shown.
     */
    boolean isActivityRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        linearforad = findViewById(R.id.linearforad);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        recyclerView = findViewById(R.id.musiclist);
        linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);

        searchedittext = findViewById(R.id.search);
        close = findViewById(R.id.close);
        linearsearch = findViewById (R.id.linearlayout);
        modellist = new ArrayList<model>();
        searchedmodellist = new ArrayList<model>();
        Intent i = getIntent();
        // folderpath is where the walk starts; foldername is only used as the title.
        folderpath = i.getStringExtra("folderpath");
        foldername = i.getStringExtra("foldername");
        setTitle(foldername);


        videoselected = new customadapterforfoldermedia.Videoselected() {
            @Override
            public void onvideoclick(int position, String path,String name) {
                Intent intent = new Intent(FilesActivity.this,MediaPlayerActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("path",path);
                intent.putExtra("pos", position);
                // The list travels as a Serializable extra, so every element must be serializable
                // for the intent to carry it.
                intent.putExtra("modellist", searchedmodellist);
                startActivity(intent);
            }
        };

        // The list stays empty and no adapter exists until this task's onPostExecute runs.
        new GetVideoListAsyncTask(FilesActivity.this).execute();

    }
    /**
     * Walks the tree depth-first. The suffix test ignores case, as the Folders tab does, and has no
     * dot, so "a.MP4" and a file named "clipmp4" both match. When listFiles returns null, as it does
     * for an unreadable directory, that directory is skipped.
     */
    private void loadmp4files(String directorypath){
        File dir = new File(directorypath);
        if (dir.isDirectory())
        {
            File[] listFile = dir.listFiles();
            if (listFile != null && listFile.length > 0)
            {
                for (File aListFile : listFile)
                {
                    if (aListFile.isDirectory())
                    {
                        loadmp4files(aListFile.getAbsolutePath());

                    } else if (aListFile.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith("mp4")) {
                        // Each match costs one MediaStore query by exact path. A file that the
                        // media index has no row for produces no model and does not appear in the
                        // list.
                        initLayout2(aListFile.getAbsolutePath());
                    }
                }
            }
        }
    }


    private void initLayout(String path) {

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED};

        String selection = MediaStore.Audio.Media.DATA + " = ?";

        Cursor cursor = getContentResolver().query(uri, projection,
                selection, new String[]{path}, MediaStore.Audio.Media.TITLE_KEY);
        while (cursor.moveToNext()) {
            model model = new model();
            String artist = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            String album = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
            String title = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            String path2 = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            long albumId = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            String duration = String.valueOf(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
            String dateadded = String.valueOf(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)));

            String dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(Long.parseLong(dateadded)));

            model.setName(title);
            model.setArtist(artist);
            model.setCategory("Music");
            model.setDuration(duration);
            model.setPath(path2);
            modellist.add(model);
        }
        cursor.close();
    }

    /**
     * Adds one model for each MediaStore Files row whose DATA column equals path. The name is the
     * indexed title, not the file name. The duration is the DURATION column, in milliseconds,
     * turned into a string. The category is "Video".
     */
    private void initLayout2(String path) {

        Uri uri;
        String[] projection;
        String duration,path2,title;
        model model;

        uri = MediaStore.Files.getContentUri("external");
        projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE , MediaStore.Video.Media.DURATION, MediaStore.Files.FileColumns.DATE_ADDED};

        String selection = MediaStore.Files.FileColumns.DATA + " = ?";

        // Filters on the exact absolute path built by the walk, so a path stored in a different
        // form would not match.
        Cursor cursor = getContentResolver().query(uri, projection,
                selection, new String[]{path}, MediaStore.Files.FileColumns.DATE_ADDED+" DESC");

        while (cursor.moveToNext()) {
            model = new model();

            title = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
            duration = String.valueOf(cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
            path2 = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

            model.setName(title);
            model.setCategory("Video");
            model.setDuration(duration);
            model.setPath(path2);
            modellist.add(model);
        }
        cursor.close();
    }


    /**
     * Runs the folder walk off the main thread and shows the progress row while it works.
     */
    private class GetVideoListAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        public GetVideoListAsyncTask(Context context)
        {
            this.context=context;
        }

        @Override
        protected void onPreExecute()
        {
            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // onPostExecute binds modellist as it stands whatever this returns, so an
                // exception partway through leaves a partial list on screen.
                loadmp4files(folderpath);
            } catch (Exception e)
            {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            linlaHeaderProgress.setVisibility(View.GONE);
            // Copies the items instead of sharing the list, so later changes to the shown list
            // never touch the full set. AsyncTask runs this after doInBackground has finished, so
            // every item added in the background is visible here.
            searchedmodellist.addAll(modellist);
            customadapter = new customadapterforfoldermedia(getApplicationContext(), searchedmodellist, videoselected);
            RecyclerView.LayoutManager layoutmanager= new LinearLayoutManager(FilesActivity.this);
            layoutmanager.setAutoMeasureEnabled(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
            {
                @Override
                public void getItemOffsets(Rect outRect, View view,
                                           RecyclerView parent, RecyclerView.State state) {
                    // Leaves a 5 pixel gap below each row.
                    outRect.bottom=5;
                }
            });
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(customadapter);
        }
    }

    /**
     * Matches names case-insensitively by substring, and an empty query restores the full set. It
     * returns a new list object and leaves searchedmodellist alone, so it can run off the main
     * thread; the caller shows the result there.
     */
    private ArrayList<model> filterRecyclerView(String query) {
        ArrayList<model> filtered=new ArrayList<model>();
        model model;
        query = query.toLowerCase();
        if (query.length() == 0) {
            filtered.addAll(modellist);
        } else {
            for (int i = 0; i < modellist.size(); i++) {
                model = modellist.get(i);
                // Example: the query "Cat" becomes "cat" and matches the title "My CAT clip",
                // because both sides are lowercased before the substring test.
                if (model.getName().toLowerCase().contains(query)) {
                    filtered.add(model);
                }
            }
        }
        return filtered;
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }


        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Clearing first keeps a repeated call from adding the search item a second time.
            menu.clear();
            getMenuInflater().inflate(R.menu.searchadbar, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            final SearchView searchView = (SearchView) searchItem.getActionView();
            final AutoCompleteTextView searchText = searchView.findViewById(android.support.design.R.id.search_src_text);
            try{
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchText,R.color.cardview_light_background); // replaces the search field's cursor drawable via reflection
            }catch(Exception e){}
            ImageView closeButton = searchView.findViewById(android.support.design.R.id.search_close_btn);
            if (searchView != null) {
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(getComponentName()));
                // Keeps the search field expanded instead of collapsing it to an icon.
                searchView.setIconifiedByDefault(false);
            }
            // Collapses the view and shows the full list again by refilling searchedmodellist and
            // reattaching customadapter. Search replaces the field rather than editing that
            // adapter's list, so its list still holds every file.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!searchView.isIconified()) {
                        searchView.onActionViewCollapsed();
                    }
                    searchedmodellist.clear();
                    searchedmodellist.addAll(modellist);
                    recyclerView.setAdapter(customadapter);

                }
                });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering already happens on each text change, so submit only consumes the
                    // event.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // One task starts per change. Tasks started with execute run one after another
                    // on AsyncTask's serial executor, so results arrive in typing order and the
                    // last one matches the final text.
                    new SearchAsyncTask(getApplicationContext()).execute(newText);
                    return true;
                }
            });
            return (super.onCreateOptionsMenu(menu));
        }

    /**
     * Filters off the main thread and installs the result on it. The found field carries the list
     * from doInBackground to onPostExecute.
     */
    private class SearchAsyncTask extends AsyncTask<String, Void, Boolean> {
        private Context context;
        private ArrayList<model> found;

        public SearchAsyncTask(Context con) {
            context = con;
        }

        @Override
        protected void onPreExecute() {
            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... query) {
            // The resulting list is shown by a new adapter in onPostExecute on the main thread.
            found = filterRecyclerView(query[0]);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            linlaHeaderProgress.setVisibility(View.GONE);
            // Replaces the field, not its contents, so the list held by customadapter stays
            // intact. Each search binds a fresh adapter.
            searchedmodellist = found;
            customadapterforfoldermedia adapter = new customadapterforfoldermedia(getApplicationContext(), searchedmodellist, videoselected);
            recyclerView.setAdapter(adapter);

        }
    }

    @Override
    protected void onStart() {
        // Requests a new interstitial each time the activity becomes visible. The listener that
        // shows it is set only when a network is connected; otherwise nothing here shows the ad.
        super.onStart();
        isActivityRunning = true;
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if(isNetworkAvailable()){
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Hides the ad's layout once the user dismisses the ad.
                    linearforad.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded() {
                    // Skips showing the ad if onPause has run since the request.
                    if(isActivityRunning){
                        linearforad.setVisibility(View.VISIBLE);
                        showad();
                    }
                }

            });
        }
    }

    /**
     * Waits 500 ms on a separate thread so the main thread is not blocked, then posts show to the
     * main thread, where the ads library expects it to be called. An interrupt skips the show.
     */
    public void showad(){
        Thread timer = new Thread(){
            public void run(){
                try{
                    sleep(500);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mInterstitialAd.show();
                        }
                    });
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        };
        timer.start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as no longer in front, so an ad that loads late is not shown over
        // another screen.
        isActivityRunning = false;
    }

    @Override
    protected void onRestart() {
        // Repeats the ad request and listener setup from onStart when the activity returns after
        // being stopped.
        super.onRestart();
        isActivityRunning = true;
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if(isNetworkAvailable()){
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    linearforad.setVisibility(View.GONE);
                }
                @Override
                public void onAdLoaded() {
                    if(isActivityRunning){
                        linearforad.setVisibility(View.VISIBLE);
                        showad();
                    }
                }

            });
        }
    }
}
