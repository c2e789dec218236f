/*
 * Updates the home-screen widget from static strings that other modules fill. onReceive creates
 * the receiver BA once per process, runs every module's process globals through main by
 * reflection, and raises receiver_receive with a first-time flag. receiver_receive treats an empty
 * Hijri date as "no data yet": it starts hcalrcvr and returns. Otherwise it fills one RemoteViews
 * from the fields and pushes it to every widget instance of this provider.
 */
package com.briderel.hijrical;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ReceiverHelper;

/**
 * The home-screen widget: shows the day's data that hcalrcvr hands over in the static fields. An
 * update with no data yet (a fresh process) starts hcalrcvr, which hands the data back.
 */
public class widgetreceiver extends  android.content.BroadcastReceiver{
	static widgetreceiver mostCurrent;
	public static BA processBA;
	private static boolean firstTime = true;
    private ReceiverHelper _receiver;

	public static Class<?> getObject() {
		return widgetreceiver.class;
	}
	public Common __c = null;
/**
 * An empty value means no data has been handed over; process globals reset it to empty.
 */
public static String _shdate = "";
public static String _ssunrise = "";
public static String _szawal = "";
public static String _ssunset = "";
public static String _snextnamaz = "";
public static String _swevt = "";
public static String _sgdate = "";
public static String _sdevlocation = "";
public static String _mylocation = "";
public static String _sallnamaztimes = "";
public static String _sday = "";
public static boolean _busedevloc = false;
public static boolean _bdevlocvalid = false;
/**
 * Year printed after the Hijri date text, separated by a space.
 */
public static int _whyy = 0;

public static String  _receiver_receive(boolean _firsttime,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
// A fresh process starts with empty fields, so this path runs first there and the widget is left
// unchanged.
if (_shdate.length()==0) {
Common.StartReceiver(processBA,hcalrcvr.getObject());
return "";
 };
RemoteViews _rv = new RemoteViews(BA.applicationContext.getPackageName(),R.layout.widget);
_rv.setTextViewText(R.id.lblDay,_sday);
_rv.setTextViewText(R.id.lblHDate,_shdate+" "+BA.NumberToString(_whyy));
_rv.setTextViewText(R.id.lblGDate,_sgdate);
_rv.setTextViewText(R.id.lblTimes,"Sunrise "+_ssunrise+"  Zawal "+_szawal+"  Sunset "+_ssunset);
_rv.setTextViewText(R.id.lblNext,"Next: "+_snextnamaz);
_rv.setTextViewText(R.id.lblEvents,_swevt);
_rv.setTextViewText(R.id.lblAllTimes,_sallnamaztimes);
// the device location only when it is in use and valid, as in the notification
if (_busedevloc && _bdevlocvalid) {
_rv.setTextViewText(R.id.lblLocation,_sdevlocation);
 }else {
_rv.setTextViewText(R.id.lblLocation,_mylocation);
 };
AppWidgetManager _awm = AppWidgetManager.getInstance(BA.applicationContext);
// Every placed instance of this widget gets the same views.
_awm.updateAppWidget(_awm.getAppWidgetIds(new ComponentName(BA.applicationContext,widgetreceiver.class)),_rv);
return "";
}
/**
 * Runs once per process through main.initializeProcessGlobals, before the first receive.
 */
public static String  _process_globals() throws Exception{
_shdate = "";
_ssunrise = "";
_szawal = "";
_ssunset = "";
_snextnamaz = "";
_swevt = "";
_sgdate = "";
_sdevlocation = "";
_mylocation = "";
_sallnamaztimes = "";
_sday = "";
_busedevloc = false;
_bdevlocvalid = false;
_whyy = 0;
return "";
}

@Override
public void onReceive(android.content.Context context, android.content.Intent intent) {
    mostCurrent = this;
   // Static, so the BA and the globals run happen only on the first broadcast of the process.
   if (processBA == null) {
		processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.briderel.hijrical.widgetreceiver");
		try {
			// main is found by the package name, so all modules' process globals run before this
			// receiver's subs are loaded.
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
        processBA.loadHtSubs(this.getClass());
	}
    _receiver = new ReceiverHelper(this);
    processBA.setActivityPaused(false);
    BA.LogInfo("*** Receiver (widgetreceiver) Receive " + (firstTime ? "(first time)" : "") + " ***");
    anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    iw.setObject(intent);
	// firstTime is true only for the first broadcast in the process.
	processBA.raiseEvent(null, "receiver_receive", firstTime, iw);
	firstTime = false;
}
}
