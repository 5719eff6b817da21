/*
 * Plays a list of media entries with a MediaPlayer and keeps a foreground notification with
 * previous, play/pause, next and close buttons in step with it. A client binds, hands over the
 * list with setList, picks an entry with setSong and a start offset with setCurrentposition, then
 * calls playSong. Preparation runs asynchronously, and onPrepared starts playback and schedules
 * the refresh runnable, which rebuilds the notification every second while the player plays. The
 * notification's buttons send intents back to this service, and onStartCommand dispatches them by
 * action. Finished or failed entries move on through playNext, in order with wrap-around or at
 * random when shuffle is on.
 */
package fenteren.fullhd4kvideoplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.sbixtano.fritanofullhd.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class VideoService extends Service implements

        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,

        MediaPlayer.OnCompletionListener {

    private static final int NOTIFY_ID = 2;
    /**
     * Handed to every binding client; getService on it gives this same instance, so clients call
     * the service's methods directly.
     */
    private final IBinder VideoBind = new VideoBinder();
    Bitmap bitmap;
    NotificationChannel channel;
    Notification status;
    RemoteViews views;
    NotificationManager notificationManager;
    NotificationCompat.Builder mBuilder;

    private MediaPlayer player;

    private ArrayList<model> videos;

    /**
     * Index of the current entry in videos, shared by playback, the notification text and the
     * prev/next wrap-around.
     */
    private int videoPosn;

    private String VideoTitle = "";

    private boolean shuffle = false;

    private Random rand;

    /**
     * Offset in milliseconds that onPrepared applies after start. playPrev and playNext reset it
     * to 0, so only a resumed entry starts part-way.
     */
    int currentposition = 0;
    Handler handler = new Handler();
    /**
     * Rebuilds the whole notification and then reposts itself a second later only while the player
     * is playing, so a pause or the end of playback ends the loop.
     */
    Runnable refresh = new Runnable() {
        @Override
        public void run() {
            startnotification();
            if (player.isPlaying())
                handler.postDelayed(this, 1000);

        }
    };


    public void onCreate() {

        super.onCreate();

        videoPosn = 0;

        rand = new Random();
        // From Android O on, notifications need a channel; this one has low importance and no
        // sound so the per-second rebuilds do not alert the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            channel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.setDescription("Channel description");
            notificationManager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(this, "default");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(this, "default");
        }
        // Listeners and wake mode are attached later, by initMusicPlayer at each playSong.
        player = new MediaPlayer();
    }

    public void setCurrentposition(int currentposition) {
        this.currentposition = currentposition;
    }

    public int getCurrentposition() {
        return currentposition;
    }

    public void initMusicPlayer() {
        if (player != null) {
            // A partial wake lock keeps the CPU running while the player plays with the screen
            // off.
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
    }

    public void setList(java.util.ArrayList<model> list) {

        // Keeps the caller's list itself. playSong, playNext, playPrev and the notification all
        // index it by videoPosn, so it must be set before any of them runs.
        this.videos = list;

    }

    public IBinder onBind(Intent intent) {

        return VideoBind;

    }

    /**
     * Stops and releases the player, and cancels the pending refresh, when the client unbinds.
     * Returning false means onRebind will not be called later.
     */
    public boolean onUnbind(Intent intent) {

        handler.removeCallbacks(refresh);
        player.stop();

        player.release();

        return false;

    }

    public void playSong() {

        initMusicPlayer();
        // reset returns the player to its idle state, which setDataSource needs once a source was
        // set before.
        player.reset();

        // videoPosn must be a valid index here, since setSong stores its argument unchecked.
        model video = videos.get(videoPosn);

        VideoTitle = video.getName();

        String currVideo = video.getPath();

        try {

            player.setDataSource(currVideo);

            // Playback starts in onPrepared once asynchronous preparation finishes. A path that
            // cannot be opened is not prepared.
            player.prepareAsync();

        } catch (Exception e) {

            // On failure only this log entry is left: nothing plays and the notification is not
            // refreshed.
            Log.e("MUSIC SERVICE", "Error setting data source", e);

        }

    }

    public void setSong(int songIndex) {

        // Only records the index; playback changes the next time playSong runs.
        videoPosn = songIndex;

    }

    public int getSong() {
        return videoPosn;
    }

    public void onCompletion(MediaPlayer mp) {

        player.reset();

        // Moves on after every finished entry, so playback runs through the list until stopped.
        playNext();

    }

    public boolean onError(MediaPlayer mp, int what, int extra) {

        Log.v("MUSIC PLAYER", "Playback Error");

        player.reset();

        // Returning false makes MediaPlayer call onCompletion as well, so a failed entry is
        // followed by playNext.
        return false;

    }

    public void onPrepared(MediaPlayer mp) {

        player.start();

        // The seek follows start: an offset of 90000 set through setCurrentposition resumes at
        // 01:30.
        player.seekTo(getCurrentposition());


        // A refresh still pending from the previous entry is removed first, so only one loop runs.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, 1000);
    }

    void startnotification() {
        String duration = videos.get(videoPosn).getDuration();
        // The duration string is read as milliseconds: 125000 gives 2 minutes and 125 - 120 = 5
        // seconds, shown as /02:05. A non-numeric string throws NumberFormatException.
        String sDuration = "/" + String.format(Locale.ENGLISH, "%02d:%02d",

                TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)),

                TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) -

                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)))

        );

        // getPosn gives 0 when the player is not playing, so that case shows 00:00.
        String position = String.valueOf(getPosn());

        String sPosition = String.format(Locale.ENGLISH, "%02d:%02d",

                TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(position)),

                TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(position)) -

                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(position)))

        );

        views = new RemoteViews(getPackageName(), R.layout.customnotificationforvideo);

        Intent prev = new Intent(this, VideoService.class);
        prev.setAction("com.marothiatechs.customnotification.action.prev");
        // The four intents share request code 0 but differ by action, so Android keeps four
        // separate PendingIntents, each coming back to onStartCommand.
        PendingIntent pPrevious = PendingIntent.getService(this, 0, prev, 0);

        Intent play = new Intent(this, VideoService.class);
        play.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pPlay = PendingIntent.getService(this, 0, play, 0);

        Intent next = new Intent(this, VideoService.class);
        next.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pNext = PendingIntent.getService(this, 0, next, 0);

        Intent stop = new Intent(this, VideoService.class);
        stop.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pStop = PendingIntent.getService(this, 0, stop, 0);

        views.setOnClickPendingIntent(R.id.playpausebutton, pPlay);

        views.setOnClickPendingIntent(R.id.nextbutton, pNext);

        views.setOnClickPendingIntent(R.id.previousbutton, pPrevious);

        views.setOnClickPendingIntent(R.id.closebutton, pStop);

        views.setTextViewText(R.id.songtitle, videos.get(videoPosn).getName());

        views.setImageViewBitmap(R.id.thumbnail, getvideothumbnail(videos.get(videoPosn).getPath(), 1));

        views.setTextViewText(R.id.duration, sDuration);

        views.setTextViewText(R.id.currentposition, sPosition);

        // While playing, the button shows the pause icon; otherwise the layout's own icon stays.
        if (isPng()) {
            views.setImageViewResource(R.id.playpausebutton, R.drawable.ic_media_pausenotification);
        }

        Intent i = new Intent(this, AlarmReceiver.class);
        i.setAction("notification");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the notification body sends a broadcast to AlarmReceiver; FLAG_UPDATE_CURRENT
        // reuses any existing PendingIntent with its extras replaced.
        PendingIntent pt = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContent(views);
        mBuilder.setSmallIcon(R.drawable.logofornotification);
        mBuilder.setContentIntent(pt);
        mBuilder.setOngoing(true);
        // Posting under the same id every second updates the one notification in place and keeps
        // the service in the foreground.
        startForeground(NOTIFY_ID, mBuilder.build());
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        // An intent with action Started only starts the service; the other actions come from the
        // notification's buttons.
        if (intent != null && !intent.getAction().equals("Started")) {
            if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {

                playPrev();
                // The pause icon is set at once, before the new entry has prepared; views here is
                // the one built by the last startnotification.
                views.setImageViewResource(R.id.playpausebutton, R.drawable.ic_media_pausenotification);
                mBuilder.setContent(views);
                startForeground(NOTIFY_ID, mBuilder.build());

            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {

                // The play button toggles: pause when playing, resume otherwise.
                if (isPng()) {
                    pausePlayer();
                } else {
                    go();
                }

            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {

                playNext();
                views.setImageViewResource(R.id.playpausebutton, R.drawable.ic_media_pausenotification);
                mBuilder.setContent(views);
                startForeground(NOTIFY_ID, mBuilder.build());

            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground")) {

                // Close stops playback and removes the notification but keeps the list and index,
                // so a later playSong can start again.
                removenotification();

            } else if (intent.getAction().equals("notificationclicked")) {
                // Reopens the player screen with the current entry's name and path, the play
                // position in milliseconds, the index and the whole list, then stops playback here
                // and removes the notification.
                Intent i2 = new Intent(VideoService.this, MediaPlayerActivity.class);
                i2.putExtra("name", videos.get(getSong()).getName());
                i2.putExtra("path", videos.get(getSong()).getPath());
                i2.putExtra("position", player.getCurrentPosition());
                i2.putExtra("pos", getSong());
                i2.putExtra("category", "notification");
                i2.putExtra("modellist", videos);
                i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i2);
                removenotification();
            }

        }

        // The list lives only in memory, so after the process is killed the service is not
        // restarted with an intent it could not serve.
        return START_NOT_STICKY;
    }

    public void removenotification() {
        if (player != null) {
            // A stopped player must be prepared again before it can start, which the reset and
            // prepareAsync in playSong do.
            player.stop();
        }
        // true also removes the notification itself.
        stopForeground(true);
        // A pending refresh would otherwise call startnotification and post the notification
        // again.
        handler.removeCallbacks(refresh);
    }

    public int getPosn() {

        if (player.isPlaying()) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDur() {

        return player.getDuration();

    }

    public boolean isPng() {

        return player.isPlaying();

    }

    public void pausePlayer() {


        player.pause();

        // The icon switches to play, the action the next tap performs.
        views.setImageViewResource(R.id.playpausebutton, R.drawable.ic_media_playnotification);

        // Cancelled so the Paused text set below is not overwritten a second later.
        handler.removeCallbacks(refresh);

        views.setTextViewText(R.id.currentposition, "Paused");

        mBuilder.setContent(views);
        startForeground(NOTIFY_ID, mBuilder.build());


    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    public void go() {

        player.start();

        views.setImageViewResource(R.id.playpausebutton, R.drawable.ic_media_pausenotification);
        mBuilder.setContent(views);
        // Restarts the per-second refresh loop that pausePlayer cancelled.
        handler.postDelayed(refresh, 1000);
        startForeground(NOTIFY_ID, mBuilder.build());
    }

    public void playPrev() {

        videoPosn--;

        // Wraps from the first entry to the last: with 5 entries, index 0 goes to -1 and then to
        // 4.
        if (videoPosn < 0) videoPosn = videos.size() - 1;
        setCurrentposition(0);
        playSong();


    }

    public void playNext() {

        if (shuffle) {

            int newSong = videoPosn;

            // a single-item list has no other song to pick
            while (newSong == videoPosn && videos.size() > 1) {

                // Draws until the pick differs from the current index; with one entry the loop is
                // skipped and the same entry plays again.
                newSong = rand.nextInt(videos.size());

            }

            videoPosn = newSong;

        } else {

            videoPosn++;

            // In order, the last entry wraps to the first: with 5 entries, 4 goes to 5 and then to
            // 0.
            if (videoPosn >= videos.size()) videoPosn = 0;

        }
        setCurrentposition(0);
        playSong();
    }

    @Override
    public void onDestroy() {
        // The notification and the pending refresh go first, so no refresh calls isPlaying on the
        // released player.
        stopForeground(true);
        handler.removeCallbacks(refresh);
        player.release();
    }

    public void setShuffle() {

        // Each call flips the mode, so two calls return to in-order play.
        shuffle = !shuffle;

    }

    public Bitmap getvideothumbnail(String filePath, int kind) {
        // The kind argument goes straight to ThumbnailUtils, which returns null when no frame can
        // be read from the file.
        return ThumbnailUtils.createVideoThumbnail(filePath,
                kind);
    }

    public class VideoBinder extends Binder {

        /**
         * Returns the running service so a bound client calls its methods directly.
         */
        VideoService getService() {

            return VideoService.this;

        }

    }

}
