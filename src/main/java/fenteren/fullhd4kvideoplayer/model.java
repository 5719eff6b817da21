package fenteren.fullhd4kvideoplayer;

import android.net.Uri;

import java.io.Serializable;

/**
 * One list item (video, song, recent video or folder) as the screens pass it around, also as the
 * Serializable "modellist" Intent extra.
 */
public class model implements Serializable {
    private String name, path, duration, category, artist, foldername, totalspace;
    // Uri is not Serializable; only the music tab reads it, and never from an Intent.
    private transient Uri videothumbnailpath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(String totalspace) {
        this.totalspace = totalspace;
    }

    public Uri getVideothumbnailpath() {
        return videothumbnailpath;
    }

    public void setVideothumbnailpath(Uri videothumbnailpath) {
        this.videothumbnailpath = videothumbnailpath;
    }
}
