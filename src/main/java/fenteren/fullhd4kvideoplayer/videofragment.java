/*
 * Lists every video on external storage, newest first, lets the user filter the list by name, and
 * opens a row in MediaPlayerActivity. GetVideoListAsyncTask queries MediaStore off the main thread
 * through initLayout, then stores the full result in modellist and shows the subset that matches
 * the search field. Two lists are kept: modellist holds everything and modellist2 holds what the
 * current search shows, and a tap hands modellist2 to the player together with the row position.
 * As on the recents screen, VideoService is bound once in onStart and is stopped and unbound in
 * onDestroy.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.tcking.viewquery.ViewQuery;
import com.sbixtano.fritanofullhd.R;

import java.util.ArrayList;

public class videofragment extends Fragment {

    int pos;
    RecyclerView recyclerView;

    customadapter customadapter,customadapter2;
    ArrayList<model> modellist,modellist2;
    LinearLayout linlaHeaderProgress;
    VideoService videoService;
    ListView listView;
    FloatingActionButton fab;
    Intent playIntent;
    int videoPosn;
    private boolean videoBound = false;
    customadapter.Videoselected videoselected;
    ImageButton close, searchclose;
    EditText searchedittext;
    CoordinatorLayout linearsearch;
    Toolbar toolbar;
    private FloatingActionButton mSharedFab;
    static int y;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.musiclayout, container, false);
        recyclerView = layout.findViewById(R.id.musiclist);
        modellist = new ArrayList<>();
        modellist2 = new ArrayList<>();
        linlaHeaderProgress = layout.findViewById(R.id.linlaHeaderProgress);
        searchedittext=layout.findViewById(R.id.search);
        close=layout.findViewById(R.id.close);
        searchclose=layout.findViewById(R.id.searchclose);
        getActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        new GetVideoListAsyncTask(getContext()).execute();
        // Sends modellist2 rather than modellist because the position comes from the filtered
        // adapter; for example, if a filter leaves two of ten videos, position 1 must index the
        // second match, not the second video overall.
        videoselected = new customadapter.Videoselected() {
            @Override
            public void onvideoclick(int position, String path, String name) {

                Intent openplayer = new Intent(getContext(), MediaPlayerActivity.class);
                openplayer.putExtra("name", name);
                openplayer.putExtra("path", path);
                openplayer.putExtra("pos", position);
                openplayer.putExtra("modellist", modellist2);
                startActivity(openplayer);

            }
        };
        // Each keystroke rebuilds modellist2 and attaches a fresh adapter over it, so the list on
        // screen and the list a tap passes are the same object.
        searchedittext.addTextChangedListener(new ViewQuery.TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                filterRecyclerView(s.toString());

                customadapter filteredAdapter = new customadapter(getContext(), modellist2, videoselected);
                recyclerView.setAdapter(filteredAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }


        });


        searchclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing when the field is already empty. Otherwise setText("") fires
                // onTextChanged, which rebuilds modellist2 as a copy of the full list, and the
                // adapter set next then shows modellist itself with the same order.
                if(searchedittext.getText().toString().length()!=0) {
                modellist2.clear();
                modellist2.addAll(modellist);
                searchedittext.setText("");
                customadapter fullAdapter = new customadapter(getContext(), modellist, videoselected);
                recyclerView.setAdapter(fullAdapter);
                // Hides the keyboard through the close button's window token once the search is
                // cleared.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            }
        });

        return layout;
    }


    /**
     * Runs on the AsyncTask worker thread and only appends to the task's own list, which the
     * search does not read. All view work happens later in onPostExecute.
     */
    private void initLayout(ArrayList<model> modellist) {
        Uri uri = MediaStore.Files.getContentUri("external");

        String[] proj = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
        // Selects only rows of the Files table whose media type is video, sorted by DATE_ADDED
        // descending, so index 0 is the newest.
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        // The loop runs getCount() times and moves forward after each row, so an empty result adds
        // nothing; the numeric duration is stored as its decimal string, for example 90000 becomes
        // "90000".
        cursor.moveToFirst();
        for (int k = 0; k < cursor.getCount(); k++) {
            model model = new model();

            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

            String duration = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            model.setName(title);
            model.setCategory("Video");
            model.setDuration(duration);
            model.setPath(path);
            modellist.add(model);
            cursor.moveToNext();
        }
        cursor.close();

    }

    /**
     * Always allocates a new modellist2 instead of clearing the old one, so an adapter built over
     * the previous list keeps its rows. Matching is a case-insensitive substring test: "cat"
     * matches "My Cat Clip" but "dog" does not, and empty text copies every entry.
     */
    private ArrayList<model> filterRecyclerView(String txt) {
        modellist2=new ArrayList<>();
        txt = txt.toLowerCase();
        if (txt.length() == 0) {

            modellist2.addAll(modellist);
        } else {
            for (model wp : modellist) {
                if (wp.getName().toLowerCase().contains(txt)) {
                    modellist2.add(wp);
                }
            }
        }
        return modellist2;

    }

    @Override
    public void onStart() {
        // playIntent marks that binding has already happened, so returning to the foreground does
        // not bind again.
        if (playIntent == null) {
            playIntent = new Intent(getActivity(), VideoService.class);
            playIntent.setAction("Started");
            getActivity().bindService(playIntent, VideoConnection, Context.BIND_AUTO_CREATE);
        }
        super.onStart();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mSharedFab = null;

        getActivity().stopService(playIntent);
        getActivity().unbindService(VideoConnection);
        videoService = null;
    }


    private ServiceConnection VideoConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoService.VideoBinder binder = (VideoService.VideoBinder) service;
            //get service
            videoService = binder.getService();

            //set videoBound to true
            videoBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            videoBound = false;
        }
    };

    public void backgroundplayison(int path, int pos) {

    }

    private class GetVideoListAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        /**
         * A new task, and with it a new list, is created on each onCreateView.
         */
        private ArrayList<model> found = new ArrayList<>();

        public GetVideoListAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Any exception, such as a failed query, returns false; rows added before the failure
            // stay in found and are still shown, since onPostExecute does not check the result.
            try {
                initLayout(found);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            linlaHeaderProgress.setVisibility(View.GONE);

            // Swaps in the finished list only now, on the main thread, and filters it by whatever
            // was typed while loading; the call also sets modellist2, which keeps taps in step
            // with the rows shown.
            modellist = found;
            // Shows what the search field asks for, so a tap passes the list on screen.
            customadapter = new customadapter(getContext(), filterRecyclerView(searchedittext.getText().toString()), videoselected);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(mLayoutManager);
            // Adds a 5-pixel gap below each row; the decoration is added once per task, and one
            // task runs per created view.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = 5;

                }
            });
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(customadapter);

        }
    }

}
