/*
 * Shows a compass screen that points toward the Kaaba relative to magnetic north. Bearings come
 * from the accelerometer and magnetometer, or, when sensors are off or unavailable, the device is
 * assumed to face north. The Android lifecycle methods create one shared process BA, wait for the
 * first layout, then raise named events (globals, activity_create, activity_resume,
 * activity_pause, key, menu and sensor events) that reach the matching static underscore methods,
 * which get at the live views through mostCurrent. _activity_resume computes the Qibla bearing
 * from the chosen location minus the magnetic declination, and _mf_sensorchanged pairs a filtered
 * accelerometer reading with a magnetic reading to drive the compass, labels and level gauges.
 */
package com.briderel.hijrical;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class qibla extends Activity implements B4AActivity{
	/**
	 * The instance whose views the static event methods update; set in onCreate and onResume,
	 * cleared in onPause unless dontPause is set.
	 */
	public static qibla mostCurrent;
	/**
	 * Stays false from onCreate until WaitForLayout has seen a non-zero layout width, so
	 * afterFirstLayout runs only once per creation.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process, and passed to it as
	 * the first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first instance and reused by later ones, so handlers and static state outlive
	 * a single activity object.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that paused without finishing; the next onCreate finishes it if it
     * is a different object.
     */
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;
        /**
         * Lazily cached results of subExists, so each key event does not repeat the lookup.
         */
        private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
     
	public anywheresoftware.b4a.phone.Phone.PhoneWakeState _pws = null;
public static float _qb = 0f;
public static float _pb = 0f;
public static float _pp = 0f;
public static float _pr = 0f;
public static String _slocation = "";
public static String _swmmcfilepath = "";
public anywheresoftware.b4a.objects.PanelWrapper _panel1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmsg = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblphonebrng = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblqiblabrng = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblpbhdr = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblqbhdr = null;
public com.briderel.hijrical.compass _rg1 = null;
public static int _wd = 0;
public static int _lh = 0;
public static int _lw = 0;
public static int _pnltotht = 0;
public anywheresoftware.b4a.sample.SensorExtender _pa = null;
public anywheresoftware.b4a.sample.SensorExtender _pm = null;
/**
 * Low-pass filtered accelerometer vector, fed back into LowPassFilter on each accelerometer event.
 */
public static float[] _racc = null;
/**
 * Set by an accelerometer event and cleared when a magnetic event uses it, so each orientation
 * pairs the magnetic reading with a filtered acceleration.
 */
public static boolean _ready = false;
/**
 * False if either sensor failed to start on the last resume with sensors in use; it keeps its old
 * value while sensors are switched off.
 */
public static boolean _bsensorsvalid = false;
public static boolean _busesensor = false;
public com.briderel.hijrical.mbvbargauge _bgv = null;
public com.briderel.hijrical.mbhbargauge _bgh = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _scvpanel = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.ToggleButtonWrapper _tgbsens = null;
/**
 * True only while _activity_resume runs, letting the toggle handler ignore its own setChecked
 * calls.
 */
public static boolean _bresume = false;
public anywheresoftware.b4a.objects.ButtonWrapper _btnshowgoogleqibla = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public com.briderel.hijrical.main _main = null;
public com.briderel.hijrical.alarmrcvr _alarmrcvr = null;
public com.briderel.hijrical.datecon _datecon = null;
public com.briderel.hijrical.editalarm _editalarm = null;
public com.briderel.hijrical.gl _gl = null;
public com.briderel.hijrical.hcalrcvr _hcalrcvr = null;
public com.briderel.hijrical.qedit _qedit = null;
public com.briderel.hijrical.setlocation _setlocation = null;
public com.briderel.hijrical.settings _settings = null;
public com.briderel.hijrical.starter _starter = null;
public com.briderel.hijrical.suntime _suntime = null;
public com.briderel.hijrical.webview _webview = null;
public com.briderel.hijrical.widgetreceiver _widgetreceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Claimed before any other work so later static handlers and WaitForLayout act on this
		// instance.
		mostCurrent = this;
		// Only the first creation in the process builds processBA and sets the device scale; later
		// creations finish a lingering earlier instance instead.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.briderel.hijrical", "com.briderel.hijrical.qibla");
			 processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (qibla).");
				p.finish();
			}
		}
        // Marked paused until afterFirstLayout has raised activity_create and activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        }
		
        // Cleared until afterFirstLayout stores a weak reference to the new activity BA.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // Views must have a measured size before activity_create lays them out, so creation is
        // deferred to this runnable, polled every 5 ms.
        WaitForLayout wl = new WaitForLayout();
        // The runnable is only posted here when startFromActivity returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	private void afterFirstLayout() {
        // A newer instance may have taken over while the layout was pending; a superseded one does
        // nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.briderel.hijrical", "com.briderel.hijrical.qibla");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Reset so views created for this instance get ids counted from zero again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.briderel.hijrical.qibla", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals come before globals, and both before activity_create, so every field the
        // create handler touches has been constructed.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (qibla) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because mostCurrent may have changed while activity_create ran.
		if (this != mostCurrent)
			return;
        // onResume skipped posting a resume message while activityBA was null, so the first resume
        // event is raised here.
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (qibla) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called through reflection on API 11 and up so menu items added during activity_create
        // are shown.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
             try {
                 android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
             } catch (Exception e) {
                 e.printStackTrace();
                 }
        }
    }
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action-bar home button is only enabled when a handler exists for its click.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook returning true takes over the menu entirely and the items below are not added.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
           return true;
        if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// Each item raises "<eventname>_click" in lower case, using the item title as the
			// sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // This id is the only one handled here; it raises the home-click event, and other ids fall
    // through to the framework.
    if (item.getItemId() == 16908332) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return qibla.class;
	}
    private class HandleKeyDelayed implements Runnable {
    	int keyCode;
    	public void run() {
    		runDirectly(keyCode);
    	}
		/**
		 * The key counts as consumed when the handler returns true or nothing; a false result for
		 * Back finishes the activity, any other key returns false.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res.booleanValue())
		    	return true;
			else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;

		}
    	
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
// Key handling is only routed to activity_keypress when that handler exists; otherwise the
// framework default runs.
if (onKeySubExist == null)
    onKeySubExist = processBA.subExists("activity_keypress");
if (onKeySubExist) {
	// On API 18 and up, Back is handled on a later message and reported consumed at once; the
	// activity then finishes only if the handler returns false.
	if (keyCode == KeyEvent.KEYCODE_BACK &&
			android.os.Build.VERSION.SDK_INT >= 18) {
		HandleKeyDelayed hk = new HandleKeyDelayed();
		hk.keyCode = keyCode;
		BA.handler.post(hk);
		return true;
	}
	else {
		// Other keys, and Back on older API levels, are handled synchronously so their result
		// decides whether the framework sees the key.
		if (new HandleKeyDelayed().runDirectly(keyCode))
			return true;
	}
}

		return super.onKeyDown(keyCode, event);
	}
    public boolean onKeyUp(int keyCode, KeyEvent event) {
if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
    return true;
if (onKeyUpSubExist == null)
    onKeyUpSubExist = processBA.subExists("activity_keyup");
if (onKeyUpSubExist) {
    Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
	// As with key presses, a null or true result consumes the key-up.
	if (res == null || res.booleanValue())
		return true;
}
return super.onKeyUp(keyCode, event);
}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}

    @Override 
	public void onPause() {
		super.onPause();
        // Before the first layout no activity_create has run, so there is nothing to pause.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // With dontPause the pause event is raised but the instance stays current and unpaused.
        if (!dontPause) 
            BA.LogInfo("** Activity (qibla) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (qibla) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A non-finishing instance is remembered so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // While activityBA is null, afterFirstLayout raises the resume event itself; otherwise it
        // is posted so it runs after the current lifecycle call.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		// Raises the globals event, which runs _globals to build fresh wrappers for this instance.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
    for (int i = 0;i < permissions.length;i++) {
        // One event per permission, with a grant result of zero passed as true; both arrays are
        // indexed together.
        Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
        
}

public static void initializeProcessGlobals() {
    
    try {
		// Loads the main class by name and calls its own initializeProcessGlobals; any failure is
		// rethrown unchecked.
		Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
	} catch (Exception e) {
		throw new RuntimeException(e);
	}
}
/**
 * Builds the screen: a scroll view filling the activity holds panel1, which holds the compass at
 * top-left, a vertical gauge to its right, a horizontal gauge below it, then rows of labels, a
 * toggle and a button measured up from the panel bottom.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
_pb = BA.numberCast(float.class, 0);
_qb = BA.numberCast(float.class, 0);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("BrideRel: Bearings from Magnetic North"));
mostCurrent._panel1.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblmsg.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblphonebrng.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblqiblabrng.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblpbhdr.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblqbhdr.Initialize(mostCurrent.activityBA,"");
mostCurrent._panel1.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._tgbsens.Initialize(mostCurrent.activityBA,"tgbSens");
mostCurrent._tgbsens.setTextOn(BA.ObjectToCharSequence("Sens ON"));
mostCurrent._tgbsens.setTextOff(BA.ObjectToCharSequence("Sens OFF"));
mostCurrent._tgbsens.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnshowgoogleqibla.Initialize(mostCurrent.activityBA,"btnShowGoogleQibla");
mostCurrent._btnshowgoogleqibla.setText(BA.ObjectToCharSequence("View Google Qibla Finder"));
mostCurrent._btnshowgoogleqibla.setEnabled(anywheresoftware.b4a.keywords.Common.True);
// The inner panel starts 1000 dip high; lines below set it to panel1's height.
mostCurrent._scvpanel.Initialize(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.DipToCurrent(1000));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._scvpanel.getObject()),0,0,anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._scvpanel.getPanel().AddView((android.view.View)(mostCurrent._panel1.getObject()),0,0,mostCurrent._scvpanel.getWidth(),mostCurrent._scvpanel.getHeight());
mostCurrent._scvpanel.getPanel().setHeight(mostCurrent._panel1.getHeight());
// The compass is a square of side _wd. With a 480 px wide, 800 px high panel at density 1, _wd is
// 444, _lh is (800 - 444) / 5 = 71 and _lw is 160.
_wd = mostCurrent._panel1.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent(36);
mostCurrent._rg1._initialize(mostCurrent.activityBA,mostCurrent._panel1,0,0,_wd,_wd,"CompassQibla.png","CompassBase.png");
_lh = (int) (((mostCurrent._panel1.getHeight()-_wd)/(double)5));
_lw = (int) (mostCurrent._panel1.getWidth()/(double)3);
anywheresoftware.b4a.keywords.Common.LogImpl("014483494","lh = "+BA.NumberToString(_lh),0);
// keep rows at least 40dip high, growing the scrollable panel if needed
if (_lh<anywheresoftware.b4a.keywords.Common.DipToCurrent(40)) { 
_lh = anywheresoftware.b4a.keywords.Common.DipToCurrent(40);
// The panel is then sized to hold the compass, five rows (the first under the horizontal gauge)
// and a 4dip margin. For a panel 400 px high at density 1, _lh becomes 40 and the height becomes
// 324 + 200 + 4 = 528.
_pnltotht = _wd+(5*_lh)+anywheresoftware.b4a.keywords.Common.DipToCurrent(4);
mostCurrent._panel1.setHeight(_pnltotht);
mostCurrent._scvpanel.getPanel().setHeight(mostCurrent._panel1.getHeight());
 };
// Rows are placed from the bottom: with _lh = 71 and height 800 the button takes the last half row
// at y = 764, the message sits at 658, values at 587 and headers at 516, below the horizontal
// gauge ending at 478.
mostCurrent._panel1.AddView((android.view.View)(mostCurrent._btnshowgoogleqibla.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent(4),(int) (mostCurrent._panel1.getHeight()-(_lh*.5)),mostCurrent._panel1.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent(4),(int) (_lh*.5));
mostCurrent._panel1.AddView((android.view.View)(mostCurrent._lblmsg.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent(2),mostCurrent._panel1.getHeight()-(_lh*2),mostCurrent._panel1.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent(4),_lh);
mostCurrent._panel1.AddView((android.view.View)(mostCurrent._lblpbhdr.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent(2),mostCurrent._panel1.getHeight()-(_lh*4),_lw,_lh);
mostCurrent._panel1.AddView((android.view.View)(mostCurrent._lblphonebrng.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent(2),mostCurrent._panel1.getHeight()-(_lh*3),_lw,_lh);
mostCurrent._panel1.AddView((android.view.View)(mostCurrent._lblqbhdr.getObject()),mostCurrent._panel1.getWidth()-_lw-anywheresoftware.b4a.keywords.Common.DipToCurrent(4),mostCurrent._panel1.getHeight()-(_lh*4),_lw,_lh);
mostCurrent._panel1.AddView((android.view.View)(mostCurrent._lblqiblabrng.getObject()),mostCurrent._panel1.getWidth()-_lw-anywheresoftware.b4a.keywords.Common.DipToCurrent(4),mostCurrent._panel1.getHeight()-(_lh*3),_lw,_lh);
// The toggle sits in the middle column between the two header labels, 4 dip narrower on each side.
mostCurrent._panel1.AddView((android.view.View)(mostCurrent._tgbsens.getObject()),_lw+anywheresoftware.b4a.keywords.Common.DipToCurrent(4),mostCurrent._panel1.getHeight()-(_lh*4),_lw-anywheresoftware.b4a.keywords.Common.DipToCurrent(8),_lh);
mostCurrent._btnshowgoogleqibla.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btnshowgoogleqibla.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Cyan);
mostCurrent._lblmsg.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
mostCurrent._lblphonebrng.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
mostCurrent._lblqiblabrng.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
mostCurrent._lblpbhdr.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
mostCurrent._lblqbhdr.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
mostCurrent._lblmsg.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.BOTTOM|anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL);
mostCurrent._lblpbhdr.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.BOTTOM|anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL);
mostCurrent._lblqbhdr.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.BOTTOM|anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL);
mostCurrent._lblphonebrng.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.TOP|anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL);
mostCurrent._lblqiblabrng.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.TOP|anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL);
mostCurrent._lblmsg.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
mostCurrent._lblphonebrng.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
mostCurrent._lblqiblabrng.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
mostCurrent._lblpbhdr.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
mostCurrent._lblqbhdr.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
mostCurrent._lblmsg.setTextSize((float) (16));
mostCurrent._lblphonebrng.setTextSize((float) (16));
mostCurrent._lblqiblabrng.setTextSize((float) (16));
mostCurrent._lblpbhdr.setTextSize((float) (16));
mostCurrent._lblqbhdr.setTextSize((float) (16));
mostCurrent._lblpbhdr.setText(BA.ObjectToCharSequence("Device"+anywheresoftware.b4a.keywords.Common.CRLF+"Bearing"));
mostCurrent._lblqbhdr.setText(BA.ObjectToCharSequence("Qibla"+anywheresoftware.b4a.keywords.Common.CRLF+"Bearing"));
// The vertical gauge stands in the 36 dip strip right of the compass, starting at x = _wd.
mostCurrent._bgv._initialize(mostCurrent.activityBA,AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), (BALayout)(mostCurrent._panel1.getObject())),_wd,anywheresoftware.b4a.keywords.Common.DipToCurrent(2),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),_wd-anywheresoftware.b4a.keywords.Common.DipToCurrent(2),anywheresoftware.b4a.keywords.Common.DipToCurrent(2),anywheresoftware.b4a.keywords.Common.Colors.DarkGray,anywheresoftware.b4a.keywords.Common.Colors.RGB(153,204,0),anywheresoftware.b4a.keywords.Common.True,0,-90,90,anywheresoftware.b4a.keywords.Common.True);
// The horizontal gauge sits just under the compass, 2 dip below it and 32 dip high.
mostCurrent._bgh._initialize(mostCurrent.activityBA,AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), (BALayout)(mostCurrent._panel1.getObject())),anywheresoftware.b4a.keywords.Common.DipToCurrent(2),_wd+anywheresoftware.b4a.keywords.Common.DipToCurrent(2),_wd-anywheresoftware.b4a.keywords.Common.DipToCurrent(4),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(2),anywheresoftware.b4a.keywords.Common.Colors.DarkGray,anywheresoftware.b4a.keywords.Common.Colors.RGB(153,204,0),anywheresoftware.b4a.keywords.Common.True,0,-90,90);
// Both sensors are only initialized here; listening starts in _activity_resume.
mostCurrent._pa.Initialize2(anywheresoftware.b4a.sample.SensorExtender.TYPE_ACCELEROMETER,android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
mostCurrent._pm.Initialize2(anywheresoftware.b4a.sample.SensorExtender.TYPE_MAGNETIC_FIELD,android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
// Copies the model file out of the assets if needed; the returned value is the directory, which
// _computeqiblabearing hands to Magnetics.
_swmmcfilepath = _copyfilefromassets2("WMMC.COF");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Releases both sensors and the wake state taken in _activity_resume.
mostCurrent._pm.StopListening(processBA);
mostCurrent._pa.StopListening(processBA);
mostCurrent._pws.ReleaseKeepAlive();
return "";
}
public static String  _activity_resume() throws Exception{
// Held until _activity_pause releases it.
mostCurrent._pws.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
_bresume = anywheresoftware.b4a.keywords.Common.True;
// When sensors are in use, either one failing to start marks the readings invalid; _ready is
// cleared so the first magnetic event waits for a fresh accelerometer reading.
if (_busesensor) { 
_bsensorsvalid = anywheresoftware.b4a.keywords.Common.True;
if (mostCurrent._pa.StartListening(processBA,"MF")==anywheresoftware.b4a.keywords.Common.False) { 
_bsensorsvalid = anywheresoftware.b4a.keywords.Common.False;};
if (mostCurrent._pm.StartListening(processBA,"MF")==anywheresoftware.b4a.keywords.Common.False) { 
_bsensorsvalid = anywheresoftware.b4a.keywords.Common.False;};
_ready = anywheresoftware.b4a.keywords.Common.False;
 };
// The toggle is only usable after a successful start, so on a device without working sensors it
// stays disabled.
mostCurrent._tgbsens.setEnabled(_bsensorsvalid);
// _slocation is reset here before _computeqiblabearing appends the location and declination to it,
// so repeated resumes do not pile text up.
if (_bsensorsvalid && _busesensor) { 
mostCurrent._tgbsens.setChecked(anywheresoftware.b4a.keywords.Common.True);
_slocation = "Pointer shows Qibla direction at";
 }else {
mostCurrent._tgbsens.setChecked(anywheresoftware.b4a.keywords.Common.False);
_slocation = "No Sensor - Point device to North manually";
 };
_computeqiblabearing();
// In manual mode the device bearing is fixed at 0, meaning the top of the device faces magnetic
// north, and the compass, labels and gauges are drawn once; with sensors on, _mf_sensorchanged
// updates them.
if (anywheresoftware.b4a.keywords.Common.Not(_bsensorsvalid) || anywheresoftware.b4a.keywords.Common.Not(_busesensor)) { 
_pb = BA.numberCast(float.class, 0);
mostCurrent._rg1._changeval(_pb,_qb);
mostCurrent._lblqiblabrng.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_qb,0,2)));
mostCurrent._lblphonebrng.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_pb,0,2)));
mostCurrent._lblmsg.setText(BA.ObjectToCharSequence(_slocation));
mostCurrent._bgv._setvalue(0,anywheresoftware.b4a.keywords.Common.False);
mostCurrent._bgh._setvalue(0,anywheresoftware.b4a.keywords.Common.False);
 };
_bresume = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _btnshowgoogleqibla_click() throws Exception{
anywheresoftware.b4a.objects.IntentWrapper _intwebvw = null;
_intwebvw = new anywheresoftware.b4a.objects.IntentWrapper();
// Opens the Qibla finder page in whatever app handles view intents for it.
_intwebvw.Initialize(_intwebvw.ACTION_VIEW,"https://qiblafinder.withgoogle.com/");
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_intwebvw.getObject()));
return "";
}
/**
 * Sets _qb to the bearing from the chosen location to the Kaaba minus the magnetic declination
 * there, wrapped into 0 to 360, and appends the location and declination to _slocation.
 */
public static String  _computeqiblabearing() throws Exception{
String[] _stmp = null;
String _s = "";
derez.libs.Magnetics _g = null;
com.gpsmgr.LocationWrapper _klb = null;
com.gpsmgr.LocationWrapper _dlb = null;
double _mylong = 0;
double _mylatt = 0;
double _declination = 0;
int _iretval = 0;
_stmp = new String[3];
java.util.Arrays.fill(_stmp,"");
_g = new derez.libs.Magnetics();
_klb = new com.gpsmgr.LocationWrapper();
_dlb = new com.gpsmgr.LocationWrapper();
// device location if valid and selected, otherwise the user's location
if (mostCurrent._gl._cwrkr._bdevlocvalid && mostCurrent._gl._cwrkr._busedevloc) { 
_mylong = mostCurrent._gl._cwrkr._devlong;
_mylatt = mostCurrent._gl._cwrkr._devlatt;
_declination = 0;
_s = mostCurrent._gl._cwrkr._sdevlocation;
// Text after the first "@" is dropped; if "@" is absent or first, the whole string is kept.
_iretval = _s.indexOf("@");
if (_iretval>0) { 
_s = mostCurrent._gl._cwrkr._sdevlocation.substring(0,_iretval);};
_slocation = _slocation+anywheresoftware.b4a.keywords.Common.CRLF+_s;
 }else {
_mylong = mostCurrent._gl._cwrkr._mylong;
_mylatt = mostCurrent._gl._cwrkr._mylatt;
_declination = 0;
_slocation = _slocation+anywheresoftware.b4a.keywords.Common.CRLF+mostCurrent._gl._cwrkr._mylocation;
 };
// Needs _swmmcfilepath from _activity_create, so it must not run before that.
_g.Initialize(_swmmcfilepath);
_stmp = _g.MagneticData(_mylatt,_mylong,0);
// first entry is the magnetic declination
_declination = Double.parseDouble(_stmp[0]);
_slocation = _slocation+" (Mag Decl: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_declination,1,1)+")";
_klb.Initialize();
_dlb.Initialize();
// Kaaba coordinates
_klb.setLongitude(39.823);
_klb.setLatitude(21.425);
_klb.setAltitude(0);
_dlb.setLongitude(_mylong);
_dlb.setLatitude(_mylatt);
_dlb.setAltitude(0);
// For a raw bearing of 60.0 and declination 2.5, _qb is 57.5; a bearing of -10 with declination 3
// gives -13, which the next step makes 347.
_qb = BA.numberCast(float.class, _dlb.BearingTo(_klb.getObject())-_declination);
if (_qb<0) { 
_qb = BA.numberCast(float.class, _qb+360);};
if (_qb>360) { 
_qb = BA.numberCast(float.class, _qb-360);};
return "";
}
/**
 * Returns the directory holding efname, copying it from the assets only when it is not there yet,
 * so an existing copy is never overwritten; uses _rr, so _process_globals must have run.
 */
public static String  _copyfilefromassets2(String _efname) throws Exception{
String _sdir = "";
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
_sdir = _rr.GetSafeDirDefaultExternal("");}
else {
_sdir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();};
if (anywheresoftware.b4a.keywords.Common.File.Exists(_sdir,_efname)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_efname,_sdir,_efname);
 };
return _sdir;
}
public static String  _geocoder1_geocodedone(uk.co.martinpearman.b4a.location.AddressWrapper[] _addresses,Object _tag) throws Exception{
// Geocoder results are passed straight on to _gl._cwrkr.
mostCurrent._gl._cwrkr._geocoderdoneworker(_addresses,_tag);
return "";
}
public static String  _globals() throws Exception{
// Runs on each new instance, so all views, sensors and bearings start fresh; _busesensor starts
// true, so sensors are tried on the first resume.
mostCurrent._pws = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_qb = 0f;
_pb = 0f;
_pp = 0f;
_pr = 0f;
_slocation = "";
_swmmcfilepath = "";
mostCurrent._panel1 = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lblmsg = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblphonebrng = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblqiblabrng = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblpbhdr = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblqbhdr = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._rg1 = new com.briderel.hijrical.compass();
_wd = 0;
_lh = 0;
_lw = 0;
_pnltotht = 0;
mostCurrent._pa = new anywheresoftware.b4a.sample.SensorExtender();
mostCurrent._pm = new anywheresoftware.b4a.sample.SensorExtender();
_racc = new float[3];
_ready = false;
_bsensorsvalid = anywheresoftware.b4a.keywords.Common.False;
_busesensor = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._bgv = new com.briderel.hijrical.mbvbargauge();
mostCurrent._bgh = new com.briderel.hijrical.mbhbargauge();
mostCurrent._scvpanel = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._tgbsens = new anywheresoftware.b4a.objects.CompoundButtonWrapper.ToggleButtonWrapper();
_bresume = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._btnshowgoogleqibla = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _mf_sensorchanged(float[] _values) throws Exception{
float[] _r = null;
float[] _io = null;
float[] _ia = null;
boolean _haverm = false;
boolean _pitchlevel = false;
boolean _rolllevel = false;
boolean _qiblab = false;
anywheresoftware.b4a.sample.SensorExtender _senderpt = null;
// Events arriving after sensors were switched off are ignored.
if (anywheresoftware.b4a.keywords.Common.Not(_busesensor)) { 
return "";};
_senderpt = (anywheresoftware.b4a.sample.SensorExtender)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA));
// Both sensors report through the MF prefix, so the sender's type chooses the branch: 0 for the
// accelerometer, 1 for the magnetic field.
switch (BA.switchObjectToInt(_senderpt.GetType(),(float) anywheresoftware.b4a.sample.SensorExtender.TYPE_ACCELEROMETER,(float) anywheresoftware.b4a.sample.SensorExtender.TYPE_MAGNETIC_FIELD)) {
case 0: {
// Smooths the acceleration with factor 0.3 against the previous filtered vector.
_racc = _senderpt.LowPassFilter(_values,_racc,(float) (0.3));
_ready = anywheresoftware.b4a.keywords.Common.True;
 break; }
case 1: {
// only evaluate once a filtered accelerometer reading is available
if (_ready) { 
_ready = anywheresoftware.b4a.keywords.Common.False;
_r = new float[16];
_io = new float[16];
// The rotation matrix combines the latest magnetic values with the filtered acceleration; failure
// shows an error and zeroes the angles.
_haverm = _senderpt.GetRotationMatrix(_r,_io,_values,_racc);
if (_haverm) { 
_ia = _senderpt.GetOrientation(_r);
// azimuth
_pb = (float) (_ia[0]*180/anywheresoftware.b4a.keywords.Common.cPI);
// Radians become degrees and the azimuth is wrapped into 0 to 360, so -0.5236 rad becomes -30 and
// then 330.
if (_pb<0) { 
_pb = _pb+360;};
if (_pb>360) { 
_pb = _pb-360;};
mostCurrent._lblmsg.setText(BA.ObjectToCharSequence(_slocation));
// pitch
_pp = (float) (_ia[1]*180/anywheresoftware.b4a.keywords.Common.cPI);
// Pitch and roll are clamped to the gauges' -90 to 90 range; a roll of 2.4 rad (137.5 degrees) is
// shown as 90.
if (_pp<-90) { 
_pp = (-90);};
if (_pp>90) { 
_pp = (90);};
// roll
_pr = (float) (_ia[2]*180/anywheresoftware.b4a.keywords.Common.cPI);
if (_pr<-90) { 
_pr = (-90);};
if (_pr>90) { 
_pr = (90);};
// Level means the angle rounds to 0, that is within half a degree.
_pitchlevel = anywheresoftware.b4a.keywords.Common.Round(_pp)==0;
_rolllevel = anywheresoftware.b4a.keywords.Common.Round(_pr)==0;
// A device bearing of 120.4 against a Qibla bearing of 121.2 differs by 0.8 and counts as on
// target.
_qiblab = (anywheresoftware.b4a.keywords.Common.Abs(_pb-_qb)<1);
 }else { 
mostCurrent._lblmsg.setText(BA.ObjectToCharSequence("Invalid Sensor Readings"));
_pb = BA.numberCast(float.class, 0);
_pp = BA.numberCast(float.class, 0);
_pr = BA.numberCast(float.class, 0);
 };
mostCurrent._rg1._changeval(_pb,_qb);
mostCurrent._lblqiblabrng.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_qb,0,1)));
mostCurrent._lblphonebrng.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.NumberFormat(_pb,0,1)));
// highlight the device bearing when it points within 1 degree of the Qibla
if (_qiblab) { 
mostCurrent._lblphonebrng.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.RGB(153,204,0));}
else {
mostCurrent._lblphonebrng.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);};
mostCurrent._bgv._setvalue((int) (anywheresoftware.b4a.keywords.Common.Round(_pp)),_pitchlevel);
mostCurrent._bgh._setvalue((int) (anywheresoftware.b4a.keywords.Common.Round(_pr)),_rolllevel);
 };
 break; }
}
;
return "";
}
public static String  _process_globals() throws Exception{
_rr = new anywheresoftware.b4a.objects.RuntimePermissions();
return "";
}
public static String  _tgbsens_checkedchange(boolean _checked) throws Exception{
// ignore changes made while Activity_Resume updates the toggle
if (_bresume==anywheresoftware.b4a.keywords.Common.True) { 
return "";};
// Turning sensors off stops both listeners; either way _activity_resume reapplies the state,
// restarting the sensors or drawing the manual view.
if (_checked==anywheresoftware.b4a.keywords.Common.True) { 
_busesensor = anywheresoftware.b4a.keywords.Common.True;}
else {
_busesensor = anywheresoftware.b4a.keywords.Common.False;};
if (_checked==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._pm.StopListening(processBA);
mostCurrent._pa.StopListening(processBA);
 };
_activity_resume();
return "";
}

/**
 * Created in _process_globals and used by _copyfilefromassets2 to pick the external directory.
 */
public static anywheresoftware.b4a.objects.RuntimePermissions _rr = null;

/**
 * Posted by onResume; raises activity_resume only if the activity it was built for is still
 * mostCurrent when it runs.
 */
private static class ResumeMessage implements Runnable {
    private final WeakReference<Activity> activity;
    public ResumeMessage(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }
    public void run() {
        qibla mc = mostCurrent;
        if (mc == null || mc != activity.get())
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (qibla) Resume **");
        // Checked again because mostCurrent may have changed between the first check and here.
        if (mc != mostCurrent)
            return;
		 processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
    }
}
    /**
     * Re-posts itself every 5 ms until the layout has a width, then pins the layout to its
     * measured size and runs afterFirstLayout once.
     */
    static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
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
}
