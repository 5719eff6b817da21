/*
 * Binds media entries of category "Video" or "RecentVideo" into rows of the videosandsongs layout,
 * showing the name, the path, a mm:ss duration and a thumbnail that Glide loads from the file
 * path. The constructor copies the supplied list into filteredList, which drives both the row
 * count and binding, while the click handler reads the constructor's list at the clicked position.
 * A click reports position, path and name to the Videoselected callback. For "Video" entries it
 * also records the item through DatabaseManager.UploadtoRecents, so entries already of category
 * "RecentVideo" are not recorded again.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Context;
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

public class customadapter extends RecyclerView.Adapter<customadapter.MyViewHolder> {
    ArrayList<model> list=new ArrayList<>();
    Context context;
    /**
     * Filled once in the constructor with the same elements in the same order as list; later
     * changes to the caller's list do not change the row count.
     */
    ArrayList<model> filteredList;
    Videoselected videoselected;
    @Override
    public long getItemId(int position) {
        return position;
    }

    // every position gets its own view type, so holders are not shared between rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public customadapter(Context context, ArrayList<model> list,Videoselected videoselected) {
        this.list = list;
        this.context= context;
        filteredList=new ArrayList<>();
        filteredList.addAll(list);
        this.videoselected=videoselected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.videosandsongs, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final model item=filteredList.get(position);
        final String category=item.getCategory();
        // Rows of any other category are left with the layout's inflated defaults.
        if(category.equals("Video")||category.equals("RecentVideo")){
            holder.title.setText(item.getName());
            holder.artist.setText(item.getPath());
            // Duration is stored as a millisecond string; a value that is not a decimal long
            // throws NumberFormatException here.
            long millisecond=Long.parseLong(item.getDuration());
            // Minutes are total minutes and seconds are the remainder: 125000 ms gives 2 and
            // 125-120=5, shown as "02:05". Minutes do not wrap at an hour, so 3725000 ms shows
            // "62:05". Locale.ENGLISH keeps ASCII digits whatever the device locale.
            String Duration= String.format(Locale.ENGLISH,"%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisecond),
                    TimeUnit.MILLISECONDS.toSeconds(millisecond)-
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
        TextView title,artist,date,duration;
        ImageView thumbnail;

        public MyViewHolder(View itemview) {
            super(itemview);
            title=itemview.findViewById(R.id.titletextview);
            artist=itemview.findViewById(R.id.artisttextview);
            duration=itemview.findViewById(R.id.durationtextview);
            thumbnail=itemview.findViewById(R.id.thumbnail);
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=getAdapterPosition();
                    final String path=list.get(position).getPath();
                    final String name= list.get(position).getName();
                    String category=list.get(position).getCategory();

                    if (category.equals("Video")){
                        videoselected.onvideoclick(position, path, name);
                        String duration=list.get(position).getDuration();
                        // The duration goes to recents unchanged, still as a millisecond string.
                        DatabaseManager.UploadtoRecents(context, name, path, duration);
                    }
                    else if(category.equals("RecentVideo")){
                        videoselected.onvideoclick(position, path, name);
                    }


                }
            });
        }
    }
    /**
     * Implemented by the host to start playback; pos is the adapter position at the moment of the
     * click.
     */
    public interface Videoselected{
        void onvideoclick(int pos, String path, String name);
    }
}
