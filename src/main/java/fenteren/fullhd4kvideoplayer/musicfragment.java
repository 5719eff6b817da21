/*
 * Lists the device's music tracks from MediaStore and drives a mini player bar that plays them
 * through a bound MusicService. A background task loads the tracks into its own list; on the main
 * thread they are copied into modellist, filtered by the search text into modellist2, and
 * modellist2 goes to both the RecyclerView adapter and the service, so a tapped row position is
 * also the index the service is told to play. Tapping a row wires the bar's buttons, starts that
 * index and launches a 100 ms Runnable that moves the seek bar while playback runs. Events from
 * the service arrive through the oncompletion listener, which re-reads the current index to
 * refresh title, thumbnail and seek bar. The service is bound and started in onStart and stopped
 * and unbound in onDestroy.
 */
package fenteren.fullhd4kvideoplayer;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.tcking.viewquery.ViewQuery;
import com.sbixtano.fritanofullhd.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements MediaController.MediaPlayerControl itself, so the controller built in setController
 * reads state and issues commands through the methods below, which forward to musicSrv.
 */
public class musicfragment extends Fragment implements MediaController.MediaPlayerControl {
    private static final int HANDLER_UPDATE_PROGRESS = 2;
    ImageView thumbnail, previousbutton, playpausebutton, nextbutton, closebutton;
    ImageButton close, searchclose;
    /**
     * modellist holds every loaded track; modellist2 holds the rows currently shown, and pos is
     * always read against modellist2.
     */
    ArrayList<model> modellist, modellist2;
    RecyclerView recyclerView;
    TextView songname;
    SeekBar seekBar;
    LinearLayout linlaHeaderProgress, musicbarlinear,linearsearch;
    customadapterformusic customadapter;
    MediaController controller;
    /**
     * Registered with the service on connect; its track-change callbacks read musicSrv.getSong()
     * back into pos.
     */
    oncompletion oc;

    //song selected listener
    customadapterformusic.Songselected songselected;

    //handler
    Handler handler = new Handler();

    //service
    private MusicService musicSrv;
    private Intent playIntent;
    //binding
    private boolean musicBound = false;

    //Paused to know if activity was Paused
    private boolean paused = false;

    EditText searchedittext;
    /**
     * Index of the current song in modellist2, refreshed from the service after every skip or
     * completion so the bar shows what is actually playing.
     */
    int pos;

   @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musiclayout, container, false);
        // Keeps the keyboard closed when the screen opens even though it contains the search
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       recyclerView = view.findViewById(R.id.musiclist);
       modellist = new ArrayList<>();
       modellist2= new ArrayList<>();
       linlaHeaderProgress = view.findViewById(R.id.linlaHeaderProgress);
       searchedittext = view.findViewById(R.id.search);
       searchclose = view.findViewById(R.id.searchclose);
        //initializing the image button
        close = view.findViewById(R.id.close);

        musicbarlinear = view.findViewById(R.id.musicbarlinear);

        thumbnail = view.findViewById(R.id.thumbnail);
        previousbutton = view.findViewById(R.id.previousbutton);
        playpausebutton = view.findViewById(R.id.playpausebutton);
        nextbutton = view.findViewById(R.id.nextbutton);

        songname = view.findViewById(R.id.songtitle);

        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(mSeekListener);

        closebutton = view.findViewById(R.id.stopbutton);
        // Initial range until a track starts; afterwards max becomes the service's duration and
        // progress its position, both in the units getDur and getPosn share. Seeking stays
        // disabled until a song is tapped.
        seekBar.setMax(1000);
        seekBar.setEnabled(false);

        searchedittext.addTextChangedListener(new ViewQuery.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Rebuilds modellist2, then gives the service and a fresh adapter that same list
                // so row positions remain valid song indices; the service is skipped while not yet
                // connected.
                filterRecyclerView(charSequence.toString());
                if (musicSrv != null)
                    musicSrv.setList(modellist2);
                customadapterformusic ca = new customadapterformusic(getContext(), modellist2, songselected);
                recyclerView.setAdapter(ca);


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the field is already empty.
                if (searchedittext.getText().toString().length() != 0) {
                    modellist2.clear();
                    modellist2.addAll(modellist);
                    musicSrv.setList(modellist);
                    // Clearing the text fires the watcher above, which rebuilds modellist2 as a
                    // full copy and hands it to the service; the adapter set next shows modellist,
                    // whose order is the same.
                    searchedittext.setText("");
                    customadapterformusic ca = new customadapterformusic(getContext(), modellist, songselected);
                    recyclerView.setAdapter(ca);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The token comes from the close button's window, which is enough to dismiss
                    // the keyboard.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }
        });
        // The progress header stays visible until onPostExecute fills the list.
        new GetAudioListAsyncTask(getContext()).execute();
        // Each track-change callback re-reads the index, resets progress and restarts the seek-bar
        // loop, removing any pending run first so only one loop ticks at a time.
        oc = new oncompletion() {
            @Override
            public void ifcompleted() {
                pos = musicSrv.getSong();
                getSongthumbnail(pos);
                songname.setText(modellist2.get(pos).getName());
                seekBar.setProgress(0);
                // getDuration returns 0 unless the service reports playing, so max can be 0 here;
                // the loop refreshes max on each tick.
                seekBar.setMax(musicfragment.this.getDuration());
                handler.removeCallbacks(moveSeekBarThread);
                handler.postDelayed(moveSeekBarThread, 100);
                playpausebutton.setImageResource(R.drawable.ic_media_pause);}
            @Override
            public void ifpaused() {
                // No loop cleanup is needed: moveSeekBarThread stops rescheduling itself once
                // isPlaying is false.
                playpausebutton.setImageResource(R.drawable.ic_media_play);
            }
            @Override
            public void ifstarted() {
                playpausebutton.setImageResource(R.drawable.ic_media_pause);
                handler.removeCallbacks(moveSeekBarThread);
                handler.postDelayed(moveSeekBarThread, 100);
            }


            @Override
            public void ifcanceled() {
                // Hides the whole player bar; a new row tap shows it again.
                musicbarlinear.setVisibility(View.GONE);
            }

            @Override
            public void ifplayednext() {
                pos = musicSrv.getSong();
                getSongthumbnail(pos);
                songname.setText(modellist2.get(pos).getName());
                seekBar.setProgress(0);
                seekBar.setMax(musicfragment.this.getDuration());
                handler.removeCallbacks(moveSeekBarThread);
                handler.postDelayed(moveSeekBarThread, 100);
                playpausebutton.setImageResource(R.drawable.ic_media_pause);

            }

            @Override
            public void ifplayedprevious() {
                pos = musicSrv.getSong();
                songname.setText(modellist2.get(pos).getName());
                getSongthumbnail(pos);
                seekBar.setProgress(0);
                seekBar.setMax(musicfragment.this.getDuration());
                handler.removeCallbacks(moveSeekBarThread);
                handler.postDelayed(moveSeekBarThread, 100);
                playpausebutton.setImageResource(R.drawable.ic_media_pause);
            }
        };
        // Assigned after the watchers and the load task are created, but they read this field only
        // when they run, after onCreateView returns, so their adapters receive this listener.
        songselected = new customadapterformusic.Songselected() {
            @Override
            public void onsongclick(int position) {
                checkservice(MusicService.class);
                // position is a row in modellist2, which is the list the service was last given by
                // the search or load paths.
                pos = position;


                musicbarlinear.setVisibility(View.VISIBLE);
                getSongthumbnail(pos);
                songname.setText(modellist2.get(pos).getName());
                // All four bar listeners are reassigned on every tap, each replacing the previous
                // one rather than stacking.
                previousbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playPrev();
                        pos = musicSrv.getSong();
                        songname.setText(modellist2.get(pos).getName());
                        getSongthumbnail(pos);
                        seekBar.setProgress(0);
                        seekBar.setMax(musicfragment.this.getDuration());
                        handler.removeCallbacks(moveSeekBarThread);
                        handler.postDelayed(moveSeekBarThread, 100);
                        playpausebutton.setImageResource(R.drawable.ic_media_pause);
                    }
                });
                playpausebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isPlaying is also false when the service is unbound, in which case the
                        // else branch still calls go().
                        if (isPlaying()) {
                            musicSrv.pausePlayer();
                            playpausebutton.setImageResource(R.drawable.ic_media_play);
                        } else {
                            musicSrv.go();
                            playpausebutton.setImageResource(R.drawable.ic_media_pause);
                            handler.removeCallbacks(moveSeekBarThread);
                            handler.postDelayed(moveSeekBarThread, 100);
                        }
                    }
                });
                nextbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playNext();
                        pos = musicSrv.getSong();
                        getSongthumbnail(pos);
                        songname.setText((modellist2.get(pos).getName()));
                        seekBar.setProgress(0);
                        seekBar.setMax(musicfragment.this.getDuration());
                        handler.removeCallbacks(moveSeekBarThread);
                        handler.postDelayed(moveSeekBarThread, 100);
                        playpausebutton.setImageResource(R.drawable.ic_media_pause);

                    }
                });
                closebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        musicSrv.removenotification();
                        musicbarlinear.setVisibility(View.GONE);
                    }
                });

                // Clears the flag set by pause(), since a new selection starts playback.
                if (playbackPaused) {
                    playbackPaused = false;
                }
                // The index must be set before playSong so the service plays the tapped track.
                musicSrv.setSong(pos);
                musicSrv.playSong();
                seekBar.setEnabled(true);
                // Reads 0 if the service does not yet report playing; the loop corrects max on its
                // first tick.
                seekBar.setMax(musicfragment.this.getDuration());
                handler.removeCallbacks(moveSeekBarThread);
                handler.postDelayed(moveSeekBarThread, 100);
                playpausebutton.setImageResource(R.drawable.ic_media_pause);

            }
        };
       return view;}

    //seekbar callback
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                // fromUser excludes the loop's own setProgress calls, which would otherwise seek
                // to the current position every 100 ms. progress is already in the service's
                // position units because max was set to the duration.
                if (isPlaying() && fromUser) {
                    seekTo(progress);
                }
            } catch (Exception ex) {
                // After any failure seeking stays disabled until the next song tap re-enables the
                // bar.
                Log.e("seek bar", "" + ex);
                seekBar.setEnabled(false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    //connect to the service
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder returned by MusicService, i.e. a same-process bind.
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            //get service
            musicSrv = binder.getService();
            //pass list
            musicSrv.setList(modellist);
            musicSrv.setOncompletion(oc);
            musicBound = true;
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBound = false;
        }
    };

    //track play progress
    private Runnable moveSeekBarThread = new Runnable() {
        public void run() {
            // The loop ends as soon as playback stops; play, skip, selection and completion paths
            // restart it.
            if (isPlaying()) {
                int mediaPos_new = getCurrentPosition();
                int mediaMax_new = getDuration();
                // Max is refreshed every tick so a duration reported after the track starts still
                // takes effect.
                seekBar.setMax(mediaMax_new);
                seekBar.setProgress(mediaPos_new);
                handler.postDelayed(this, 100);
            }

        }
    };


    // MediaController control methods
    @Override
    public boolean canPause() {
        // Pause and seeking in both directions are always offered; buffer percentage and audio
        // session id below are reported as 0.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Set by pause() and cleared by skips and by a new song selection.
     */
    private boolean playbackPaused = false;


    private void setController() {
        //set the controller up
        controller = new MediaController(getContext());
        // MediaController takes the next listener first and the previous listener second, matching
        // playNext then playPrev here.
        controller.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrev();
            }
        });
        controller.setMediaPlayer(this);
        // The controller is positioned against the song list.
        controller.setAnchorView(recyclerView);
        controller.setEnabled(true);
    }




    public void onStart() {
        // The null check binds only once per fragment instance. The service is started as well as
        // bound, so unbinding alone does not end it; onDestroy stops it explicitly.
        if (playIntent == null) {
            playIntent = new Intent(getActivity(), MusicService.class);
            playIntent.setAction("Started");
            getActivity().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            getActivity().startService(playIntent);
        }
        super.onStart();
    }

    //returns whether the given service is currently running
    public boolean checkservice(Class<MusicService> serviceClass) {
        // Compares the class name against every service the system reports running;
        // Integer.MAX_VALUE asks for the complete list.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        // Position and duration are only requested while playing, so both read 0 before binding,
        // while paused or after disconnect.
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getPosn();
        else return 0;
    }

    @Override
    public int getDuration() {
        if (musicSrv != null && musicBound && musicSrv.isPng())
            return musicSrv.getDur();
        else return 0;
    }

    @Override
    public boolean isPlaying() {
        // Also false before the first bind and after onServiceDisconnected clears musicBound.
        if (musicSrv != null && musicBound)
            return musicSrv.isPng();
        return false;
    }

    @Override
    public void pause() {
        // Recorded so a later skip or selection can clear it.
        playbackPaused = true;
        musicSrv.pausePlayer();
    }
    @Override
    public void seekTo(int i) {
        musicSrv.seek(i);
    }
    @Override
    public void start() {
        musicSrv.go();
    }
    //play next
    private void playNext() {
        // Callers treat a skip as resuming playback, so the paused flag is cleared afterwards.
        musicSrv.playNext();
        if (playbackPaused) {

            playbackPaused = false;

        }
    }

    private void playPrev() {
        musicSrv.playPrev();
        if (playbackPaused) {

            playbackPaused = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared again in onResume.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {

            paused = false;
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops and unbinds the service started in onStart; nulling musicSrv makes the control
        // methods above report 0 or false afterwards.
        getActivity().stopService(playIntent);
        getActivity().unbindService(musicConnection);
        musicSrv = null;
        super.onDestroy();
    }

    /**
     * Inner task so onPreExecute and onPostExecute can touch the fragment's views and lists on the
     * main thread.
     */
    private class GetAudioListAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        // Filled off the main thread, which reads modellist; handed over in onPostExecute.
        private ArrayList<model> found = new ArrayList<>();

        public GetAudioListAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

            linlaHeaderProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Stays false if the query throws; onPostExecute publishes found regardless of this
            // value.
            boolean success = false;
            try {


                initLayout(found);
                success = true;

            } catch (Exception e) {
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            linlaHeaderProgress.setVisibility(View.GONE);
            // modellist is refilled in place rather than replaced.
            modellist.clear();
            modellist.addAll(found);
            // The shown list is what the search field asks for, the full list when it is empty.
            // The adapter and the service get this modellist2, so their indices agree.
            filterRecyclerView(searchedittext.getText().toString());
            if (musicSrv != null)
                musicSrv.setList(modellist2);
            customadapter = new customadapterformusic(getContext(), modellist2, songselected);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // The layout manager, decoration and adapter are configured here, after the data
            // exists.
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);

            //this is the decoration used to add space between recyclerview items
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds 5 pixels below every row.
                    outRect.bottom = 5;
                }
            });
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(customadapter);
        }

    }


    //search query
    private ArrayList<model> filterRecyclerView(String query) {
        // A new list is built on each call, so adapters made earlier keep the list they were
        // given.
        modellist2 = new ArrayList<>();
        query = query.toLowerCase();
        // An empty query copies every track; otherwise matching is a case-insensitive substring
        // test, e.g. "Rock" becomes "rock" and keeps a title "Hard Rock Song".
        if (query.length() == 0) {
            modellist2.addAll(modellist);
        } else {
            for (model music : modellist) {
                if (music.getName().toLowerCase().contains(query)) {
                    modellist2.add(music);
                }
            }
        }
        return modellist2;
    }


    void initsearch() {
        // Shows the search row, focuses the field and attaches another watcher that filters and
        // hands modellist2 to the service and a new adapter.
        linearsearch.setVisibility(View.VISIBLE);
        searchedittext.requestFocus();
        searchedittext.addTextChangedListener(new ViewQuery.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterRecyclerView(charSequence.toString());
                musicSrv.setList(modellist2);
                customadapterformusic ca = new customadapterformusic(getContext(), modellist2, songselected);
                recyclerView.setAdapter(ca);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }



    /**
     * The parameter shadows the field: tracks are added to the list passed in, which in the load
     * task is its own found list.
     */
    private void initLayout(ArrayList<model> modellist) {
        Uri AudioUri;
        Cursor AudioCursor = null;
        AudioUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATE_ADDED

        };
        // Keeps only rows MediaStore flags as music, ordered by the title sort key.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
        String sortOrder = android.provider.MediaStore.Audio.Media.TITLE_KEY;
        ContentResolver contentResolver = getActivity().getContentResolver();
        AudioCursor = contentResolver.query(AudioUri, projection, selection, null, sortOrder);
        while (AudioCursor.moveToNext()) {
            model model = new model();
            String artist = AudioCursor.getString(AudioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
            String title = AudioCursor.getString(AudioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
            String url = AudioCursor.getString(AudioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
            long idalbum = AudioCursor.getLong(AudioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
            // MediaStore durations are integer milliseconds; they are stored as text on the model.
            String duration = String.valueOf(AudioCursor.getInt(AudioCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION)));
            Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri AlbumArtUri =   ContentUris.withAppendedId(artworkUri, idalbum);

            model.setName(title);
            model.setArtist(artist);
            // Every track from this query gets the same category.
            model.setCategory("Music");
            model.setDuration(duration);
            model.setPath(url);
            model.setVideothumbnailpath(AlbumArtUri);

            modellist.add(model);

        }
        // Closing releases the cursor once all rows are copied.
        AudioCursor.close();

    }
    /**
     * Forwards to ThumbnailUtils; type selects the thumbnail kind constant passed to it.
     */
    public static Bitmap createThumbnailFromPath(String filePath,int type) {

        return ThumbnailUtils.createVideoThumbnail(filePath, type);

    }
    //return thumbnail of the song to be set at the miniplayer
    public void getSongthumbnail(int position) {
        try {
            // Decodes the album-art URI stored for the row through the content resolver.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    getActivity().getContentResolver(), modellist2.get(position).getVideothumbnailpath());
            thumbnail.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Tracks without album art show the default music drawable.
            thumbnail.setImageResource(R.drawable.musicwave);
        } catch (IOException e) {
            // Other read errors leave the previous thumbnail in place.
            e.printStackTrace();
        }
    }

    
}
