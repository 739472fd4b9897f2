/*
 * Decides on each start request what to do from the Wi‑Fi state. When Wi‑Fi is connected it opens
 * WebViewActivity as a fresh task. Otherwise it cancels the alarm whose broadcast targets
 * AddvertisementBroadCastReceiver. A broadcast to that receiver starts this service, so receiver
 * and service form a loop, and the service stops itself after each pass.
 */
package com.selleno.wifi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Toast;

public class AddvertisementService extends Service
{
	private Intent intent;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		try 
		{
			connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(networkInfo.isConnected())
			{
				this.intent = new Intent(this.getApplicationContext(), WebViewActivity.class);
				// NEW_TASK is required because the start goes through the application context, not
				// an activity; CLEAR_TASK removes whatever activities that task already held, so
				// the web view becomes its root.
				this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				this.getApplicationContext().startActivity(this.intent);
				
			}
			else 
			{
				this.intent = new Intent(this.getApplicationContext(), AddvertisementBroadCastReceiver.class);
				// cancel only matches a pending intent built with the same request code 0 and an
				// equal intent (same target class), so these three values must stay in step with
				// wherever the alarm is set.
				pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, this.intent, 0);
				alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
			}
			
			// Reached only when no exception was thrown; after the catch toast the service keeps
			// running until something else stops it.
			this.stopSelf();	
		} 
		catch(Exception ex) 
		{
			Toast.makeText(this.getApplicationContext(), "Advertisment service ex "+ex, Toast.LENGTH_LONG).show();
		}	
	}
}
