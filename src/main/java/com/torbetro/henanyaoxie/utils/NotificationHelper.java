/*
 * Posts a status-bar notification that opens a documents folder view when tapped, and can also
 * open that view directly. sendNotification wraps an ACTION_VIEW intent for a documents-provider
 * tree URI in a PendingIntent. On API 26 and later it first registers a low-importance channel,
 * since notifications there must name one; older releases use NotificationCompat without a
 * channel. openDocumentsFolder starts the same intent directly and shows a toast when no activity
 * can handle it.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

public class NotificationHelper {
    public static void sendNotification(Context context, String title, String content) {

        NotificationManager notificationManager = ((NotificationManager) (context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)));

        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments/document/primary%3ADocuments");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        // NEW_TASK lets the intent start from any Context, including one that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with an equal intent returns the same PendingIntent on every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification;
        if (Build.VERSION.SDK_INT >= 26) {
            final String CHANNEL_ID = "channelId";
            final String CHANNEL_NAME = "channelName";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            // Registering an existing channel ID keeps the importance set the first time, so
            // repeating this call on every post is allowed.
            notificationManager.createNotificationChannel(channel);

            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        }else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        }



        // The fixed id 1 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(1, notification);
    }

    public static void openDocumentsFolder(Context context) {
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments/document/primary%3ADocuments");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("FileManager", "Unable to open files");
            // Reached when no installed app handles the view intent; the long toast tells the user
            // to look for the files in the phone's file manager.
            ToastUtil.showLong(context, "请去手机-文件管理-文档查看");
        }

    }
}
