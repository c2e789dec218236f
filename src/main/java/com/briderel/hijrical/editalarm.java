/*
 * Edits six alarm rows of an alarms table held by gl._cwrkr. Each row has an id from 1 to 6, an
 * active flag, a minute offset and a sound index. The screen also sets the music stream volume and
 * the alarm audio file. The lifecycle code builds a process-wide BA once, polls until the layout
 * has a size, then runs _globals, _activity_create and _activity_resume in that order. _fillform
 * copies table rows into the widgets and keeps each chosen list index in the button's tag;
 * _btnsave_click reads those tags back into update statements and then has gl._cwrkr recompute.
 * The static mostCurrent, processBA and _bignoreresume are shared by all handlers, which act on
 * whichever instance is current.
 */
package com.briderel.hijrical;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ContentResolverWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MediaPlayerWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.martinpearman.b4a.location.AddressWrapper;

public class editalarm extends Activity implements B4AActivity{
	/**
	 * The instance that receives events. It is set in onCreate and onResume and cleared in onPause
	 * unless dontPause is set. Delayed callbacks check it so they act only on the live instance.
	 */
	public static editalarm mostCurrent;
	/**
	 * True once WaitForLayout has seen a non-zero layout width; reset in each onCreate so a
	 * recreated activity waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create as the first-time flag and cleared after the first create in the
	 * process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    BALayout layout;
	/**
	 * Created once per process in onCreate and shared by every later instance.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance paused without finishing; the next onCreate finishes it if it
     * still exists and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When set, onPause still raises activity_pause but keeps mostCurrent and does not mark the
     * process as paused.
     */
    public static boolean dontPause;
    
/**
 * Delegates by reflection to the main class's initializeProcessGlobals; any failure, including a
 * missing class or method, is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }

@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first instance in the process builds processBA, loads the handler table and
		// sets the device scale; later instances instead finish a leftover paused instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "com.briderel.hijrical", "com.briderel.hijrical.editalarm");
			processBA.loadHtSubs(this.getClass());
			float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (editalarm).");
				p.finish();
			}
		}
        // The process stays marked paused until afterFirstLayout clears the flag after
        // activity_create.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        if (fullScreen) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
		// Clears the old activity BA link; afterFirstLayout sets a new weak reference once the new
		// layout exists.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here only when the starter helper returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a width, because nothing can be placed by size
	 * before the first measure. It then fixes the layout params to the measured size and runs
	 * afterFirstLayout. The static flag and the null check stop stale or repeated runs.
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
			// Pins the measured height and width so later layout passes keep the size that
			// percent-based placement in activity_create relies on.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Ignores calls for an instance that is no longer current. Order matters here: globals must
	 * create the widget wrappers before activity_create uses them. activity_resume is raised
	 * directly here because onResume skips it while activityBA is still null.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "com.briderel.hijrical", "com.briderel.hijrical.editalarm");
		processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter so views created for this instance are numbered from zero.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode, SHELL is raised only on the first create, and the activity wrapper is
        // rebuilt for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "com.briderel.hijrical.editalarm", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (editalarm) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent can change while activity_create runs, so the resume steps run only if this
		// instance is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (editalarm) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and above the options menu is rebuilt by reflection, so it includes items
        // added during activity_create.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Collects items added from the handler code, creating the list on first use;
	 * onCreateOptionsMenu turns them into real menu entries.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when a handler named activity_actionbarhomeclick
            // exists; reflection avoids a direct reference to ActionBar.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);            
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu building entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;  
        // With no items added, returning false shows no menu.
        if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    // Items flagged addToBar are asked, by reflection on API 11 and above, to show
                    // in the action bar.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each entry raises "<eventName>_click" in lower case, with the item title as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // This id is treated as the action bar home button, and its clicks become
    // activity_actionbarhomeclick; other items go to the platform default.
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
    // The hook may alter the menu, but its result is ignored and true is always returned, so the
    // menu is shown.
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
       // Raises activity_windowfocuschanged with the new focus state only when such a handler
       // exists.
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
		return editalarm.class;
	}
	/**
	 * These cache whether the key handlers exist; null means not yet looked up, so each lookup
	 * happens once per instance.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook returning true consumes the key before any handler runs.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above the back key is handled in a posted runnable and reported as
			// consumed at once. Other keys, and back on older levels, are handled inline and fall
			// back to the platform only if not consumed.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Runs activity_keypress for one key code, either posted with kc set or called directly.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A handler result of null or true consumes the key. A result of false makes back
			// finish the activity and passes any other key on. For example, back with a false
			// result calls finish and still returns true.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// As with key down, a null or true result from activity_keyup consumes the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it instead of the launching one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // There is nothing to pause before afterFirstLayout has built the activity wrapper, or for
        // an instance that is no longer current.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before activity_pause runs.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (editalarm) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (editalarm) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        
        // An instance paused without finishing is remembered so a later onCreate can finish it.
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
        // The instance becomes current again; the resume event itself is posted, so it runs after
        // the platform resume completes.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     /**
      * Holds the activity weakly and raises activity_resume only if that same activity is still
      * current when the message runs. A pause between post and run therefore drops the event.
      */
     private static class ResumeMessage implements Runnable {
    	 private final WeakReference<Activity> activity;
    	 public ResumeMessage(Activity activity) {
    		 this.activity = new WeakReference<Activity>(activity);
    	 }
		public void run() {
			editalarm current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (editalarm) Resume **");
		    if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// processBA gets the result first so it can deliver it to a handler waiting on it, such as
		// the content chooser.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals handler, which creates fresh widget wrappers on mostCurrent and resets
	 * the module fields.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            // Each permission is reported separately, with true when its result is 0, the
            // platform's granted value.
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * Widget wrappers start null; _globals creates them, and _activity_create uses them after loading
 * the layout.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _scvsettings = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlalarmsettings = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnoffset1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnoffset2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnoffset3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnoffset4 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnoffset5 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnoffset6 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsound1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsound2 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsound3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsound4 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsound5 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsound6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk1 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk2 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk3 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk4 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk5 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk6 = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _rbfile = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _rbazan = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _rbringtone = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsoundfile = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.ToggleButtonWrapper _tgbtnplay = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsave = null;
/**
 * Set while the content chooser is open, so the following activity_resume keeps the screen as it
 * is instead of reloading it from the table.
 */
public static boolean _bignoreresume = false;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsetvolume = null;
/**
 * Offset labels: 31 entries, where index i stands for i*5-90 minutes. Filled in _activity_create.
 */
public static String[] _soffset = null;
/**
 * Sound labels, indexed by the sound value stored in each alarm row.
 */
public static String[] _ssound = null;
/**
 * Alarm volume applied while this screen is shown; _isavevol holds the music volume found on
 * entry, which _activity_pause puts back.
 */
public static int _ialvol = 0;
public static int _isavevol = 0;
/**
 * Process-level objects created in _process_globals and initialized once, on the first
 * activity_create.
 */
public static anywheresoftware.b4a.phone.Phone.ContentChooser _ccdb = null;
public static anywheresoftware.b4a.objects.MediaPlayerWrapper _mp = null;
public main _main = null;
public alarmrcvr _alarmrcvr = null;
public datecon _datecon = null;
public gl _gl = null;
public hcalrcvr _hcalrcvr = null;
public qedit _qedit = null;
public qibla _qibla = null;
public setlocation _setlocation = null;
public settings _settings = null;
public starter _starter = null;
public suntime _suntime = null;
public webview _webview = null;
public widgetreceiver _widgetreceiver = null;

/**
 * Builds a 1000 dip scroll view that fills the screen and loads the EditAlarm layout into its
 * inner panel. It then sizes that panel to the loaded settings panel so scrolling covers all of
 * it. The label arrays are rebuilt on every create, but the chooser and player are initialized
 * only the first time in the process, since they outlive the activity.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("BrideRel: Alarm Settings"));
mostCurrent._scvsettings.Initialize(mostCurrent.activityBA,Common.DipToCurrent(1000));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._scvsettings.getObject()),0,0,Common.PerXToCurrent((float) (100),mostCurrent.activityBA),Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._scvsettings.getPanel().LoadLayout("EditAlarm",mostCurrent.activityBA);
mostCurrent._scvsettings.getPanel().setHeight(mostCurrent._pnlalarmsettings.getHeight());
// Index 18 is "+0 min" and each step is 5 minutes, so index 0 is -90 and index 30 is +60.
_soffset = new String[]{"-90 min","-85 min","-80 min","-75 min","-70 min","-65 min","-60 min","-55 min","-50 min","-45 min","-40 min","-35 min","-30 min","-25 min","-20 min","-15 min","-10 min","-05 min","+0 min","+05 min","+10 min","+15 min","+20 min","+25 min","+30 min","+35 min","+40 min","+45 min","+50 min","+55 min","+60 min"};
_ssound = new String[]{"Azaan","Ringtone","Audio File"};
if (_firsttime) { 
// The event prefix "ccdb" routes chooser results to _ccdb_result.
_ccdb.Initialize("ccdb");
_mp.Initialize();
 }
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
Phone _p = null;
_p = new Phone();
// restore the music stream volume saved in fillform
_p.SetVolume(AudioManager.STREAM_MUSIC,_isavevol,false);
return "";
}
/**
 * Stops a ringing alarm when this screen comes to the front. Unless the chooser flag is set,
 * _fillform reloads every widget from the table, so edits not yet saved are replaced on each
 * resume.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("BrideRel: Alarm Settings"));
if (alarmrcvr._balarmon) { 
gl._cwrkr._stopcurrentalarm();}
// The flag is cleared here, so only the one resume after the chooser is skipped.
if (_bignoreresume) { 
_bignoreresume = false;
return "";}
_fillform();
return "";
}
/**
 * Shared click handler for the six offset buttons; it runs as a resumable sub so it can wait for
 * the list dialog.
 */
public static void  _btnoffset_click() throws Exception{
ResumableSub_btnOffset_click rsub = new ResumableSub_btnOffset_click(null);
rsub.resume(processBA, null);
}
/**
 * State 0 reads the sender's tag as the preselected index, opens the list and suspends. State 7
 * takes the picked index from the resumed result, state 1 applies it unless it is a cancel, and -1
 * ends. The parent is passed as null, and all widget access goes through mostCurrent.
 */
public static class ResumableSub_btnOffset_click extends BA.ResumableSub {
public ResumableSub_btnOffset_click(editalarm parent) {
this.parent = parent;
}
editalarm parent;
ButtonWrapper _btn = null;
int _indx = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {

        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_btn = new ButtonWrapper();
_indx = 0;
// The button is found through Sender, so the same code serves each offset button.
_btn.setObject((Button)(Common.Sender(mostCurrent.activityBA)));
_indx = (int)(BA.ObjectToNumber(_btn.getTag()));
Common.InputListAsync(Common.ArrayToList(mostCurrent._soffset),BA.ObjectToCharSequence("Select Time Offset in Minutes"),_indx,processBA,false);
// The method returns here; resume is called again with the dialog result, entering state 7.
Common.WaitFor("inputlist_result", processBA, this, null);
this.state = 7;
return;
case 7:
this.state = 1;
_indx = ((Number)result[0]).intValue();
break;

case 1:
this.state = 6;
// cancelled dialog leaves the button unchanged
if (_indx==DialogResponse.CANCEL) { 
this.state = 3;
break;
}
// Text and tag are updated together, so _btnsave_click later reads the same index the user sees.
_btn.setText(BA.ObjectToCharSequence(mostCurrent._soffset[_indx]));
_btn.setTag(_indx);
break;

case 3:
this.state = 6;
return;

case 6:
this.state = -1;
break;

            }
    }
}
}
/**
 * For each alarm id from 1 to 6 it reads the matching checkbox and the indexes kept in the offset
 * and sound button tags. It converts the offset index to minutes and updates that row. It then
 * makes the current music volume the alarm volume, saves values, recomputes today's times with
 * _getnamaztimes and rebuilds the alarm table.
 */
public static String  _btnsave_click() throws Exception{
int _i = 0;
Phone _p = null;
int _active = 0;
int _indx = 0;
int _sound = 0;
int _offset = 0;
String _sql = "";
String _ss = "";
long _t2 = 0L;
int _days = 0;
_p = new Phone();
{
final int step10 = 1;
final int limit10 = 6;
_i = 1 ;
for (;(step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10) ;_i = 0 + _i + step10  ) {
// switchObjectToInt gives the position of _i in the list, so id 1 maps to case 0 and id 6 to case
// 5.
switch (BA.switchObjectToInt(_i,1,2,3,4,5,6)) {
case 0: {
_active = mostCurrent._chk1.getChecked()?1:0;
_indx = (int)(BA.ObjectToNumber(mostCurrent._btnoffset1.getTag()));
_sound = (int)(BA.ObjectToNumber(mostCurrent._btnsound1.getTag()));
 break; }
case 1: {
_active = mostCurrent._chk2.getChecked()?1:0;
_indx = (int)(BA.ObjectToNumber(mostCurrent._btnoffset2.getTag()));
_sound = (int)(BA.ObjectToNumber(mostCurrent._btnsound2.getTag()));
 break; }
case 2: {
_active = mostCurrent._chk3.getChecked()?1:0;
_indx = (int)(BA.ObjectToNumber(mostCurrent._btnoffset3.getTag()));
_sound = (int)(BA.ObjectToNumber(mostCurrent._btnsound3.getTag()));
 break; }
case 3: {
_active = mostCurrent._chk4.getChecked()?1:0;
_indx = (int)(BA.ObjectToNumber(mostCurrent._btnoffset4.getTag()));
_sound = (int)(BA.ObjectToNumber(mostCurrent._btnsound4.getTag()));
 break; }
case 4: {
_active = mostCurrent._chk5.getChecked()?1:0;
_indx = (int)(BA.ObjectToNumber(mostCurrent._btnoffset5.getTag()));
_sound = (int)(BA.ObjectToNumber(mostCurrent._btnsound5.getTag()));
 break; }
case 5: {
_active = mostCurrent._chk6.getChecked()?1:0;
_indx = (int)(BA.ObjectToNumber(mostCurrent._btnoffset6.getTag()));
_sound = (int)(BA.ObjectToNumber(mostCurrent._btnsound6.getTag()));
 break; }
}
// an out-of-range offset index falls back to 18 ("+0 min")
if (_indx<0 || _indx>30) { 
_indx = 18;}
// Reverses the label table: index 9 gives 9*5-90 = -45, and index 18 gives 0.
_offset = _indx*5-90;
// One update per id; rows are matched by id, so ids missing from the table are not added.
_sql = "update alarms set active = "+BA.NumberToString(_active)+", offset = "+BA.NumberToString(_offset)+", sound = "+BA.NumberToString(_sound)+" where id = "+BA.NumberToString(_i);
Common.LogImpl("02555960",_sql,0);
gl._cwrkr._sqlal.ExecNonQuery(_sql);
 }
}
// The volume in effect now becomes the saved alarm volume: either the stored value applied on
// entry or whatever the volume button changed it to.
gl._cwrkr._ialarmvolume = _p.GetVolume(AudioManager.STREAM_MUSIC);
gl._cwrkr._savevalues();
_t2 = DateTime.getNow();
_days = DateTime.GetDayOfMonth(_t2);
gl._cwrkr._getnamaztimes(_days,DateTime.GetMonth(_t2),DateTime.GetYear(_t2));
// An empty string from _updatealarmtable leads to a second save; any other text is shown as a long
// toast.
_ss = gl._cwrkr._updatealarmtable();
if (_ss.length()<=0) { 
gl._cwrkr._savevalues();
 }
if (_ss.length()>0) { 
Common.ToastMessageShow(BA.ObjectToCharSequence(_ss),true);
 }
return "";
}
/**
 * Reads the current music volume into _ialvol and sets it again with the UI flag true, which shows
 * the system volume control so the user can adjust the level that save will store.
 */
public static String  _btnsetvolume_click() throws Exception{
Phone _p = null;
_p = new Phone();
_p.SetVolume(AudioManager.STREAM_MUSIC,_ialvol=_p.GetVolume(AudioManager.STREAM_MUSIC),true);
return "";
}
/**
 * Same as the offset handler, but for the six sound buttons and the sound labels.
 */
public static void  _btnsound_click() throws Exception{
ResumableSub_btnSound_click rsub = new ResumableSub_btnSound_click(null);
rsub.resume(processBA, null);
}
/**
 * Same states as ResumableSub_btnOffset_click, with the index naming an entry of _ssound.
 */
public static class ResumableSub_btnSound_click extends BA.ResumableSub {
public ResumableSub_btnSound_click(editalarm parent) {
this.parent = parent;
}
editalarm parent;
ButtonWrapper _btn = null;
int _indx = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {

        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
_btn = new ButtonWrapper();
_indx = 0;
_btn.setObject((Button)(Common.Sender(mostCurrent.activityBA)));
_indx = (int)(BA.ObjectToNumber(_btn.getTag()));
Common.InputListAsync(Common.ArrayToList(mostCurrent._ssound),BA.ObjectToCharSequence("Select Alarm Sound to Play"),_indx,processBA,false);
Common.WaitFor("inputlist_result", processBA, this, null);
this.state = 7;
return;
case 7:
this.state = 1;
_indx = ((Number)result[0]).intValue();
break;

case 1:
this.state = 6;
// cancelled dialog leaves the button unchanged
if (_indx==DialogResponse.CANCEL) { 
this.state = 3;
break;
}
_btn.setText(BA.ObjectToCharSequence(mostCurrent._ssound[_indx]));
_btn.setTag(_indx);
break;

case 3:
this.state = 6;
return;

case 6:
this.state = -1;
break;

            }
    }
}
}
/**
 * Handles the chooser result; a failed or cancelled choice changes nothing. The chosen directory
 * and name are stored on gl._cwrkr, and the file is copied to _sdbdir/_saudiofile, which is the
 * copy playback loads.
 */
public static String  _ccdb_result(boolean _success,String _dir,String _filename) throws Exception{
int _ip = 0;
if (Common.Not(_success)) { 
return "";}
// some choosers return the whole path in the file name
if (_dir.length()<=0 && _filename.length()>0) { 
// For example, an empty dir with "/music/a.mp3" splits into "/music" and "a.mp3"; a slash only at
// position 0 leaves both as they are.
_ip = _filename.lastIndexOf("/");
if (_ip>0) { 
_dir = _filename.substring(0,_ip);
_filename = _filename.substring(_ip+1);
 }
 }
// The names are stored before the copy, so they stay set when the copy fails and the error box is
// shown.
gl._cwrkr._salarmfilename = _filename;
gl._cwrkr._salarmfilepath = _dir;
try {
File.Copy(_dir,_filename,gl._cwrkr._sdbdir,gl._cwrkr._saudiofile);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.MsgboxAsync(BA.ObjectToCharSequence("Could not Copy Choosen File"),BA.ObjectToCharSequence("Error"),processBA);
return "";
 }
if (gl._cwrkr._salarmfilename.length()>0) { 
mostCurrent._lblsoundfile.setText(BA.ObjectToCharSequence(_dir+"/"+_filename));
 }else {
mostCurrent._lblsoundfile.setText(BA.ObjectToCharSequence("... tap here to select audio file"));
 }
return "";
}
/**
 * Applies the stored alarm volume to the music stream, keeping the previous level in _isavevol,
 * and resets the sound radio to the file option. It then walks every row of the alarms table by id
 * and sets each checkbox, offset button and sound button from it. The indexes go into the button
 * tags for _btnsave_click.
 */
public static String  _fillform() throws Exception{
SQL.CursorWrapper _csr = null;
Phone _p = null;
int _imax = 0;
int _id = 0;
int _active = 0;
int _sound = 0;
int _indx = 0;
int _offset = 0;
int _i = 0;
_csr = new SQL.CursorWrapper();
_p = new Phone();
_imax = _p.GetMaxVolume(AudioManager.STREAM_MUSIC);
// The stored alarm volume is clamped to 0..max for the music stream before it is applied.
if (gl._cwrkr._ialarmvolume<0) { 
gl._cwrkr._ialarmvolume = 0;}
if (gl._cwrkr._ialarmvolume>_imax) { 
// For example, with a maximum of 15 a stored 20 becomes 15, and -2 becomes 0.
gl._cwrkr._ialarmvolume = _imax;}
_ialvol = gl._cwrkr._ialarmvolume;
_isavevol = _p.GetVolume(AudioManager.STREAM_MUSIC);
_p.SetVolume(AudioManager.STREAM_MUSIC,_ialvol,false);
mostCurrent._rbfile.setChecked(true);
_csr.setObject(gl._cwrkr._sqlal.ExecQuery("SELECT * from alarms order by id"));
{
final int step11 = 1;
final int limit11 = _csr.getRowCount()-1;
_i = 0 ;
for (;(step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11) ;_i = 0 + _i + step11  ) {
_csr.setPosition(_i);
_id = _csr.GetInt("id");
_active = _csr.GetInt("active");
_sound = _csr.GetInt("sound");
_offset = _csr.GetInt("offset");
// offsets run from -90 to +60 minutes in steps of 5
_indx = (int) (((_offset+90)/(double)5));
// The division is done in double and then truncated toward zero. Offset 7 gives 97/5 = 19.4, so
// index 19 ("+05 min"); offset -93 gives -0.6, so index 0; offset -100 gives -2, which falls back
// to 18.
if (_indx<0 || _indx>30) { 
_indx = 18;}
// An id outside 1 to 6 matches no case, so that row updates no widget.
switch (BA.switchObjectToInt(_id,1,2,3,4,5,6)) {
case 0: {
if (_active==1) { 
mostCurrent._chk1.setChecked(true);}
else {
mostCurrent._chk1.setChecked(false);}
mostCurrent._btnoffset1.setText(BA.ObjectToCharSequence(mostCurrent._soffset[_indx]));
mostCurrent._btnoffset1.setTag(_indx);
// The stored sound value is used directly as an index into _ssound.
mostCurrent._btnsound1.setText(BA.ObjectToCharSequence(mostCurrent._ssound[_sound]));
mostCurrent._btnsound1.setTag(_sound);
 break; }
case 1: {
if (_active==1) { 
mostCurrent._chk2.setChecked(true);}
else {
mostCurrent._chk2.setChecked(false);}
mostCurrent._btnoffset2.setText(BA.ObjectToCharSequence(mostCurrent._soffset[_indx]));
mostCurrent._btnoffset2.setTag(_indx);
mostCurrent._btnsound2.setText(BA.ObjectToCharSequence(mostCurrent._ssound[_sound]));
mostCurrent._btnsound2.setTag(_sound);
 break; }
case 2: {
if (_active==1) { 
mostCurrent._chk3.setChecked(true);}
else {
mostCurrent._chk3.setChecked(false);}
mostCurrent._btnoffset3.setText(BA.ObjectToCharSequence(mostCurrent._soffset[_indx]));
mostCurrent._btnoffset3.setTag(_indx);
mostCurrent._btnsound3.setText(BA.ObjectToCharSequence(mostCurrent._ssound[_sound]));
mostCurrent._btnsound3.setTag(_sound);
 break; }
case 3: {
if (_active==1) { 
mostCurrent._chk4.setChecked(true);}
else {
mostCurrent._chk4.setChecked(false);}
mostCurrent._btnoffset4.setText(BA.ObjectToCharSequence(mostCurrent._soffset[_indx]));
mostCurrent._btnoffset4.setTag(_indx);
mostCurrent._btnsound4.setText(BA.ObjectToCharSequence(mostCurrent._ssound[_sound]));
mostCurrent._btnsound4.setTag(_sound);
 break; }
case 4: {
if (_active==1) { 
mostCurrent._chk5.setChecked(true);}
else {
mostCurrent._chk5.setChecked(false);}
mostCurrent._btnoffset5.setText(BA.ObjectToCharSequence(mostCurrent._soffset[_indx]));
mostCurrent._btnoffset5.setTag(_indx);
mostCurrent._btnsound5.setText(BA.ObjectToCharSequence(mostCurrent._ssound[_sound]));
mostCurrent._btnsound5.setTag(_sound);
 break; }
case 5: {
if (_active==1) { 
mostCurrent._chk6.setChecked(true);}
else {
mostCurrent._chk6.setChecked(false);}
mostCurrent._btnoffset6.setText(BA.ObjectToCharSequence(mostCurrent._soffset[_indx]));
mostCurrent._btnoffset6.setTag(_indx);
mostCurrent._btnsound6.setText(BA.ObjectToCharSequence(mostCurrent._ssound[_sound]));
mostCurrent._btnsound6.setTag(_sound);
 break; }
}
 }
}
_csr.Close();
return "";
}
/**
 * Geocoder results are passed on unchanged to gl._cwrkr.
 */
public static String  _geocoder1_geocodedone(AddressWrapper[] _addresses,Object _geocoderjob) throws Exception{
gl._cwrkr._geocoderdoneworker(_addresses,_geocoderjob);
return "";
}
/**
 * Looks up one column of a content URI and returns its value as text, or an empty string when no
 * row or no column name matches. For media URIs the last path segment is used as the _id filter;
 * any other URI is queried as it is.
 */
public static String  _getfileinfobyindex(String _infotype,String _filepath) throws Exception{
SQL.CursorWrapper _csr = null;
ContentResolverWrapper.UriWrapper _u = null;
ContentResolverWrapper _cr = null;
int _count = 0;
int _i = 0;
String _ret = "";
String _fileindex = "";
_u = new ContentResolverWrapper.UriWrapper();
_cr = new ContentResolverWrapper();
_cr.Initialize("");
if (_filepath.startsWith("content://media/")) { 
_fileindex = _filepath.substring(_filepath.lastIndexOf("/")+1);
_u.Parse(_filepath);
_csr = _cr.Query(_u,(String[])(Common.Null),"_id = ?",new String[]{_fileindex},BA.ObjectToString(Common.Null));
_csr.setPosition(0);
_count = _csr.getRowCount();
if (_count!=0) { 
final int limit21 = _csr.getColumnCount()-1;
for (_i = 0; _i <= limit21; _i++) {
// The first column whose name equals _infotype exactly wins.
if (_csr.GetColumnName(_i)!= null && _csr.GetColumnName(_i).equals(_infotype)) { 
_ret = _csr.GetString2(_i);
break;
 }
 }
 }
 }else {
_u.Parse(_filepath);
_csr = _cr.Query(_u,(String[])(Common.Null),BA.ObjectToString(Common.Null),(String[])(Common.Null),BA.ObjectToString(Common.Null));
_csr.setPosition(0);
_count = _csr.getRowCount();
if (_count!=0) { 
final int limit32 = _csr.getColumnCount()-1;
for (_i = 0; _i <= limit32; _i++) {
if (_csr.GetColumnName(_i)!= null && _csr.GetColumnName(_i).equals(_infotype)) { 
_ret = _csr.GetString2(_i);
break;
 }
 }
 }
 }
_csr.Close();
return _ret;
}
/**
 * Gives each widget field a fresh wrapper and empties the label arrays and volume fields. It runs
 * before _activity_create, which loads the layout and refills the arrays.
 */
public static String  _globals() throws Exception{
mostCurrent._scvsettings = new ScrollViewWrapper();
mostCurrent._pnlalarmsettings = new PanelWrapper();
mostCurrent._btnoffset1 = new ButtonWrapper();
mostCurrent._btnoffset2 = new ButtonWrapper();
mostCurrent._btnoffset3 = new ButtonWrapper();
mostCurrent._btnoffset4 = new ButtonWrapper();
mostCurrent._btnoffset5 = new ButtonWrapper();
mostCurrent._btnoffset6 = new ButtonWrapper();
mostCurrent._btnsound1 = new ButtonWrapper();
mostCurrent._btnsound2 = new ButtonWrapper();
mostCurrent._btnsound3 = new ButtonWrapper();
mostCurrent._btnsound4 = new ButtonWrapper();
mostCurrent._btnsound5 = new ButtonWrapper();
mostCurrent._btnsound6 = new ButtonWrapper();
mostCurrent._chk1 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chk2 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chk3 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chk4 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chk5 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._chk6 = new CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._rbfile = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rbazan = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rbringtone = new CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._lblsoundfile = new LabelWrapper();
mostCurrent._tgbtnplay = new CompoundButtonWrapper.ToggleButtonWrapper();
mostCurrent._btnsave = new ButtonWrapper();
_bignoreresume = false;
mostCurrent._btnsetvolume = new ButtonWrapper();
_soffset = new String[0];
Arrays.fill(_soffset,"");
_ssound = new String[0];
Arrays.fill(_ssound,"");
_ialvol = 0;
_isavevol = 0;
return "";
}
/**
 * Opens the chooser filtered to audio types; the result arrives in _ccdb_result.
 */
public static String  _lblsoundfile_click() throws Exception{
_ccdb.Show(processBA,"audio/*","Choose audio file");
// the chooser result must not be overwritten by fillform on resume
_bignoreresume = true;
return "";
}
/**
 * Has no body; the list dialog result reaches the waiting resumable subs through WaitFor.
 */
public static void  _inputlist_result(int _result) throws Exception{
}
/**
 * Runs once per process; the objects stay uninitialized until the first _activity_create.
 */
public static String  _process_globals() throws Exception{
_ccdb = new Phone.ContentChooser();
_mp = new MediaPlayerWrapper();
return "";
}
/**
 * Only the newly checked button acts; the label is disabled for built-in sounds because tapping it
 * opens the file chooser.
 */
public static String  _rbazan_checkedchange(boolean _checked) throws Exception{
if (Common.Not(_checked)) { 
return "";}
mostCurrent._lblsoundfile.setEnabled(false);
mostCurrent._lblsoundfile.setText(BA.ObjectToCharSequence("Azaan"));
return "";
}
/**
 * Re-enables the label for choosing a file and shows the stored path, or a prompt when no file
 * name is stored.
 */
public static String  _rbfile_checkedchange(boolean _checked) throws Exception{
if (Common.Not(_checked)) { 
return "";}
mostCurrent._lblsoundfile.setEnabled(true);
if (gl._cwrkr._salarmfilename.length()>0) { 
mostCurrent._lblsoundfile.setText(BA.ObjectToCharSequence(gl._cwrkr._salarmfilepath+"/"+gl._cwrkr._salarmfilename));
 }else {
mostCurrent._lblsoundfile.setText(BA.ObjectToCharSequence("... tap here to select audio file"));
 }
return "";
}
/**
 * Like the Azaan option, this disables the chooser label.
 */
public static String  _rbringtone_checkedchange(boolean _checked) throws Exception{
if (Common.Not(_checked)) { 
return "";}
mostCurrent._lblsoundfile.setEnabled(false);
mostCurrent._lblsoundfile.setText(BA.ObjectToCharSequence("Ringtone"));
return "";
}
/**
 * Toggling on loads the sound of the checked radio button and plays it; toggling off stops
 * playback. Any failure shows a short toast and turns the toggle back off so its state matches the
 * player.
 */
public static String  _tgbtnplay_click() throws Exception{
try {
if (Common.Not(_mp.IsInitialized())) { 
_mp.Initialize();}
if (mostCurrent._tgbtnplay.getChecked()) { 
if (mostCurrent._rbfile.getChecked()) { 
// The file option plays the copy under _sdbdir, and only when both a name and a path have been
// stored.
if (gl._cwrkr._salarmfilename.length()>0 && gl._cwrkr._salarmfilepath.length()>0) { 
_mp.Load(gl._cwrkr._sdbdir,gl._cwrkr._saudiofile);
 }
 }
if (mostCurrent._rbringtone.getChecked()) { 
_mp.Load(File.getDirAssets(),"ringtone.mp3");}
if (mostCurrent._rbazan.getChecked()) { 
_mp.Load(File.getDirAssets(),"azaan.mp3");}
_mp.Play();
 }else {
_mp.Stop();
 }} 
       catch (Exception e) {
			processBA.setLastException(e);
Common.ToastMessageShow(BA.ObjectToCharSequence("Error Playing Alarm - Check audio setting"),false);
mostCurrent._tgbtnplay.setChecked(false);
 }
return "";
}
}
