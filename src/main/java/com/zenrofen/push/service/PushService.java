/*
 * onStartCommand hands each non-null message, wrapped in a ServiceTask, to the one-thread
 * executor, so messages are handled one at a time in arrival order. dispatcher builds an
 * auto-cancelling notification with the app's icon and name and shows it under the next id.
 */
package com.zenrofen.push.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xm.ddz.xiaomi.mi.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows push messages as notifications. Each message that the service is started with (extra
 * EXTRA_MESSAGE) is queued as a ServiceTask, which hands it to dispatcher.
 */
public class PushService extends Service {
	public static final String EXTRA_MESSAGE = "message";
	private final ExecutorService mQueue = Executors.newSingleThreadExecutor();
	private int mNotificationId = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message = intent != null ? intent.getStringExtra(EXTRA_MESSAGE) : null;
		if (message != null) {
			mQueue.execute(new ServiceTask(this, message));
		}
		// A killed service is not restarted to redeliver a message.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void dispatcher(String message) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		synchronized (this) {
			// Ids start at 1 and grow by one per message, so each notification stays shown beside
			// the earlier ones; the lock keeps the increment and the notify together.
			manager.notify(++mNotificationId, notification);
		}
	}
}
