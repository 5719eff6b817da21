/*
 * Shows a fixed About screen: it inflates the layout, makes that layout's toolbar the action bar,
 * then sets the title to "About".
 */
package fenteren.fullhd4kvideoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.sbixtano.fritanofullhd.R;

public class About_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_);

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("About");
    }

}
