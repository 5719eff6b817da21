/*
 * Acts as a gate at launch: it checks storage read access and either asks for it or goes straight
 * on. The answer to the request decides whether MainActivity opens or this screen just closes.
 */
package fenteren.fullhd4kvideoplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.sbixtano.fritanofullhd.R;

/**
 * Asks for storage read access and opens MainActivity once it is granted.
 */
public class PermissionsActivity extends AppCompatActivity{

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult matches.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            // Already granted, for example when the system brings this screen back after a grant
            // made in the settings.
            startActivity(new Intent(this, MainActivity.class));
            // finish takes this screen off the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // An empty result array, as when the request is interrupted, is ignored and the screen
        // stays open.
        if (requestCode == 1 && results.length > 0) {
            if (results[0] == PackageManager.PERMISSION_GRANTED) {
                Intent MainIntent=new Intent(PermissionsActivity.this,MainActivity.class);
                startActivity(MainIntent);
                finish();

            } else {
                // On denial this screen closes without opening MainActivity.
                finish();
            }
        }
    }

}
