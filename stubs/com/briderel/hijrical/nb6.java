// Stands in for the published B4A class module NB6: a Notification.Builder kept between notifications.
package com.briderel.hijrical;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.HashMap;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class nb6 extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    public Notification.Builder _nbuilder = null;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.briderel.hijrical.nb6");
            if (htSubs == null) {
                ba.loadHtSubs(getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

    public String _class_globals() throws Exception {
        _nbuilder = null;
        return "";
    }

    /** importance is "HIGH" or "LOW"; the channel is created from API 26 on. */
    public nb6 _initialize(BA _ba, String channelId, String channelName, String importance) throws Exception {
        innerInitialize(_ba);
        Context context = ba.context;
        if (Build.VERSION.SDK_INT >= 26) {
            // Any importance other than "HIGH", including NB6's "DEFAULT" and "MIN", becomes
            // IMPORTANCE_LOW here, while NB6 gives each of its levels its own channel importance.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    channelId, channelName, importance.equals("HIGH") ? NotificationManager.IMPORTANCE_HIGH
                            : NotificationManager.IMPORTANCE_LOW));
            _nbuilder = new Notification.Builder(context, channelId);
        } else {
            _nbuilder = new Notification.Builder(context);
        }
        return this;
    }

    public nb6 _autocancel(boolean autoCancel) {
        _nbuilder.setAutoCancel(autoCancel);
        return this;
    }

    public nb6 _smallicon(CanvasWrapper.BitmapWrapper icon) {
        _nbuilder.setSmallIcon(Icon.createWithBitmap(icon.getObject()));
        return this;
    }

    public nb6 _number(int number) {
        _nbuilder.setNumber(number);
        return this;
    }

    public nb6 _ongoing(boolean ongoing) {
        _nbuilder.setOngoing(ongoing);
        return this;
    }

    public nb6 _bigtextstyle(String title, String summary, String text) {
        _nbuilder.setStyle(new Notification.BigTextStyle().setBigContentTitle(title).setSummaryText(summary).bigText(text));
        return this;
    }

    /** Dismissing the notification broadcasts action to receiver. */
    public nb6 _deleteaction(Class<?> receiver, String action) {
        _nbuilder.setDeleteIntent(PendingIntent.getBroadcast(ba.context, 0,
                new Intent(ba.context, receiver).setAction(action), PendingIntent.FLAG_IMMUTABLE));
        return this;
    }

    /** Tapping the notification opens activityClass; the tag is not used. Notify(id) posts the result. */
    public NotificationWrapper _build(String title, String text, String tag, Object activityClass) {
        _nbuilder.setContentTitle(title).setContentText(text).setContentIntent(PendingIntent.getActivity(ba.context, 0,
                new Intent(ba.context, (Class<?>) activityClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationWrapper n = new NotificationWrapper();
        n.setObject(_nbuilder.build());
        return n;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
