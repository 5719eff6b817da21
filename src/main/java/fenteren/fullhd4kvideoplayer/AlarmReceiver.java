package fenteren.fullhd4kvideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on VideoService's notification and hands it back to the service, which reopens
 * the player on the video it is playing.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, VideoService.class);
        service.setAction("notificationclicked");
        context.startService(service);
    }
}
