/*
 * Keeps Wi-Fi logging running as a foreground service. Each start command posts a notification,
 * registers the receiver for Wi-Fi, airplane mode and network state broadcasts, and records the
 * current state once. The receiver reports session changes back through showStatus, which reposts
 * the foreground notification under the same id with the given message.
 */
package de.belnozo.wlanlogger;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.v4.app.u;

public class NotificationService extends Service implements WifiStateReceiver.StatusListener
    {
    private static final String TAG = NotificationService.class.getSimpleName();
    private WifiStateReceiver receiver;

    @Override
    public IBinder onBind(Intent intent)
        {
        return null;
        }

    @Override
    public void onCreate()
        {
        super.onCreate();
        this.receiver = new WifiStateReceiver(this);
        }

    @Override
    public void onDestroy(){
        unregisterReceiver(this.receiver);
        super.onDestroy();
        }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
        {
        Notification notification = buildNotification().d();
        // Id 1 is also used by showStatus, so its later calls replace this notification instead of
        // adding a second one.
        startForeground(1, notification);

        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(this.receiver, filter);
        this.receiver.recordConnectionState(this.getApplicationContext(), "CHECK_WIFI_AFTER_JOB_START");

        // If the system kills the service, it is not recreated automatically.
        return START_NOT_STICKY;
        }

    private u.b buildNotification()
        {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 and flags 0; tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        u.b builder = new u.b(this, "wlanLoggerChannel").a(this.getText(R.string.logging_active)).a();
        builder.f = pendingIntent;
        return builder;
        }

    @Override
    public void showStatus(String msg)
        {
        u.b builder = buildNotification();

        // Using expanded Notification Style
        builder.b();
        builder.a(new u.c().a(msg));
        builder.a((CharSequence) null);
        // Reposting under id 1 swaps the message into the existing foreground notification.
        startForeground(1, builder.d());
        }
    }
