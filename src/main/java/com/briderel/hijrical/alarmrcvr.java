/*
 * Handles alarm broadcasts. onReceive sets up the shared process state on first use and raises
 * receiver_receive. That either stops the player for a STOP_ALARM action or, under a partial wake
 * lock, picks a sound, plays it through playalarm and schedules the next alarm. playalarm checks
 * in turn for a call in progress, ringer mode and volume, and Do Not Disturb; in any of those
 * cases it posts notification 10 instead of playing. The player, notification builder, wake lock
 * and alarm-on flag are static, so every broadcast in the process shares them, and they must exist
 * (process_globals creates them) before receive runs.
 */
package com.briderel.hijrical;

import android.app.NotificationManager;
import android.media.AudioManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ReceiverHelper;

import uk.co.martinpearman.b4a.location.AddressWrapper;

public class alarmrcvr extends  android.content.BroadcastReceiver{
	/**
	 * Set to the receiving instance at the start of each onReceive, so the static subs can reach
	 * other modules through its fields.
	 */
	static alarmrcvr mostCurrent;
	public static BA processBA;
	/**
	 * True only until the first onReceive in the process finishes; passed on as the firsttime
	 * argument of receiver_receive.
	 */
	private static boolean firstTime = true;;
    private ReceiverHelper _receiver;
	
	//for static module
	public static Class<?> getObject() {
		return alarmrcvr.class;
	}	
	public Common __c = null;
public static anywheresoftware.b4a.objects.MediaPlayerWrapper _mp = null;
/**
 * Cleared at the start of every non-stop broadcast; set true when playalarm plays or posts a muted
 * notice, but not on its error path.
 */
public static boolean _balarmon = false;
/**
 * Music-stream volume as read just before setalarmvolume applies the configured alarm volume.
 */
public static int _isavevolume = 0;
public static com.briderel.hijrical.nb6 _nba = null;
public static String _chid = "";
public static String _chnm = "";
public com.briderel.hijrical.main _main = null;
public com.briderel.hijrical.datecon _datecon = null;
public com.briderel.hijrical.editalarm _editalarm = null;
public com.briderel.hijrical.gl _gl = null;
public com.briderel.hijrical.hcalrcvr _hcalrcvr = null;
public com.briderel.hijrical.qedit _qedit = null;
public com.briderel.hijrical.qibla _qibla = null;
public com.briderel.hijrical.setlocation _setlocation = null;
public com.briderel.hijrical.settings _settings = null;
public com.briderel.hijrical.starter _starter = null;
public com.briderel.hijrical.suntime _suntime = null;
public com.briderel.hijrical.webview _webview = null;
public com.briderel.hijrical.widgetreceiver _widgetreceiver = null;
public static anywheresoftware.b4a.phone.Phone.PhoneWakeState _ph = null;

/**
 * The order matters. The database and player are prepared first, and the stop action returns
 * before the wake lock is taken. The lock is then held across playing, the location update and
 * scheduling, and released last.
 */
public static String  _receiver_receive(boolean _firsttime,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._gl._cwrkr._dbinitialized)) {
mostCurrent._gl._cwrkr._initialize(processBA);};
if (anywheresoftware.b4a.keywords.Common.Not(_mp.IsInitialized())){ 
_mp.Initialize();};
// This action arrives as the delete action that playalarm attaches to the alarm notification, so
// swiping it away stops playback.
if ("STOP_ALARM".equals(_intent.getAction())) { 
_mp.Stop();
return "";
 };
_ph.PartialLock(processBA);
if (anywheresoftware.b4a.keywords.Common.Not(_nba.IsInitialized())) { 
// Because this runs before playalarm, this first setup (auto-cancel on) is the one kept;
// playalarm's own setup branch runs only if the builder is still uninitialized.
_nba._initialize(processBA,_chid,_chnm,"HIGH")._autocancel(anywheresoftware.b4a.keywords.Common.True)._smallicon(mostCurrent._gl._cwrkr._nalrmicon);
 };
// Any alarm still sounding from an earlier broadcast is stopped; a failure here is recorded and
// the flag stays false.
try { 
_balarmon = anywheresoftware.b4a.keywords.Common.False;
if (_mp.IsPlaying()){ 
_mp.Stop();};
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_balarmon = anywheresoftware.b4a.keywords.Common.False;
 };
// The player is reinitialized so the following Load starts from a fresh state.
_mp.Initialize();
_playalarm(_getalarmsound());
if (mostCurrent._gl._cwrkr._bpermaccesslocation) { 
mostCurrent._gl._cwrkr._updatedevicelocation();};
// Runs even when playalarm muted the alarm, because every muted path returns normally.
mostCurrent._gl._cwrkr._schedulenextalarm();
_ph.ReleasePartialLock();
return "";
}
/**
 * The first muted condition that applies posts its notice and returns without loading a sound.
 * Sound 0 is the azaan asset, 1 the ringtone asset, and 2 the custom file, falling back to the
 * ringtone.
 */
public static String  _playalarm(int _isound) throws Exception{
anywheresoftware.b4a.objects.NotificationWrapper _notification = null;
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
_notification.Initialize();
// These set the process-wide DateTime formats to the device defaults, so the notification titles
// follow the device's locale style.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(anywheresoftware.b4a.keywords.Common.DateTime.getDeviceDefaultDateFormat());
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(anywheresoftware.b4a.keywords.Common.DateTime.getDeviceDefaultTimeFormat());
if (anywheresoftware.b4a.keywords.Common.Not(_nba.IsInitialized())) { 
_nba._initialize(processBA,_chid,_chnm,"HIGH")._autocancel(anywheresoftware.b4a.keywords.Common.False)._smallicon(mostCurrent._gl._cwrkr._nalrmicon);
 };
try { 
if (_callinprogress()) { 
_balarmon = anywheresoftware.b4a.keywords.Common.True;
// Notification 10 is cancelled before being posted again, so only one alarm notice is shown.
_notification.Cancel(10);
_nba._build("Alarm Muted (Call in Progress) @ "+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"Phone was in Use! Swipe to remove this notification","Tag2",main.getObject()).Notify(10);
return "";
 };
// setalarmvolume returns 0 for silent, -1 for vibrate, and otherwise the resulting music volume,
// so this test covers silent, vibrate and zero volume.
if (_setalarmvolume()<=0) { 
_balarmon = anywheresoftware.b4a.keywords.Common.True;
_notification.Cancel(10);
_nba._build("Alarm Muted (Alarm Volume=0) @ "+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"Silent/Vibrate/0 Volume! Swipe to remove this notification","Tag2",main.getObject()).Notify(10);
return "";
 };
// Do Not Disturb is checked only when the ignore setting is off; a positive result means a filter
// stricter than "all".
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._gl._cwrkr._bignorednd) && _getdonotdisturb()>0) { 
_balarmon = anywheresoftware.b4a.keywords.Common.True;
_notification.Cancel(10);
_nba._build("Alarm Muted (Do Not Disturb) @ "+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"Do Not Disturb ON! Swipe to remove this notification","Tag2",main.getObject()).Notify(10);
return "";
 };
switch (_isound) {
case 0: {
_mp.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"azaan.mp3");
 break; }
case 1: {
_mp.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"ringtone.mp3");
 break; }
case 2: {
// a custom sound is used only when both its name and path are set
if (mostCurrent._gl._cwrkr._salarmfilename.length()>0 && mostCurrent._gl._cwrkr._salarmfilepath.length()>0) { 
_mp.Load(mostCurrent._gl._cwrkr._sdbdir,mostCurrent._gl._cwrkr._saudiofile);
 }else {
_mp.Load(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"ringtone.mp3");
 };
 break; }
}
;
// Full player gain; the loudness then comes from the stream volume that setalarmvolume applied.
_mp.SetVolume((float) (1),(float) (1));
_mp.Play();
_balarmon = anywheresoftware.b4a.keywords.Common.True;
_notification.Cancel(10);
// Swiping the notice away sends STOP_ALARM back to this receiver; tapping it opens editalarm.
_nba._deleteaction(com.briderel.hijrical.alarmrcvr.getObject(),"STOP_ALARM");
_nba._build("Alarm @ "+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"Swipe to Stop Alarm","Tag2",editalarm.getObject()).Notify(10);
 } 
       catch (Exception e) {
			// Here the flag is left unset and the notice points to main so the settings can be
			// checked.
			processBA.setLastException(e);
_notification.Cancel(10);
_nba._build("Error Playing Alarm @ "+anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),"Check Alarm Settings","Tag2",main.getObject()).Notify(10);
 };
return "";
}
/**
 * The geocoder result is passed straight on to cwrkr's worker, with this receiver serving only as
 * the event target.
 */
public static String  _geocoder1_geocodedone(AddressWrapper[] _addresslist,Object _object) throws Exception{
mostCurrent._gl._cwrkr._geocoderdoneworker(_addresslist,_object);
return "";
}
/**
 * RINGTONE (1), IN_CALL (2) and IN_COMMUNICATION (3) are all above MODE_NORMAL (0), so ringing
 * also counts as a call.
 */
public static boolean  _callinprogress() throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = _r.GetContext(processBA);
_r.Target = _r.RunMethod2("getSystemService","audio","java.lang.String");
// an AudioManager mode above normal means ringing or a call in progress
if ((int)(BA.ObjectToNumber(_r.RunMethod("getMode")))>AudioManager.MODE_NORMAL) { 
return anywheresoftware.b4a.keywords.Common.True;
 }else {
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Defaults to sound 1 when no active alarm is due, the table is empty (the count becomes -1 and
 * the loop is skipped), or the query fails. Example: nextalarm 100 (sound 0), 200 (sound 2), 300
 * (sound 1) with now 250 gives sound 2.
 */
public static int  _getalarmsound() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = null;
long _nxtalrm = 0L;
long _now = 0L;
int _icount = 0;
int _i = 0;
int _isound = 0;
_nxtalrm = 0L;
_now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_icount = 0;
_i = 0;
_isound = 1;
try { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._gl._cwrkr._sqlal.IsInitialized())) { 
// The settings database is opened from internal storage without creating it, so a missing file
// fails into the catch and sound 1 is used.
mostCurrent._gl._cwrkr._sqlal.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hcalsettings.db",anywheresoftware.b4a.keywords.Common.False);};
_cursor = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), mostCurrent._gl._cwrkr._sqlal.ExecQuery("SELECT * from alarms where active = 1 order by nextalarm asc"));
_icount = _cursor.getRowCount()-1;
// the last active alarm that is already due decides the sound
{
final int step = 1;
final int limit = _icount;
_i = 0 ;
for (;_i <= limit ;_i = _i + step ) {
_cursor.setPosition(_i);
_nxtalrm = _cursor.GetLong("nextalarm");
if (_nxtalrm>0 && _nxtalrm<=_now) { 
_isound = _cursor.GetInt("sound");};
 }
};
_cursor.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_isound = 1;
 };
return _isound;
}
public static int  _getdonotdisturb() throws Exception{
anywheresoftware.b4a.agraham.reflection.Reflection _r = null;
int _filter = 0;
_r = new anywheresoftware.b4a.agraham.reflection.Reflection();
_r.Target = _r.GetContext(processBA);
_r.Target = _r.RunMethod2("getSystemService","notification","java.lang.String");
// interruption filter: 0 unknown, 1 all (Do Not Disturb off), above 1 Do Not Disturb on
_filter = (int)(BA.ObjectToNumber(_r.RunMethod("getCurrentInterruptionFilter")));
// Subtracting ALL (1) gives 0 when Do Not Disturb is off, 1 to 3 for priority, none or alarms
// only, and -1 for unknown.
return _filter-NotificationManager.INTERRUPTION_FILTER_ALL;
}
/**
 * In normal ringer mode the configured alarm volume is applied to the music stream only if it lies
 * between 0 and that stream's maximum; otherwise the current volume is kept.
 */
public static int  _setalarmvolume() throws Exception{
anywheresoftware.b4a.phone.Phone _b = null;
_b = new anywheresoftware.b4a.phone.Phone();
// the media player plays on the music stream
_isavevolume = _b.GetVolume(AudioManager.STREAM_MUSIC);
// switchObjectToInt gives the index of the matching mode, or -1 for none; an unmatched mode falls
// through to return the current volume.
switch (BA.switchObjectToInt(anywheresoftware.b4a.phone.Phone.GetRingerMode(),AudioManager.RINGER_MODE_NORMAL,AudioManager.RINGER_MODE_SILENT,AudioManager.RINGER_MODE_VIBRATE)) {
case 0: {
if (mostCurrent._gl._cwrkr._ialarmvolume>=0 && mostCurrent._gl._cwrkr._ialarmvolume<=_b.GetMaxVolume(AudioManager.STREAM_MUSIC)) { 
_b.SetVolume(AudioManager.STREAM_MUSIC,mostCurrent._gl._cwrkr._ialarmvolume,anywheresoftware.b4a.keywords.Common.False);
 };
 break; }
case 1: {
return 0;
 }
case 2: {
return -1;
 }
}
;
return _b.GetVolume(AudioManager.STREAM_MUSIC);
}
/**
 * Creates the shared objects once per process and fixes the notification channel id and name.
 */
public static String  _process_globals() throws Exception{
_mp = new anywheresoftware.b4a.objects.MediaPlayerWrapper();
_balarmon = anywheresoftware.b4a.keywords.Common.False;
_isavevolume = 0;
_nba = new com.briderel.hijrical.nb6();
_chid = "HcalAlarmChannel";
_chnm = "HijricalAlarm";
_ph = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
return "";
}

@Override
public void onReceive(android.content.Context context, android.content.Intent intent) {
    // On the first broadcast of the process, it builds processBA, runs main's
    // initializeProcessGlobals through reflection and loads the sub table so receiver_receive can
    // be raised by name. An initialization failure is rethrown unchecked.
    mostCurrent = this;
   if (processBA == null) {
		processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.briderel.hijrical.alarmrcvr");
		if (BA.isShellModeRuntimeCheck(processBA)) 
			processBA.raiseEvent2(null, true, "SHELL", false);
		try {
            
			Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
			c.getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
        processBA.loadHtSubs(this.getClass());
	}
    _receiver = new ReceiverHelper(this);
	
	if (BA.isShellModeRuntimeCheck(processBA)) {
		processBA.raiseEvent2(null, true, "CREATE", true, "com.briderel.hijrical.alarmrcvr", processBA, _receiver, anywheresoftware.b4a.keywords.Common.Density);
	}
    processBA.setActivityPaused(false);		
    BA.LogInfo("*** Receiver (alarmrcvr) Receive " + (firstTime ? "(first time)" : "") + " ***");
    anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
    iw.setObject(intent);
	// The intent is wrapped so receiver_receive can read its action.
	processBA.raiseEvent(null, "receiver_receive", firstTime,
		iw);
	firstTime =false;
}    
}
