/*
 * Runs as a scheduled job that, while the job runs, listens for Wi-Fi state, airplane mode and
 * network state broadcasts through one WifiStateReceiver and records the current connection once
 * at start. The receiver is created in onCreate, registered in onStartJob and unregistered in
 * onStopJob, so those calls must come in that order. Status messages are ignored here.
 */
package de.belnozo.wlanlogger;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

public class NetworkSchedulerService extends JobService implements WifiStateReceiver.StatusListener
    {
    private static final String TAG = NetworkSchedulerService.class.getSimpleName();
    private WifiStateReceiver receiver;

    public NetworkSchedulerService() { }

    @Override
    public void onCreate()
        {
        super.onCreate();
        this.receiver = new WifiStateReceiver(this);
        }

    @Override
    public void onDestroy()
        {
        super.onDestroy();
        }

    @Override
    public boolean onStartJob(JobParameters params){
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(this.receiver, filter);
        this.receiver.recordConnectionState(this.getApplicationContext(), "CHECK_WIFI_AFTER_JOB_START");
        // Returning true keeps the job running, so the receiver stays registered until the system
        // stops the job.
        return true;
        }

    @Override
    public boolean onStopJob(JobParameters params)
        {
        unregisterReceiver(this.receiver);
        return true;
        }

    @Override
    public void showStatus(String msg)
        {
        // No status display for the job service
        }
    }
