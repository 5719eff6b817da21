/*
 * Lists entries whose category is "Music" in rows of the musicadapter layout, showing name, artist
 * and a mm:ss duration. The rows come from filteredList, a copy of the constructor's list.
 * Binding, the row count and the click handler all use filteredList, so a clicked position matches
 * the row shown. A click on a Music row passes only its position to the Songselected callback, and
 * the receiver resolves that position against its own ordering of the songs.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sbixtano.fritanofullhd.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class customadapterformusic extends RecyclerView.Adapter<customadapterformusic.MyViewHolder> {
    ArrayList<model> list=new ArrayList<>();
    /**
     * Initialised at declaration and filled in the constructor, so it is never null and starts
     * with the same elements in the same order as list.
     */
    ArrayList<model> filteredList = new ArrayList<>();
    LayoutInflater layoutinflator;
    Context context;
    Songselected songselected;
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types keep holders from being shared between rows.
        return position;
    }


    public customadapterformusic(Context context, ArrayList<model> list,Songselected songselected) {
        this.list = list;
        this.context= context;
        filteredList.addAll(list);
        this.songselected=songselected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.musicadapter, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final model item=filteredList.get(position);
        String category=item.getCategory();
        // Non-Music rows stay as inflated, and clicks on them do nothing.
        if(category.equals("Music")){
            holder.title.setText(item.getName());
            holder.artist.setText(item.getArtist());
            // Throws NumberFormatException if the stored duration is not a decimal millisecond
            // count.
            long millisecond=Long.parseLong(item.getDuration());
            // No Locale argument, so the device's default locale formats the digits. For example,
            // 245000 ms gives 4 minutes and 245-240=5 seconds, "04:05", and an hour or more keeps
            // counting minutes past 59.
            String Duration= String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisecond),
                    TimeUnit.MILLISECONDS.toSeconds(millisecond)-
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisecond))
            );
            holder.duration.setText(Duration);
        }
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title,artist,duration;
        ImageView thumbnail;

        public MyViewHolder(View itemview) {
            super(itemview);
            title=itemview.findViewById(R.id.titletextview);
            artist=itemview.findViewById(R.id.artisttextview);
            duration=itemview.findViewById(R.id.durationtextview);
            // Binding never sets this image, so each row shows the layout's own drawable.
            thumbnail=itemview.findViewById(R.id.thumbnail);
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=getAdapterPosition();
                    String category = filteredList.get(position).getCategory();
                    if(category.equals("Music")){
                     songselected.onsongclick(position);
                    }
                }
            });
        }
    }
    /**
     * Only a position is reported, unlike the video adapters' callbacks, which also pass path and
     * name.
     */
    public interface Songselected{
        void onsongclick(int pos);
    }
}
