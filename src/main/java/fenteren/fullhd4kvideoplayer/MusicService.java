/*
 * Plays a list of model songs through one MediaPlayer kept for the service's life and keeps a
 * foreground notification with previous, play/pause, next and close buttons. A bound client hands
 * over the list with setList, the index with setSong and a callback with setOncompletion, then
 * calls playSong. Preparation runs asynchronously and onPrepared starts playback and posts the
 * notification. Notification buttons come back as start intents to onStartCommand, which calls the
 * same methods the client uses, and each move, pause, start, close or song end reports through the
 * callback so the client can redraw.
 */
package fenteren.fullhd4kvideoplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.sbixtano.fritanofullhd.R;

import java.util.ArrayList;

/**
 * Bound and started service that plays the music tab's list in one MediaPlayer, shows an ongoing
 * notification with prev/play/next/close controls and reports every change through oncompletion.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * A single id, so every startForeground call replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFY_ID = 3;
    /**
     * Each button needs a distinct action: all four PendingIntents use request code 0, and intents
     * that differ only in extras would be matched as one.
     */
    static final String ACTION_PREV = "fenteren.fullhd4kvideoplayer.music.prev";
    static final String ACTION_PLAY = "fenteren.fullhd4kvideoplayer.music.play";
    static final String ACTION_NEXT = "fenteren.fullhd4kvideoplayer.music.next";
    static final String ACTION_STOP = "fenteren.fullhd4kvideoplayer.music.stop";
    private final IBinder musicBind = new MusicBinder();
    private MediaPlayer player;
    private ArrayList<model> songs;
    private int songPosn;
    private String songTitle;
    private oncompletion oc;
    private NotificationCompat.Builder mBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_LOW);
            // No sound for the channel; shownotification re-posts the notification on every state
            // change.
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        mBuilder = new NotificationCompat.Builder(this, "default");
        player = new MediaPlayer();
        // A partial wake lock keeps the CPU running while playing with the screen off; it needs
        // the WAKE_LOCK permission.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    public void setList(ArrayList<model> list) {
        songs = list;
    }

    public void setOncompletion(oncompletion oc) {
        this.oc = oc;
    }

    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    public int getSong() {
        return songPosn;
    }

    /**
     * Plays songs[songPosn]; playback starts in onPrepared. Its name stays on the notification
     * even when a search hands the service another list.
     */
    public void playSong() {
        // reset returns the player to the idle state, the only state in which setDataSource is
        // allowed, whatever the previous song was doing.
        player.reset();
        try {
            model song = songs.get(songPosn);
            songTitle = song.getName();
            player.setDataSource(song.getPath());
            // A path that cannot be opened is not prepared.
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.start();
        shownotification();
    }

    /**
     * A song that ends moves on to the next one, wrapping after the last.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The index moves first and the callback is told afterwards, so the client reads the new
        // songPosn.
        move(1);
        oc.ifcompleted();
    }

    public void playNext() {
        move(1);
        oc.ifplayednext();
    }

    public void playPrev() {
        move(-1);
        oc.ifplayedprevious();
    }

    private void move(int step) {
        // Adding size keeps the dividend non-negative, since Java's % keeps the sign: with 3
        // songs, step -1 from 0 gives (0-1+3)%3 = 2 and step 1 from 2 gives (2+1+3)%3 = 0.
        songPosn = (songPosn + step + songs.size()) % songs.size();
        playSong();
    }

    public void pausePlayer() {
        player.pause();
        shownotification();
        oc.ifpaused();
    }

    public void go() {
        player.start();
        shownotification();
        oc.ifstarted();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public int getPosn() {
        return player.getCurrentPosition();
    }

    public int getDur() {
        return player.getDuration();
    }

    /**
     * Stops playback and removes the notification.
     */
    public void removenotification() {
        player.stop();
        stopForeground(true);
        oc.ifcanceled();
    }

    /**
     * Handles the notification's buttons; the "Started" intent of the music tab is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null; an unknown action such as Started matches no branch and does
        // nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PREV.equals(action)) {
            playPrev();
        } else if (ACTION_PLAY.equals(action)) {
            if (isPng()) {
                pausePlayer();
            } else {
                go();
            }
        } else if (ACTION_NEXT.equals(action)) {
            playNext();
        } else if (ACTION_STOP.equals(action)) {
            removenotification();
        }
        // If the system kills the service, it is not recreated unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    private void shownotification() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.customnotificationforvideo);
        views.setTextViewText(R.id.songtitle, songTitle);
        // The pause icon shows while playing and the play icon otherwise; it is read after start
        // or pause, so it matches the new state.
        views.setImageViewResource(R.id.playpausebutton, isPng() ? R.drawable.ic_media_pausenotification : R.drawable.ic_media_playnotification);
        views.setOnClickPendingIntent(R.id.previousbutton, action(ACTION_PREV));
        views.setOnClickPendingIntent(R.id.playpausebutton, action(ACTION_PLAY));
        views.setOnClickPendingIntent(R.id.nextbutton, action(ACTION_NEXT));
        views.setOnClickPendingIntent(R.id.closebutton, action(ACTION_STOP));
        mBuilder.setContent(views);
        mBuilder.setSmallIcon(R.drawable.logofornotification);
        mBuilder.setOngoing(true);
        // startForeground posts the notification and keeps the service in the foreground; called
        // again, it updates the same notification.
        startForeground(NOTIFY_ID, mBuilder.build());
    }

    private PendingIntent action(String action) {
        // With flags 0, an existing PendingIntent for an equal intent is reused rather than
        // duplicated.
        return PendingIntent.getService(this, 0, new Intent(this, MusicService.class).setAction(action), 0);
    }

    @Override
    public void onDestroy() {
        // The notification goes first; after release this player cannot be used again.
        stopForeground(true);
        player.release();
        super.onDestroy();
    }

    /**
     * Gives clients bound in the same process direct access to the service instance.
     */
    public class MusicBinder extends Binder {
        /**
         * Useful only to callers in this process, since it returns the service object itself.
         */
        MusicService getService() {
            return MusicService.this;
        }
    }
}
