package fenteren.fullhd4kvideoplayer;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** What the phone does for the app under Robolectric: permission, service binders, MediaStore, files. */
class Phone {
    static VideoService video;
    static MusicService music;

    /** Grants the storage permission and makes both services bindable, as the system would. */
    static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        video = Robolectric.buildService(VideoService.class).create().get();
        music = Robolectric.buildService(MusicService.class).create().get();
        bindable(app, VideoService.class, video.onBind(null));
        bindable(app, MusicService.class, music.onBind(null));
        return app;
    }

    private static void bindable(Application app, Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service).setAction("Started"), new ComponentName(app, service), binder);
    }

    /** Holds the AsyncTasks that the app starts until the test runs them. */
    static java.util.List<Runnable> holdTasks() {
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks in order and delivers their results. */
    static void runTasks(java.util.List<Runnable> held) {
        for (int i = 0; i < held.size(); i++) held.get(i).run();
        idle();
    }

    /** host(), plus a MediaStore and AsyncTasks that run at once. */
    static Application setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(Media.class, "media");
        return host();
    }

    /** An .mp4 (or .mp3 when song) file under folder on the storage, known to MediaStore. */
    static String media(String folder, String title, int durationMs, long dateAdded, boolean song) {
        File dir = new File(storage(), folder);
        File file = new File(dir, title + (song ? ".mp3" : ".mp4"));
        dir.mkdirs();
        try {
            file.createNewFile();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("title", title);
        row.put("title_key", title.toLowerCase());
        row.put("duration", durationMs);
        row.put("date_added", dateAdded);
        row.put("media_type", song ? 2 : 3);
        row.put("is_music", song ? 1 : 0);
        row.put("album_id", 1);
        Media.db.insert("files", null, row);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getPath())), info);
        return file.getPath();
    }

    /** The storage root, as the app finds it from its external files directory. */
    static File storage() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath().split("/Android")[0]);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and taps row i, as a finger would. */
    static void tap(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.getChildAt(i).performClick();
        idle();
    }

    /** The MediaStore: one table of files, the audio view being its media_type 2 rows. */
    public static class Media extends ContentProvider {
        static SQLiteDatabase db;
        static java.util.List<Cursor> cursors;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            cursors = new java.util.ArrayList<>();
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data, title, title_key, artist, album, album_id, duration INTEGER, date_added INTEGER, media_type INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPathSegments().contains("audio")) {
                selection = "media_type = 2" + (selection == null ? "" : " AND (" + selection + ")");
            }
            Cursor found = db.query("files", projection, selection, args, null, null, sortOrder);
            cursors.add(found);
            return found;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
