/*
 * Lists the folders on the device's storage that hold .mp4 videos and shows them in a
 * RecyclerView, with a progress header visible while the scan runs. onCreateView makes a fresh
 * list and starts GetFolderListAsyncTask, which keeps that list. Off the main thread, initlayout
 * finds the storage roots and stores them in internalpath and externalpath, then
 * settingdirectories walks each root recursively and appends one model per matching folder. When
 * the scan ends, onPostExecute hides the progress header and attaches an adapter over the filled
 * list.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sbixtano.fritanofullhd.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class foldersandfilesfragment extends Fragment {
    ArrayList<model> modellist;
    String internalpath, externalpath;
    RecyclerView recyclerView;
    customadapterfolderandfiles customadapter;
    LinearLayout linlaHeaderProgress;

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folderandfiles, container, false);
        recyclerView = view.findViewById(R.id.musiclist);
        // This must be assigned before the task below is built, because the task's own field
        // copies modellist when it is constructed.
        modellist = new ArrayList<>();
        linlaHeaderProgress = view.findViewById(R.id.linlaHeaderProgress);
        new GetFolderListAsyncTask(getContext()).execute();
        return view;
    }

    // Resolves the storage roots (first entry internal, second external) and scans them for video
    // folders, adding them to the given list
    public void initlayout(ArrayList<model> modellist) {
        File[] filedirectory = getContext().getExternalFilesDirs(null);
        int i = 0;
        if (filedirectory != null) {
            for (File f : filedirectory) {
                if (f != null) {
                    // Cuts the app-specific part off the path, e.g.
                    // "/storage/emulated/0/Android/data/app/files" becomes "/storage/emulated/0",
                    // the root of that volume.
                    String maindirectory = f.getPath().split("/Android")[0];
                    // i counts only non-null entries, so the first becomes internalpath, the
                    // second externalpath, and any later ones are ignored.
                    if (i == 0) {
                        internalpath = maindirectory;
                    }
                    if (i == 1) {
                        externalpath = maindirectory;
                    }
                    i = i + 1;
                } else {
                    getActivity().finish();
                }
            }

            // DCIM is scanned first, so its folders come before those found at the root; the root
            // pass below skips the top-level DCIM and Android children.
            settingdirectories(new File(internalpath + "/DCIM"), modellist);
            if (externalpath != null) {
                settingdirectories(new File(externalpath + "/DCIM"), modellist);
            }

            settingdirectories(new File(internalpath), modellist);
            if (externalpath != null)
                settingdirectories(new File(externalpath), modellist);

        }
    }

    /**
     * For each child of root, the child's own listing is read: subdirectories recurse with that
     * subdirectory as the new root, so its children are the candidates in that call, while .mp4
     * files mark the child itself as a folder entry.
     */
    public void settingdirectories(File root, ArrayList<model> modellist) {
        File[] files = root.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Each qualifying child yields at most one entry, added at the first .mp4 file
                // found directly inside it; its subfolders are still scanned after that.
                if (!files[i].getName().equals("Android") && !files[i].getName().equals("DCIM")) {
                    model model = new model();
                    File folder = new File(root, files[i].getName());
                    File[] filesdirectories = folder.listFiles();
                    if (filesdirectories != null) {
                        for (int j = 0; j < filesdirectories.length; j = j + 1) {
                            if (filesdirectories[j].isDirectory()) {
                                settingdirectories(filesdirectories[j], modellist);
                            } else {
                                // The contains check stops the entry being added again when a
                                // second .mp4 appears in the same child, since the same model
                                // object is already in the list.
                                if (filesdirectories[j].getName().toLowerCase(Locale.getDefault()).endsWith(".mp4") && !modellist.contains(model)) {
                                    model.setPath(files[i].getPath());
                                    model.setFoldername(files[i].getName());
                                    model.setCategory("Folder");
                                    // Stores the child folder's last-modified time through
                                    // setTotalspace as zero-padded day/month/four-digit-year text.
                                    SimpleDateFormat dateformatinformation = new SimpleDateFormat("dd/MM/yyyy");
                                    String date = dateformatinformation.format(new Date(files[i].lastModified()));
                                    model.setTotalspace(date);
                                    modellist.add(model);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Descends into every subdirectory, but found is set only from files listed directly under
     * path whose lower-cased names end in .mp4 or .mp3.
     */
    public boolean checkformediadirectories(String path) {
        boolean found = false;
        File[] files = new File(path).listFiles();
        for (int i = 0; i < files.length; i = i + 1) {
            if (files[i].isDirectory()) {
                checkformediadirectories(files[i].getAbsolutePath());
            } else {
                String filename = files[i].getName();
                if (filename.toLowerCase().endsWith(".mp4") || (filename.toLowerCase().endsWith(".mp3")))
                    found = true;
            }
        }
        return found;
    }

    // Adds removable (or mounted, before API 21) storage volumes as folder entries
    public void getExternalStorageDirectories() {
        // getExternalFilesDirs(null) needs API 19, so below that nothing is added.
        if (Build.VERSION.SDK_INT >= 19) {
            File[] externalStorageVolumes =
                    getContext().getExternalFilesDirs(null);
            for (File f : externalStorageVolumes) {
                model model = new model();
                // Same cut as in initlayout: the entry's path is the volume root, while its name
                // below is the last segment of the app-specific directory.
                String maindirectory = f.getPath().split("/Android")[0];
                boolean isSDPresent = false;
                // From API 21 a volume counts if it is removable; on API 19 and 20 it counts if
                // its state is mounted, so a built-in mounted volume is also added there.
                if (Build.VERSION.SDK_INT >= 21) {
                    isSDPresent = Environment.isExternalStorageRemovable(f);
                } else {
                    isSDPresent = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(f));
                }
                if (isSDPresent) {
                    model.setPath(maindirectory);
                    model.setFoldername(f.getName());
                    model.setCategory("Folder");
                    SimpleDateFormat dateformatinformation = new SimpleDateFormat("dd/MM/yyyy");
                    String date = dateformatinformation.format(new Date(f.lastModified()));
                    model.setTotalspace(date);
                    modellist.add(model);
                }
            }
        }
    }

    /**
     * Shows progress on the main thread, scans storage in the background, then builds the list on
     * the main thread again.
     */
    private class GetFolderListAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        // The list made for the view that started this task. A task still running when the view
        // is made again keeps filling its own list, not the new one.
        private ArrayList<model> found = modellist;
        public GetFolderListAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the header is visible for the
            // whole scan.
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread and fills this task's list; the list is read only in
            // onPostExecute, after the scan has finished.
            initlayout(found);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            linlaHeaderProgress.setVisibility(View.GONE);
            // The adapter wraps the list this task filled, not whatever modellist holds now.
            customadapter = new customadapterfolderandfiles(getContext(), found);
            LinearLayoutManager linearmanager = new LinearLayoutManager(getActivity());
            linearmanager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(linearmanager);
            // Leaves a 5 pixel gap under every item; one decoration is added each time a task
            // finishes on this RecyclerView.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = 5;
                }
            });
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(customadapter);
        }
    }
}
