package fenteren.fullhd4kvideoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.sbixtano.fritanofullhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on the phone that Robolectric plays: MainActivity with the storage permission
 * granted and the services bindable; saves a screenshot and prints the tabs. Run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Phone.idle();
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("Tab: " + tabs.getTabAt(i).getText());
    }
}
