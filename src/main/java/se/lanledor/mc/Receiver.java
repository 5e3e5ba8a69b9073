/*
 * Forwards an alarm broadcast to AlarmService. It copies the Body, Command and mc_notification_id
 * extras into a service intent and starts the service.
 */
package se.lanledor.mc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	String body = "";
    	String cmd = "";
    	int mc_notification_id = 0;
    	Bundle extras = intent.getExtras();
    	// With no extras, the strings stay empty and the id stays 0. A bundle lacking a key gives
    	// null for that string, or 0 for the id.
    	if(extras != null)
    	{
    		body = extras.getString("Body");
    		cmd = extras.getString("Command");
            mc_notification_id = extras.getInt("mc_notification_id");
    	}
    	
    	Log.d("DEBUG", "Alarm fired!!!");
    	Log.d("DEBUG", "----- Body:"+body);
    	Log.d("DEBUG", "----- CMD:"+cmd);
    	
    	Intent serviceIntent = new Intent(context, AlarmService.class);
    	serviceIntent.putExtra("Body", body);
    	serviceIntent.putExtra("Command", cmd);
        serviceIntent.putExtra("mc_notification_id", mc_notification_id);
    	
    	context.startService(serviceIntent);
    	
    }
}
