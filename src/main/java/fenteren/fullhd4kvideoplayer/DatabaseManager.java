/*
 * Keeps a list of recently played videos in a private SQLite database named "MyDb".
 * UploadtoRecents adds one row per distinct name. GetRecents trims the table to the 20 highest IDs
 * and returns the entries whose files still exist on disk. Both create the table if it is missing,
 * so either can be called first, and each opens and closes its own connection. Two static helpers
 * turn a bitmap into PNG bytes and turn the bytes back into a bitmap.
 */
package fenteren.fullhd4kvideoplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DatabaseManager {
    /**
     * Table and column names shared by both CREATE statements, the duplicate check, the insert and
     * the read. CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a changed name or
     * column only takes effect in a new database.
     */
    private static String table_Recents = "Recents";
    private static String dbname="Name";
    private static String dbpath="Path";
    private static String dbduration="Duration";
    private static String dbthumbnail="Thumbnail";
    private static String dbcategory = "Category";


    /**
     * Returns false when a row with the same name already exists or when any step throws, and true
     * otherwise. That includes a failed insert returning -1, which only shows a toast. The match
     * is on name alone, so a second file with the same name in another folder is never added.
     */
    public static boolean UploadtoRecents(Context context,String name,String path,String duration)
    {
        SQLiteDatabase myDataBase;
        myDataBase = context.openOrCreateDatabase("MyDb", Context.MODE_PRIVATE, null);
        try
        {
            myDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + table_Recents + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, "+dbname+" VARCHAR, "+dbpath+" VARCHAR, "+dbduration+" VARCHAR, "+dbthumbnail+" BLOB"+");");

            // skip entries whose name is already stored
            String selectQuery = "SELECT * FROM "+table_Recents+" WHERE "+dbname+" = ?";
            Cursor c = myDataBase.rawQuery(selectQuery, new String[]{name});
            if (c.getCount() > 0) {
                c.close();
                return false;
            }else {
                c.close();
                ContentValues Values = new ContentValues();
                Values.put(dbname,name);
                Values.put(dbpath,path);
                Values.put(dbduration,duration);
                long id = myDataBase.insert(table_Recents, null, Values);
                if(id == -1){
                    Toast.makeText(context,"Something wrong while adding to recents",Toast.LENGTH_SHORT).show();
                }
            }


            return true;
        }catch (Exception e)
        {
            return false;
        }
        finally {
            // Runs on every return path, so the connection is closed after each call.
            myDataBase.close();
        }
    }

    /**
     * Returns null when the table is empty or when anything throws. Otherwise it returns a list,
     * which is empty when none of the stored files exist any more. Each model gets the category
     * "RecentVideo".
     */
    public static ArrayList<model> GetRecents(Context context)
    {
        SQLiteDatabase myDataBase;
        Cursor c= null;
        myDataBase = context.openOrCreateDatabase("MyDb", Context.MODE_PRIVATE, null);
        try
        {
            myDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + table_Recents+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT, "+dbname+" VARCHAR, "+dbpath+" VARCHAR, "+dbduration+" VARCHAR, "+dbthumbnail+" BLOB"+");");
            String selectQuery2 = "SELECT * FROM "+ table_Recents;  //Remove data beyond the 20 most recent entries
            Cursor counts = myDataBase.rawQuery(selectQuery2, null);
            // Reads at most the 20 rows with the highest IDs, which are the latest inserts.
            String selectQuery = "SELECT  * FROM "+table_Recents+" WHERE ID IN (SELECT ID FROM "+table_Recents+" WHERE ID ORDER BY ID DESC LIMIT 20)";
            c = myDataBase.rawQuery(selectQuery, null);

            c.moveToFirst();
            model model;
            ArrayList<model> recentvideolist = new ArrayList<model>();
            if(counts.getCount()>20) {
                // Example: with IDs 1 to 25, ordering by ID descending and skipping 20 rows leaves
                // IDs 5 down to 1, and those are deleted. IDs 6 to 25 remain, the same rows the
                // select above reads. LIMIT -1 means no upper limit in SQLite.
                String d = "DELETE FROM " + table_Recents + " WHERE ID IN (SELECT ID FROM " + table_Recents + " ORDER BY ID DESC LIMIT -1 OFFSET 20)";
                myDataBase.execSQL(d);
            }
            counts.close();
            if(c.getCount()>0){
                for(int i=0;i<c.getCount();i++){
                    model = new model();
                    String path = c.getString(c.getColumnIndex(dbpath));
                    String name = c.getString(c.getColumnIndex(dbname));
                    String duration = c.getString(c.getColumnIndex(dbduration));
                    // A row whose file has been moved or deleted is left out of the result but
                    // stays in the table, where it still counts toward the 20 kept.
                    File file = new File(path);
                    if(file.exists()) {
                        model.setPath(path);
                        model.setName(name);
                        model.setDuration(duration);
                        model.setCategory("RecentVideo");
                            recentvideolist.add(model);
                    }
                    c.moveToNext();
                }
            }else {
                return null;
            }
            // Returns the rows in the reverse of the order they were read.
            Collections.reverse(recentvideolist);
            return recentvideolist;

        }catch (Exception e)
        {
            return null;
        }
        finally {
            myDataBase.close();
            if(c != null){
            c.close();}
        }
    }

    // convert from bitmap to byte array
    public static byte[] convertBitmapToByteArray(Bitmap bitmap){
        if(bitmap == null){
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    // convert from byte array to bitmap
    public static Bitmap convertByteArrayToBitmap(byte[] byteArray){
        if(byteArray == null){
            return null;
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }
}
