/*
 * Shows the recent-videos list in a RecyclerView and opens MediaPlayerActivity for a tapped row.
 * The list comes from DatabaseManager.GetRecents and is reloaded by initLayout both when the view
 * is built and on every onResume, so a return from the player shows fresh data. onStart binds
 * VideoService once per fragment instance through VideoConnection, and onDestroy stops the service
 * and unbinds it.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sbixtano.fritanofullhd.R;

import java.util.ArrayList;

public class recentsfragment extends Fragment{
    RecyclerView recyclerView;
    ListView listView;
    customadapter customadapter;
    ArrayList<model> modellist;
    VideoService videoService;
    Intent playIntent;
    private boolean videoBound = false;
    DatabaseManager databaseManager;
    LinearLayout linlaHeaderProgress;
    customadapter.Videoselected videoselected;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.recents,container,false);
        recyclerView=layout.findViewById(R.id.musiclist);
        modellist=new ArrayList<model>();
        linlaHeaderProgress = layout.findViewById(R.id.linlaHeaderProgress);
        databaseManager=new DatabaseManager();


        // Passes the whole recents list along with the tapped position, so the player can index
        // into the same list the adapter shows. It reads the modellist field at click time, and
        // initLayout replaces that field on each reload.
        videoselected = new customadapter.Videoselected() {
            @Override
            public void onvideoclick(int position, String path,String name) {
                Intent openplayer=new Intent(getContext(),MediaPlayerActivity.class);
                openplayer.putExtra("name",name);
                openplayer.putExtra("path",path);
                openplayer.putExtra("pos",position);
                openplayer.putExtra("modellist",modellist);
                startActivity(openplayer);
            }
        };


        initLayout();

        return layout;
    }
    @Override
    public void onResume() {
        // Runs on every return to the foreground; on first creation it follows the call in
        // onCreateView, so the list is loaded twice.
        initLayout();
        super.onResume();
    }
    private ServiceConnection VideoConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoService.VideoBinder binder = (VideoService.VideoBinder)service;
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
    @Override
    public void onStart() {
        // playIntent doubles as a flag: it is set only here, so later onStart calls do not bind
        // again, and onDestroy reuses it to stop the service.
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


        getActivity(). stopService(playIntent);
        getActivity().unbindService(VideoConnection);
        videoService = null;
    }


    private void initLayout(){

        // A null result leaves the previous adapter and list on screen; each successful load
        // installs a new adapter and layout manager rather than updating the old ones.
        modellist=DatabaseManager.GetRecents(getContext());
        if(modellist!=null){
            customadapter=new customadapter(getContext(),modellist,videoselected);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(customadapter);
            customadapter.notifyDataSetChanged();

        }
    }
}
