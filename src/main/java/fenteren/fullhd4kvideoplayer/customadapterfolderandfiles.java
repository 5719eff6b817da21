/*
 * Lists folders and files in rows of the foldersandfiles layout. A "Folder" entry shows its folder
 * name, its path, its total-space text and the allfolders icon, while a "File" entry shows only
 * its path, in the first text view. Binding and the click handler both read the list passed to the
 * constructor. Clicking any row, whatever its category, starts FilesActivity with the row's path
 * under "folderpath" and its folder name under "foldername".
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

import com.sbixtano.fritanofullhd.R;

import java.util.ArrayList;

public class customadapterfolderandfiles extends RecyclerView.Adapter<customadapterfolderandfiles.MyViewHolder> {
    ArrayList<model> list=new ArrayList<>();
    LayoutInflater layoutinflator;
    Context context;
    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids shift whenever earlier items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder built for one row is never rebound to
        // another row.
        return position;
    }

    public customadapterfolderandfiles(Context context, ArrayList<model> list) {
        this.list = list;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.foldersandfiles, parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final model item=list.get(position);
        String category=item.getCategory();
        // Categories other than "Folder" and "File" leave the row as inflated.
        if(category.equals("Folder")){

            holder.foldername.setText(item.getFoldername());
            holder.secondtextview.setText(item.getPath());
            holder.thirdtextview.setText(item.getTotalspace());
            holder.thumbnail.setImageResource(R.drawable.allfolders);

        }
        else if(category.equals("File")){
            // File rows set neither secondtextview, thirdtextview nor the thumbnail, so those keep
            // their layout defaults; because view types are per position, a File row never
            // inherits a Folder row's values.
            holder.foldername.setText(item.getPath());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView foldername, secondtextview, thirdtextview;
        ImageView thumbnail;

        public MyViewHolder(View itemview) {
            super(itemview);
            foldername = itemview.findViewById(R.id.folderorfilename);
            secondtextview = itemview.findViewById(R.id.secondtextview);
            thirdtextview=itemview.findViewById(R.id.thirdtextview);
            thumbnail=itemview.findViewById(R.id.thumbnail);
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // For a File row this is whatever getFoldername returns for that entry, since
                    // binding never shows it.
                    String foldername=list.get(position).getFoldername();
                    String path = list.get(position).getPath();

                    Intent intent = new Intent(context,FilesActivity.class);
                    // These two extras are the only data handed to FilesActivity.
                    intent.putExtra("folderpath", path);
                    intent.putExtra("foldername",foldername);
                    context.startActivity(intent);
                }
            });
        }
    }
}
