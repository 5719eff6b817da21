/*
 * Shows a folder's media in rows of the adapterforfoldermedia layout and handles two categories.
 * "Music" rows get the musicwave drawable as thumbnail plus name, artist and duration, and "Video"
 * rows get name, path, duration and a Glide thumbnail loaded from the file path. The row count
 * comes from filteredList, a copy taken in the constructor, while binding and clicks index the
 * constructor's list directly. A Music click opens MediaPlayerActivity with path and name as
 * extras, and a Video click goes to the Videoselected callback and is recorded through
 * DatabaseManager.UploadtoRecents.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sbixtano.fritanofullhd.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class customadapterforfoldermedia extends RecyclerView.Adapter<customadapterforfoldermedia.MyViewHolder> {
    ArrayList<model> list = new ArrayList<>();
    /**
     * Appended to by every MyViewHolder constructor with all Video entries of filteredList, so
     * after three holders with two videos it holds six entries.
     */
    ArrayList<model> videolist = new ArrayList<>();
    LayoutInflater layoutinflator;
    Context context;
    ArrayList<model> filteredList;
    Videoselected videoselected;

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids change when items before it move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to a single row.
        return position;
    }


    public customadapterforfoldermedia(Context context, ArrayList<model> list, Videoselected videoselected) {
        this.list = list;
        this.context = context;
        filteredList = new ArrayList<>();
        filteredList.addAll(list);
        this.videoselected = videoselected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapterforfoldermedia, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final model item = list.get(position);
        String category = item.getCategory();
        if (category.equals("Music")) {
            // Music rows always show the bundled musicwave image, loaded through Glide like the
            // video thumbnails.
            Glide.with(context).load(R.drawable.musicwave).into(holder.thumbnail);
            holder.title.setText(item.getName());
            holder.artist.setText(item.getArtist());
            // The duration string must parse as a long of milliseconds, or NumberFormatException
            // is thrown.
            long millisecond = Long.parseLong(item.getDuration());
            // Same minutes-and-remainder split as the video branch but without a Locale, so digits
            // follow the device locale. For example, 61000 ms gives 1 minute and 61-60=1 second,
            // "01:01".
            String Duration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisecond),
                    TimeUnit.MILLISECONDS.toSeconds(millisecond) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond))
            );
            holder.duration.setText(Duration);
        } else if (category.equals("Video")) {
            // Forces the thumbnail visible for video rows.
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.title.setText(item.getName());
            holder.artist.setText(item.getPath());
            long millisecond = Long.parseLong(item.getDuration());
            String Duration = String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisecond),
                    TimeUnit.MILLISECONDS.toSeconds(millisecond) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond))
            );
            holder.duration.setText(Duration);

            Glide.with(context).load(item.getPath()).into(holder.thumbnail);
        }

    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, artist, duration;
        ImageView thumbnail;

        public MyViewHolder(View itemview) {
            super(itemview);
            title = itemview.findViewById(R.id.titletextview);
            artist = itemview.findViewById(R.id.artisttextview);
            duration = itemview.findViewById(R.id.durationtextview);
            thumbnail = itemview.findViewById(R.id.thumbnail);

            // Runs once per holder created, scanning the whole filtered copy each time.
            for (model item : filteredList) {
                if (item.getCategory().equals("Video")) {
                    videolist.add(item);
                }
            }

            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    final String path = list.get(position).getPath();
                    final String name = list.get(position).getName();
                    String category = list.get(position).getCategory();
                    // Music clicks neither use videoselected nor write to recents.
                    if (category.equals("Music")) {
                        Intent intent = new Intent(context, MediaPlayerActivity.class);
                        intent.putExtra("path", path);
                        intent.putExtra("name", name);
                        context.startActivity(intent);
                    } else if (category.equals("Video")) {
                        videoselected.onvideoclick(position, path, name);
                        String duration = list.get(position).getDuration();
                        // Only video plays are recorded, and the duration is passed as its
                        // millisecond string.
                        DatabaseManager.UploadtoRecents(context, name, path, duration);
                    }

                }
            });
        }
    }


    public interface Videoselected {
        void onvideoclick(int pos, String path, String name);
    }

}
