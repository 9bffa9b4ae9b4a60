/*
 * Turns JPush custom-message broadcasts into a local "new picking order" notification. The
 * notification is shown only when the user name stored by the main activity's saveUserInfo is a
 * key of the storeGroupUsers object in the message extras. processCustomMessage does the
 * filtering, and showNotice builds a notification that opens ionicAppMainActivity. On Android O
 * and later, sound, light and vibration come from a notification channel.
 */
package com.lanvaria.starter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import me.talbevio.im.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ionicAppPickOrderReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Incremented for each notification this instance shows, so their PendingIntents get different
     * request codes.
     */
    public int request_code = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // All other JPush actions are ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        }
    }

    // 处理自定义消息
    private void processCustomMessage(final Context context, Bundle bundle) {
        // 获取JPush附加字段，可根据数据格式自行修改解析方式
        String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Missing or empty extras produce no notice.
        if (!TextUtils.isEmpty(extrasString)) {
            try {
                // 仅当当前登录用户在 storeGroupUsers 中时才提示
                final SharedPreferences settings = context.getSharedPreferences("netpei", Context.MODE_PRIVATE);
                String userName = settings.getString("userName", "");
                JSONObject storeGroupUsers = null;
                JSONObject jsonObject = new JSONObject(extrasString);
                // Throws JSONException when the key is missing or is not an object; the catch
                // below swallows it, so such a push shows nothing.
                storeGroupUsers = jsonObject.getJSONObject("storeGroupUsers");
                if (userName != null) {
                    // Only the keys are checked. For example, extras {"storeGroupUsers":{"u1":1}}
                    // notify only when the stored userName is "u1", whatever its value is.
                    if (storeGroupUsers.has(userName)) {
                        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                        showNotice(context, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showNotice(Context context, String message) {
        NotificationCompat.Builder mNotificationBuilder;
        String      id     = "渠道ID";
        String      name   = "示例应用";
        NotificationManager m_notificationManager = (NotificationManager) context.getSystemService(Context.
                NOTIFICATION_SERVICE);
        // From Android O, notifications need a channel, and the channel's sound and vibration
        // settings replace those set on the builder.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            Uri soundUri = Uri.parse
                    ("android.resource://" + context.getPackageName() + "/" + R.raw.yiyaan);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().build();
            mChannel.setSound(soundUri, audioAttributes);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Vibration patterns alternate off and on durations in milliseconds, starting with a
            // 100 ms wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // When a channel with this id already exists, Android keeps its sound, light and
            // vibration settings, so changes made here do not reach installs that already have it.
            m_notificationManager.createNotificationChannel(mChannel);

            mNotificationBuilder=new NotificationCompat.Builder(context,id);
        }else{
            mNotificationBuilder=new NotificationCompat.Builder(context);
        }


        Intent intent1 = new Intent(context, ionicAppMainActivity.class);
        // With flags 0, a reused request code would match an existing PendingIntent; the counter
        // keeps the codes distinct within this instance.
        PendingIntent contentIntent = PendingIntent.getActivity(context, request_code++,
                intent1, 0);
        Uri alarmSound = Uri.parse
                ("android.resource://" + context.getPackageName() + "/" + R.raw.yiyaan);
        mNotificationBuilder.setSmallIcon(R.drawable.talbevio_logo)
                .setContentText("有新的配货单")
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(contentIntent);
        Notification notification=mNotificationBuilder.build();
        // Every notice uses id 0, so a new one replaces the previous one rather than stacking.
        m_notificationManager.notify(0, notification);
    }
}
