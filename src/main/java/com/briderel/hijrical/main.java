/*
 * Runs the launcher screen. onCreate builds the process-wide BA once, installs an empty BALayout
 * and polls every 5 ms through WaitForLayout until the layout has a width; only then does
 * afterFirstLayout build the activity BA, run every module's process globals and raise "globals"
 * and then "activity_create". Static fields shared by these steps (mostCurrent, afterFirstLayout,
 * isFirst, processBA) let a newer instance take over from one still waiting. activity_create sets
 * the title, starts hcalrcvr, calls the worker's alarm-table transfer and adds two buttons whose
 * clicks open editalarm and qibla.
 */
package com.briderel.hijrical;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;

import java.lang.ref.WeakReference;

/**
 * The launcher activity and the target of the notifications. Its create starts the refresh chain
 * of hcalrcvr and offers the alarm settings and the Qibla screens.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Latest instance created; WaitForLayout and afterFirstLayout act only on this one, so an
	 * instance replaced while waiting does nothing.
	 */
	public static main mostCurrent;
	/**
	 * Cleared by each onCreate and set once the first measured layout is seen, which ends the 5 ms
	 * polling.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only for the first activity_create of the process; passed as its argument and then
	 * cleared.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is static, so it and its sub table are created once per process and reused by
		// later creates.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.briderel.hijrical", "com.briderel.hijrical.main");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		// Kept paused until afterFirstLayout has run activity_create.
		processBA.setActivityPaused(true);
		// Clears the old instance's activity BA until this instance has built its own.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // wl goes to the starter helper; it is posted here, 5 ms later, only when the call returns
        // true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			// A width of 0 means the layout is not measured yet, so the check is posted again 5 ms
			// later.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer onCreate may have replaced this instance while it waited for layout.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.briderel.hijrical", "com.briderel.hijrical.main");
		processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        // Process globals first, then "globals", which creates the button wrappers that
        // activity_create then initializes.
        initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
        processBA.setActivityPaused(false);
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return main.class;
	}

/**
 * Runs every module's process globals, once per process; every module calls this first.
 */
public static void initializeProcessGlobals() {
    // The flag is set before the calls, so a module whose globals throw is not run again by a
    // later call.
    if (processGlobalsRun)
        return;
    processGlobalsRun = true;
    try {
        main._process_globals();
        alarmrcvr._process_globals();
        datecon._process_globals();
        editalarm._process_globals();
        gl._process_globals();
        hcalrcvr._process_globals();
        qibla._process_globals();
        starter._process_globals();
        suntime._process_globals();
        widgetreceiver._process_globals();
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnalarmsettings = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnqibla = null;

/**
 * Buttons are 16 dip from the left and span the width minus 32 dip. Both are 56 dip tall; the
 * second sits at 88 dip, which is 16 + 56 + 16, leaving a 16 dip gap under the first.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("BrideRel: Hijri Calendar"));
// Starts the refresh chain: hcalrcvr posts the notification and schedules itself again.
Common.StartReceiver(processBA, hcalrcvr.getObject());
gl._cwrkr._transferalarmtable();
mostCurrent._btnalarmsettings.Initialize(mostCurrent.activityBA,"btnAlarmSettings");
mostCurrent._btnalarmsettings.setText(BA.ObjectToCharSequence("Alarm Settings"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnalarmsettings.getObject()),Common.DipToCurrent(16),Common.DipToCurrent(16),Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent(32),Common.DipToCurrent(56));
mostCurrent._btnqibla.Initialize(mostCurrent.activityBA,"btnQibla");
mostCurrent._btnqibla.setText(BA.ObjectToCharSequence("Qibla"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnqibla.getObject()),Common.DipToCurrent(16),Common.DipToCurrent(88),Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent(32),Common.DipToCurrent(56));
return "";
}
/**
 * Reached through the event prefix "btnAlarmSettings" given when the button is initialized.
 */
public static String  _btnalarmsettings_click() throws Exception{
Common.StartActivity(processBA,editalarm.getObject());
return "";
}
/**
 * Reached through the event prefix "btnQibla" given when the button is initialized.
 */
public static String  _btnqibla_click() throws Exception{
Common.StartActivity(processBA,qibla.getObject());
return "";
}
/**
 * Run by the "globals" event, so each activity instance gets fresh button wrappers before
 * activity_create uses them.
 */
public static String  _globals() throws Exception{
mostCurrent._btnalarmsettings = new ButtonWrapper();
mostCurrent._btnqibla = new ButtonWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
