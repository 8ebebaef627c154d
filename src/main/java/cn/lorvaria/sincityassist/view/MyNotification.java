/*
 * Shows a custom-layout notification with a title, a progress bar and a status text, and keeps it
 * current. showCustomizeNotification builds the RemoteViews and the Notification, and every later
 * change edits those same views and posts them again under the id given at construction.
 * showCustomizeNotification must run first, because the change methods use the views and
 * notification it creates.
 */
package cn.lorvaria.sincityassist.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import cn.lorvaria.sincityassist.R;

/** A notification with a title, a progress bar and a line of text (layout notification.xml). */
@SuppressWarnings("deprecation")
public class MyNotification {
	public Notification notification;
	private final Context context;
	private final NotificationManager manager;
	private final PendingIntent contentIntent;
	private final int id;
	private RemoteViews views;

	public MyNotification(Context context, PendingIntent contentIntent, int id) {
		this.context = context;
		this.contentIntent = contentIntent;
		this.id = id;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showCustomizeNotification(int icon, String title, int layoutId) {
		views = new RemoteViews(context.getPackageName(), layoutId);
		views.setTextViewText(R.id.notification_title, title);
		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(title)
				.setContent(views).setContentIntent(contentIntent).build();
		changeProgressStatus(0);
	}

	public void changeProgressStatus(int progress) {
		// The bar's maximum is 100, so progress is a percentage, and the text then shows the same
		// number.
		views.setProgressBar(R.id.notification_progress, 100, progress, false);
		changeNotificationText("已下载 " + progress + "%");
	}

	public void changeNotificationText(String text) {
		views.setTextViewText(R.id.notification_text, text);
		update();
	}

	public void changeContentIntent(PendingIntent intent) {
		notification.contentIntent = intent;
		update();
	}

	private void update() {
		notification.contentView = views;
		// Posting again with the same id replaces the shown notification instead of adding a new
		// one.
		manager.notify(id, notification);
	}
}
