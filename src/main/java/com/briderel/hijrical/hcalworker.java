/*
 * Keeps the shared state and helpers of a Hijri and Gregorian calendar app: settings from an ini
 * map, two SQLite databases, event lookup for a day, prayer-time computation and alarm scheduling.
 * _initialize reads the ini through _readvalues and opens the settings database that holds the
 * alarms table. It opens the main database that holds config and events, and falls back to a fresh
 * copy from the assets if that open fails. It then loads colour and font defaults, and refreshes
 * the device location when permission allows. _getnamaztimes fills _udst and _udnamaztms for a
 * date, _updatealarmtable turns _udnamaztms into next-alarm ticks, and _schedulenextalarm starts
 * alarmrcvr at the earliest one, so these must run in that order for alarms to follow that date's
 * times.
 */
package com.briderel.hijrical;

import android.media.AudioManager;
import android.os.Build;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import edsmith.calendar.Calendar;

import java.lang.reflect.Method;
import java.util.HashMap;

import smith.ed.location2.FindLocation;

import uk.co.martinpearman.b4a.location.GeocoderWrapper;

public class hcalworker extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so it is shared by every instance: the first _initialize fills it from this class's
     * methods and later instances reuse the same table.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Set true once the main database is open in _initialize.
     */
    public boolean _dbinitialized = false;
    public String _snotify = "";
    public String[] _sdays = null;
    public String[] _sdaysfull = null;
    public String[] _shmonths = null;
    public String[] _sgmonths = null;
    public String[] _shmonthsfull = null;
    public String[] _sgmonthsfull = null;
    /**
     * Main database with the config and events tables; its directory and file come from the
     * DataDir and DataFile ini keys.
     */
    public SQL _sql1 = null;
    /**
     * Settings database, hcalsettings.db in internal storage, which holds the alarms table read
     * and written by the alarm methods.
     */
    public SQL _sqlal = null;
    public String _sdbdir = "";
    public String _sdbfile = "";
    public int _hdaytoday = 0;
    public int _hyeartoday = 0;
    public int _hmonthtoday = 0;
    public int _gdaytoday = 0;
    public int _gyeartoday = 0;
    public int _gmonthtoday = 0;
    public int _clrhnorm = 0;
    public int _clrhrelig = 0;
    public int _clrhother = 0;
    public int _clrgnorm = 0;
    public int _clrgother = 0;
    public int _clrgholiday = 0;
    public int _clrgday1 = 0;
    public int _clrcell = 0;
    public int _ilocid = 0;
    public int _ihdatetypeface = 0;
    public int _clrhdr = 0;
    public TypefaceWrapper _myfont = null;
    public double _mylong = 0.0;
    public double _mylatt = 0.0;
    public String _mylocation = "";
    public double _dgmtfile = 0.0;
    public boolean _busegmtfile = false;
    public boolean _busedevloc = false;
    /**
     * True only after _updatedevicelocation has picked a fix; together with _busedevloc it makes
     * prayer times use _devlong and _devlatt instead of the default location.
     */
    public boolean _bdevlocvalid = false;
    public boolean _bshow12hr = false;
    public boolean _bignorednd = false;
    public double _devlong = 0.0;
    public double _devlatt = 0.0;
    public String _sdevupdttime = "";
    public String _sdevlocation = "";
    public String _smode = "";
    /**
     * Ticks of the last fix that was applied; _updatedevicelocation compares against it, so the
     * same fix does not trigger a new reverse geocode or refresh.
     */
    public long _ldevupdtticks = 0L;
    public List _mylist = null;
    public String _sothcalids = "";
    /**
     * Device calendar ids split from _sothcalids; _ncalids holds how many there are, and
     * _geteventsforday queries each one.
     */
    public String[] _scalids = null;
    public int _ncalids = 0;
    public Calendar _cal = null;
    /**
     * Prayer times always computed in 24-hour form; alarms are built from these values, whatever
     * the display setting is.
     */
    public suntime._suntimetype _udnamaztms = null;
    public String _salarmfilename = "";
    public String _salarmfilepath = "";
    public String _saudiofile = "";
    public int _ialarmvolume = 0;
    public GeocoderWrapper _geocoder1 = null;
    public RuntimePermissions _rr = null;
    public boolean _bpermaccesslocation = false;
    public boolean _bpermaccesscalendar = false;
    public boolean _bpermexternalstorage = false;
    public String _ssunrise = "";
    public String _szawal = "";
    public String _szawalend = "";
    public String _ssunset = "";
    public String _sallnamaztimes = "";
    public boolean _brefresh = false;
    public int _ievid = 0;
    /**
     * Times for display, computed with the 12-hour flag when that is on; at the end of
     * _getnamaztimes it is made the same object as _udnamaztms.
     */
    public suntime._suntimetype _udst = null;
    public nb6 _nb = null;
    public CanvasWrapper.BitmapWrapper _nicon = null;
    public CanvasWrapper.BitmapWrapper _nalrmicon = null;
    public String _snextnamaz = "";
    public int _iweekday = 0;
    public String _sgdate = "";
    public String _shdate = "";
    public String _swevt = "";
    public int _whyy = 0;
    public main _main = null;
    public alarmrcvr _alarmrcvr = null;
    public datecon _datecon = null;
    public editalarm _editalarm = null;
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
     * Builds the BA wrapper once per instance, then runs _class_globals so every field gets its
     * default before _initialize sets real values.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "com.briderel.hijrical.hcalworker");
            // Only the first instance pays for loading the method table by reflection; later
            // instances get it through the static htSubs.
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        // In shell mode the globals method is invoked by reflection; otherwise it is raised as an
        // event, and both paths end in _class_globals.
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", hcalworker.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Exact-alarm permission exists only from API level S onward; on older devices this returns
     * false, so _schedulenextalarm uses the inexact StartReceiverAt.
     */
    public boolean _checkscheduleexactpermission() throws Exception {
JavaObject _alm = null;
// canScheduleExactAlarms is called on the AlarmManager through JavaObject, and its result is
// converted to a boolean.
if (Phone.getSdkVersion()>=Build.VERSION_CODES.S) { 
_alm = _getalarmmanager();
return BA.ObjectToBoolean(_alm.RunMethod("canScheduleExactAlarms",(Object[])(anywheresoftware.b4a.keywords.Common.Null)));
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Resets every field to its default: empty arrays and strings, zeroed colours, new wrapper
 * objects, and the default location with a GMT offset of -6. _initialize then overwrites these
 * values from the ini and the databases.
 */
public String  _class_globals() throws Exception{
_dbinitialized = false;
_snotify = "";
_sdays = new String[0];
java.util.Arrays.fill(_sdays,"");
_sdaysfull = new String[0];
java.util.Arrays.fill(_sdaysfull,"");
_shmonths = new String[0];
java.util.Arrays.fill(_shmonths,"");
_sgmonths = new String[0];
java.util.Arrays.fill(_sgmonths,"");
_shmonthsfull = new String[0];
java.util.Arrays.fill(_shmonthsfull,"");
_sgmonthsfull = new String[0];
java.util.Arrays.fill(_sgmonthsfull,"");
_sql1 = new anywheresoftware.b4a.sql.SQL();
_sqlal = new anywheresoftware.b4a.sql.SQL();
_sdbdir = "";
_sdbfile = "";
_hdaytoday = 0;
_hyeartoday = 0;
_hmonthtoday = 0;
_gdaytoday = 0;
_gyeartoday = 0;
_gmonthtoday = 0;
_clrhnorm = 0;
_clrhrelig = 0;
_clrhother = 0;
_clrgnorm = 0;
_clrgother = 0;
_clrgholiday = 0;
_clrgday1 = 0;
_clrcell = 0;
_ilocid = 0;
_ihdatetypeface = 0;
_clrhdr = 0;
_myfont = new anywheresoftware.b4a.keywords.constants.TypefaceWrapper();
// default location: Houston
_mylong = -95.68;
_mylatt = 29.861;
_mylocation = "Houston";
_dgmtfile = -6.0;
_busegmtfile = false;
_busedevloc = false;
_bdevlocvalid = false;
_bshow12hr = false;
_bignorednd = false;
_devlong = 0;
_devlatt = 0;
_sdevupdttime = "";
_sdevlocation = "";
_smode = "";
_ldevupdtticks = 0L;
_mylist = new anywheresoftware.b4a.objects.collections.List();
_sothcalids = "";
_scalids = new String[0];
java.util.Arrays.fill(_scalids,"");
_ncalids = 0;
_cal = new edsmith.calendar.Calendar();
_udnamaztms = new suntime._suntimetype();
_salarmfilename = "";
_salarmfilepath = "";
// Fixed name that this class never changes; _readvalues and _savevalues do not touch it.
_saudiofile = "AlarmAudioFile";
_ialarmvolume = 0;
_geocoder1 = new uk.co.martinpearman.b4a.location.GeocoderWrapper();
_rr = new anywheresoftware.b4a.objects.RuntimePermissions();
_bpermaccesslocation = false;
_bpermaccesscalendar = false;
_bpermexternalstorage = false;
_ssunrise = "";
_szawal = "";
_szawalend = "";
_ssunset = "";
_sallnamaztimes = "";
_brefresh = false;
_ievid = 0;
_udst = new suntime._suntimetype();
_nb = new nb6();
_nicon = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_nalrmicon = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_snextnamaz = "";
_iweekday = 0;
_sgdate = "";
_shdate = "";
_swevt = "";
_whyy = 0;
return "";
}
/**
 * Copies a database file from the assets and returns the target directory. That directory is the
 * app's external directory when it is writable, otherwise internal storage. The directory is
 * returned even when the copy fails.
 */
public String  _copydbfromassets(String sfile,boolean brefresh) throws Exception{
String _sdir = "";
// GetSafeDirDefaultExternal gives the app-specific external folder, so no storage permission is
// needed to write there.
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
_sdir = _rr.GetSafeDirDefaultExternal("");
 }else {
_sdir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
 };
// With brefresh true, sfile is ignored: _sdbfile is forced to hijrical.db and copied over any
// existing file. This is how _initialize gets a fresh database.
try { if (brefresh) { 
_sdbfile = "hijrical.db";
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_sdbfile,_sdir,_sdbfile);
return _sdir;
 };
// Without refresh, sfile is copied only when it is missing, so an existing database is never
// overwritten.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(_sdir,sfile))) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),sfile,_sdir,sfile);
 };
 } 
       catch (Exception e10) {
			// Copy errors are logged and swallowed, and the caller still gets _sdir.
			ba.setLastException(e10);
anywheresoftware.b4a.keywords.Common.LogImpl("011534353","CopyDBFromAssets: Runtime Error",0);
 };
return _sdir;
}
/**
 * Builds a place name from the first reverse-geocoding result and puts it into _sdevlocation. An
 * empty result array leaves everything unchanged.
 */
public String  _geocoderdoneworker(uk.co.martinpearman.b4a.location.AddressWrapper[] place,Object tag) throws Exception{
uk.co.martinpearman.b4a.location.AddressWrapper _adr = null;
String _sline = "";
_sline = "";
// Only place[0] is used; GetFromLocation in _updatedevicelocation asks for at most one result.
if (place.length>0) { 
_adr = place[0];
if (_adr.getAddressLines().getSize()>0) { 
// full address line
_sline = BA.ObjectToString(_adr.getAddressLines().Get(0));
 }else {
// Without address lines the text falls back to locality and admin area, for example
// "Austin,Texas".
_sline = _adr.getLocality()+","+_adr.getAdminArea();
 };
// The text is applied only while the device location is in use. It replaces the coordinates text
// that _updatedevicelocation wrote, for example "Main St @ 12 Mar  14:05 (gps)".
if (_busedevloc && _bdevlocvalid) { 
_sdevlocation = _sline+" @ "+_sdevupdttime+" ("+_smode+")";
 };
 };
return "";
}
/**
 * Returns the system AlarmManager wrapped as a JavaObject, so that _checkscheduleexactpermission
 * can call methods on it by name.
 */
public anywheresoftware.b4j.object.JavaObject  _getalarmmanager() throws Exception{
anywheresoftware.b4j.object.JavaObject _context = null;
anywheresoftware.b4j.object.JavaObject _alm = null;
_context = new anywheresoftware.b4j.object.JavaObject();
_context.InitializeContext(ba);
// "alarm" is the service name that getSystemService uses for the AlarmManager.
_alm = AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _context.RunMethod("getSystemService",new Object[]{"alarm"}));
return _alm;
}
/**
 * Loads display colours, the Hijri date typeface and the default location id from the key and
 * num_value rows of the config table in _sql1. Keys not listed in the switch are ignored, and if a
 * key appears twice the later row wins.
 */
public String  _getdefaults() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
int _i = 0;
int _s = 0;
_cur = AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), _sql1.ExecQuery("SELECT key,num_value from config"));
{
final int step4 = 1;
final int limit5 = _cur.getRowCount()-1;
_i = 0 ;
for (;_i <= limit5 ;_i = _i + step4 ) {
_cur.setPosition(_i);
// Each key maps to one field by its position in the list: index 0 is Hdate_clr_normal and index 8
// is Mobile_locid. Reordering the list without the cases would assign values to the wrong fields.
switch (BA.switchObjectToInt(_cur.GetString("key"),"Hdate_clr_normal","Hdate_clr_religious","Hdate_clr_other","Gdate_clr_normal","Gdate_clr_holiday","Gdate_clr_other","Gdate_clr_firstday","Hdate_font_type","Mobile_locid")) {
case 0: {
_clrhnorm = _cur.GetInt("num_value");
 break; }
case 1: {
_clrhrelig = _cur.GetInt("num_value");
 break; }
case 2: {
_clrhother = _cur.GetInt("num_value");
 break; }
case 3: {
_clrgnorm = _cur.GetInt("num_value");
 break; }
case 4: {
_clrgholiday = _cur.GetInt("num_value");
 break; }
case 5: {
_clrgother = _cur.GetInt("num_value");
 break; }
case 6: {
_clrgday1 = _cur.GetInt("num_value");
 break; }
case 7: {
_ihdatetypeface = _cur.GetInt("num_value");
 break; }
case 8: {
// The location id is held in _s and applied only after the loop, because an id already read from
// the ini must not be overwritten.
_s = _cur.GetInt("num_value");
 break; }
}
;
 }
};
_cur.Close();
// set default location if not set
if (_ilocid==0) { 
// If config has no Mobile_locid row, _s is still 0 and _ilocid stays 0.
_ilocid = _s;
 };
return "";
}
/**
 * Fills shvt with up to imax event texts for one day and returns the total count. Hijri events
 * (cal_type 0) come first, then Gregorian events (cal_type 1), then events from the chosen device
 * calendars. The count covers all database rows, even those with empty descriptions or no free
 * slot, so it can be larger than imax. shvt must hold at least imax entries.
 */
public int  _geteventsforday(int hhyy,int hhmm,int hhdd,int ggyy,int ggmm,int ggdd,String[] shvt,int imax) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _curevt = null;
String _sqry = "";
int _i = 0;
int _j = 0;
int _nslot = 0;
String _s = "";
int _ncalevents = 0;
anywheresoftware.b4a.objects.collections.List _l1 = null;
String _adatestostring = "";
long _dd = 0L;
long _ddend = 0L;
double _tzoffset = 0;
long _tzoffsetms = 0L;
long _d1 = 0L;
long _d2 = 0L;
int _d3 = 0;
long _ticksa = 0L;
int _alldayfld = 0;
{
final int step13 = 1;
// Clears the slots first, so that unused ones read as empty strings instead of keeping texts from
// a previous day.
final int limit14 = imax-1;
_j = 0 ;
for (;_j <= limit14 ;_j = _j + step13 ) {
shvt[_j] = "";
 }
};
// A year of 0 matches every year, so recurring events show on each matching day. Recurring rows
// sort before one-off rows, and rows with the same flag sort by id.
_sqry = "SELECT * from events where cal_type = 0 AND day = "+BA.NumberToString(hhdd)+" AND month = "+BA.NumberToString(hhmm);
_sqry = _sqry+" AND (year = "+BA.NumberToString(hhyy)+" OR year = 0) ORDER BY recurring desc, id asc";
_curevt = AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), _sql1.ExecQuery(_sqry));
// The count starts as the number of Hijri rows, whether or not each one gets a slot.
_ncalevents = _curevt.getRowCount();
{
final int step19 = 1;
final int limit20 = _curevt.getRowCount()-1;
_i = 0 ;
// stop when all slots of shvt are filled
for (;_i <= limit20 && _nslot <= imax-1 ;_i = _i + step19 ) {
_curevt.setPosition(_i);
_s = _curevt.GetString("description");
// Rows with an empty description count toward the total but do not use a slot.
if (_s.length()>0) { 
shvt[_nslot] = _s;
_nslot++;};
 }
};
_curevt.Close();
// Gregorian pass, using the same rules with the Gregorian day, month and year. It fills slots
// after the Hijri entries.
_sqry = "SELECT * from events where cal_type = 1 AND day = "+BA.NumberToString(ggdd)+" AND month = "+BA.NumberToString(ggmm);
_sqry = _sqry+" AND (year = "+BA.NumberToString(ggyy)+" OR year = 0) ORDER BY recurring desc, id asc";
_curevt = AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), _sql1.ExecQuery(_sqry));
_ncalevents = _curevt.getRowCount()+_ncalevents;
{
final int step32 = 1;
final int limit33 = _curevt.getRowCount()-1;
_i = 0 ;
for (;_i <= limit33 && _nslot <= imax-1 ;_i = _i + step32 ) {
_curevt.setPosition(_i);
_s = _curevt.GetString("description");
if (_s.length()>0) { 
shvt[_nslot] = _s;
_nslot++;};
 }
};
_curevt.Close();
_l1 = new anywheresoftware.b4a.objects.collections.List();
_l1.Initialize();
// Device calendars are checked only when OtherCalendarIds gave at least one id.
if (_ncalids>0) { 
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("MM/dd/yyyy");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
// Gives a text such as 03/05/2024, which DateParse reads as local midnight of that day because the
// date format was set just above.
_adatestostring = anywheresoftware.b4a.keywords.Common.NumberFormat(ggmm,2,0)+"/"+anywheresoftware.b4a.keywords.Common.NumberFormat(ggdd,2,0)+"/"+BA.NumberToString(ggyy);
_dd = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_adatestostring);
_ddend = _dd+anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay;
// offset in hours
_tzoffset = anywheresoftware.b4a.keywords.Common.DateTime.GetTimeZoneOffsetAt(_dd);
// For example, an offset of -5 hours gives -18,000,000 ms; the offset is taken at that day's
// midnight, so daylight saving is included.
_tzoffsetms = (long) (_tzoffset*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour);
{
final int step46 = 1;
final int limit47 = _ncalids-1;
_i = 0 ;
for (;_i <= limit47 ;_i = _i + step46 ) {
_l1.Clear();
// second pass shifts the range by the time zone offset
{
final int step49 = 1;
final int limit50 = 1;
_j = 0 ;
for (;_j <= limit50 ;_j = _j + step49 ) {
if (_bpermaccesscalendar) { 
_d1 = _dd+(_j*_tzoffsetms);
_d2 = _ddend+(_j*_tzoffsetms);
// Without calendar permission, _l1 stays cleared and both passes find nothing.
_l1 = _cal.GetListofEventsforCalendarBetweenDates((int)(Double.parseDouble(_scalids[_i])),_d1,_d2);
 };
// each event takes 7 entries: 0 = title, 2 = start ticks, 5 = compared with the pass number
{
final int step56 = 7;
final int limit57 = _l1.getSize()-1;
_d3 = 0 ;
for (;_d3 <= limit57 ;_d3 = _d3 + step56 ) {
// Pass 0 keeps only entries whose field 5 is 0, and pass 1 keeps only those whose field 5 is 1.
_alldayfld = (int) (BA.ObjectToNumber(_l1.Get(_d3+5)));
if (_alldayfld==_j) { 
_ticksa = BA.ObjectToLongNumber(_l1.Get(_d3+2));
// On pass 1 the start must equal midnight plus the offset exactly. With an offset of -5 hours that
// is dd - 18,000,000, so an entry from an adjacent day inside the shifted range is dropped.
if (_alldayfld!=1 || _ticksa==_dd+_tzoffsetms) { 
_ncalevents = _ncalevents+1;
// The break leaves only the loop over this calendar's events; later calendars and passes still
// run, and each matching entry still raises the count first.
if (_nslot>imax-1) { 
break;};
_s = BA.ObjectToString(_l1.Get(_d3+0));
// prefix marks events from the device calendars
if (_s.length()>0) { 
shvt[_nslot] = "\u02c6"+_s;
_nslot++;}
;
 };
 }
;
 }
};
 }
};
 }
};
 };
// Callers can compare this count with imax to tell whether some events did not fit.
return _ncalevents;
}
/**
 * Computes the sun and prayer times for a date at the active location. It stores display strings
 * and the full text in _sallnamaztimes, leaves the 24-hour times in _udst and _udnamaztms, and
 * returns "sunrise, zawal, zuhr end, sunset", for example "06:45, 13:20, 15:05, 19:55".
 */
public String  _getnamaztimes(int hday,int hmonth,int hyear) throws Exception{
double _tzoffset = 0;
String _stimez = "";
String _summarytimesbrief = "";
double _loclatt = 0;
double _loclong = 0;
_udst = new suntime._suntimetype();
_tzoffset = 0;
// A fixed offset from the ini (DefGMToffset) takes priority over the device time zone.
if (_busegmtfile) { 
_tzoffset = _dgmtfile;
 }else {
// The offset is read at noon of the requested date, which keeps daylight saving changes near
// midnight from giving the wrong offset.
_stimez = anywheresoftware.b4a.keywords.Common.NumberFormat(hmonth,2,0)+"/"+anywheresoftware.b4a.keywords.Common.NumberFormat(hday,2,0)+"/"+BA.NumberToString(hyear)+" 12:00:00";
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("MM/dd/yyyy HH:mm:ss");
_tzoffset = anywheresoftware.b4a.keywords.Common.DateTime.GetTimeZoneOffsetAt(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_stimez));
 };
datecon._gday_of_year(getActivityBA(),(short) (hday),(short) (hmonth),(short) (hyear));
// The device location is used only when it is both enabled and valid; otherwise the default
// coordinates are used.
if (_busedevloc && _bdevlocvalid) { 
_udst = suntime._computesuntimeastro(getActivityBA(),_devlong,_devlatt,_tzoffset,(short) (hday),(short) (hmonth),(short) (hyear),_bshow12hr);
// In 12-hour mode a second computation gives the 24-hour times that alarms need. Otherwise both
// fields point to the same object.
if (_bshow12hr) { 
_udnamaztms = suntime._computesuntimeastro(getActivityBA(),_devlong,_devlatt,_tzoffset,(short) (hday),(short) (hmonth),(short) (hyear),anywheresoftware.b4a.keywords.Common.False);
 }else {
_udnamaztms = _udst;
 };
_loclatt = _devlatt;
_loclong = _devlong;
 }else {
_udst = suntime._computesuntimeastro(getActivityBA(),_mylong,_mylatt,_tzoffset,(short) (hday),(short) (hmonth),(short) (hyear),_bshow12hr);
if (_bshow12hr) { 
_udnamaztms = suntime._computesuntimeastro(getActivityBA(),_mylong,_mylatt,_tzoffset,(short) (hday),(short) (hmonth),(short) (hyear),anywheresoftware.b4a.keywords.Common.False);
 }else {
_udnamaztms = _udst;
 };
_loclatt = _mylatt;
_loclong = _mylong;
 };
_ssunrise = anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.Sunrise.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.Sunrise.minute,2,0);
_szawal = anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.Noon.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.Noon.minute,2,0);
_szawalend = anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.ZuhrEnd.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.ZuhrEnd.minute,2,0);
_ssunset = anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.Sunset.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udst.Sunset.minute,2,0);
_summarytimesbrief = _ssunrise+", "+_szawal+", "+_szawalend+", "+_ssunset;
// Fills the Fajr and Sihori fields of _udnamaztms in place, passing the 24-hour flag as false.
suntime._getsihorifajr(getActivityBA(),hday,hmonth,hyear,_loclong,_loclatt,_tzoffset,anywheresoftware.b4a.keywords.Common.False,_udnamaztms);
// These fields are copied into the display set so that _makenamaztimesstring shows them. When both
// fields hold the same object, the copies change nothing.
_udst.Fajr = _udnamaztms.Fajr;
_udst.SihoriMin = _udnamaztms.SihoriMin;
_udst.SihoriTwl = _udnamaztms.SihoriTwl;
// Built from _udst before the swap below, so the text uses the display format.
_sallnamaztimes = _makenamaztimesstring(_udst);
// alarms are based on the 24-hour times
_udst = _udnamaztms;
// The returned summary uses the display times captured before the swap.
return _summarytimesbrief;
}
/**
 * Sets up the app state: name arrays, icons and the calendar and geocoder objects, then the
 * settings from the ini, and then both databases. _readvalues must run before _sql1 is opened,
 * because it supplies _sdbdir and _sdbfile.
 */
public String  _initialize(anywheresoftware.b4a.BA ba) throws Exception{
innerInitialize(ba);
if (_dbinitialized) { 
return "";};
// default marker
_ievid = 5;
_nicon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(24),anywheresoftware.b4a.keywords.Common.DipToCurrent(24),anywheresoftware.b4a.keywords.Common.False);
_nalrmicon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"alarm.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(24),anywheresoftware.b4a.keywords.Common.DipToCurrent(24),anywheresoftware.b4a.keywords.Common.False);
// Index 0 of every month array is a "Today" entry, so month n is at index n, for example 1 for
// Moharram or Jan.
_shmonths = new String[]{"** Today **","Moharram","Saffar","Rabi I","Rabi II","Jumada I","Jumada II","Rajjab","Shaban","Ramazan","Shavwal","Zilqad","Zilhajj"};
_shmonthsfull = new String[]{"** Today **","Moharram al-Haraam","Saffar al-Muzaffar","Rabi al-Avwal","Rabi al-Akhar","Jumada al-Avwal","Jumada al-Akhir","Rajjab al-Asab","Shaban al-Karim","Ramadan al-Moazzam","Shavwal al-Mukarram","Zilqad al-Haraam","Zilhajj al-Haraam"};
_sgmonths = new String[]{"** Today **","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
_sgmonthsfull = new String[]{"** Today **","January","February","March","April","May","June","July","August","September","October","November","December"};
_sdays = new String[]{"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
_sdaysfull = new String[]{"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
_snotify = "YES";
// The calendar object is tied to this class's BA, which _geteventsforday needs for device calendar
// queries.
_cal.Initialize(this.ba);
_geocoder1.Initialize("geocoder1");
// settings file read
_readvalues();
// The settings database is copied from the assets only the first time; after that the existing one
// in internal storage is kept.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hcalsettings.db"))) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"hcalsettings.db",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hcalsettings.db");
 };
// If this open fails, the error is only logged and _initialize goes on; the alarm methods then use
// an unopened _sqlal.
try { _sqlal.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hcalsettings.db",anywheresoftware.b4a.keywords.Common.False);
 } 
       catch (Exception e7) {
			this.ba.setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("011272222","InitializeGlobals - "+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage(),0);
 };
// Opens the main database at the path from the ini. With an empty or wrong path the open throws,
// and the catch below leaves _sql1 closed.
try { _sql1.Initialize(_sdbdir,_sdbfile,anywheresoftware.b4a.keywords.Common.False);
if (_sql1.IsInitialized()) { 
_getdefaults();};
// Reached only if Initialize did not throw.
_dbinitialized = anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e14) {
			this.ba.setLastException(e14);
_dbinitialized = anywheresoftware.b4a.keywords.Common.False;
// free the handle
_sql1.Close();
anywheresoftware.b4a.keywords.Common.LogImpl("011272232","InitializeGlobals - "+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage(),0);
 };
// copy a fresh database from the assets
if (anywheresoftware.b4a.keywords.Common.Not(_sql1.IsInitialized())) { 
// The empty file name is ignored because refresh is true: the assets copy of hijrical.db goes into
// the returned directory, and _sdbfile is set to match.
try { _sdbdir = _copydbfromassets("",anywheresoftware.b4a.keywords.Common.True);
if (_sdbdir!= null) { 
_sql1.Initialize(_sdbdir,_sdbfile,anywheresoftware.b4a.keywords.Common.False);
_getdefaults();
// Saves the new DataDir and DataFile to the ini, so that the next start opens the copied database
// directly.
_savevalues();
_dbinitialized = anywheresoftware.b4a.keywords.Common.True;
 };
 } 
       catch (Exception e24) {
			this.ba.setLastException(e24);
_dbinitialized = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.LogImpl("011272254","InitializeGlobals - "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
 };
 };
// _mylist must be initialized here, since _updatedevicelocation may replace it right after.
_mylist.Initialize();
// Without fine location permission, the device location fields keep their defaults and
// _bdevlocvalid stays false.
if (_rr.Check("android.permission.ACCESS_FINE_LOCATION")) { 
// last known location of the device
_updatedevicelocation();
 };
return "";
}
/**
 * Formats a full list of prayer times, one per line, as zero-padded hour and minute values. An
 * hour of -1 in SihoriTwl or Fajr means that time does not exist for the date, and it prints as
 * "--:--".
 */
public String  _makenamaztimesstring(suntime._suntimetype _ud) throws Exception{
String _s = "";
// Both Sihori lines are always printed; only the nautical dawn line changes to --:-- when there is
// no value.
if (_ud.SihoriTwl.hour==-1) { 
_s = "Sihori: "+anywheresoftware.b4a.keywords.Common.CRLF+"    "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.SihoriSTS.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.SihoriSTS.minute,2,0)+" (75min bef sunrise)"+anywheresoftware.b4a.keywords.Common.CRLF+"    --:-- (nautical dawn)"+anywheresoftware.b4a.keywords.Common.CRLF;
 }else {
_s = "Sihori: "+anywheresoftware.b4a.keywords.Common.CRLF+"    "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.SihoriSTS.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.SihoriSTS.minute,2,0)+" (75min bef sunrise)"+anywheresoftware.b4a.keywords.Common.CRLF+"    "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.SihoriTwl.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.SihoriTwl.minute,2,0)+" (nautical dawn)"+anywheresoftware.b4a.keywords.Common.CRLF;
 };
// With Fajr.hour at 5 and minute at 7 this appends "Fajr: 05:07".
if (_ud.Fajr.hour!=-1) { 
_s = _s+"Fajr: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Fajr.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Fajr.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
 }else {
_s = _s+"Fajr: --:--"+anywheresoftware.b4a.keywords.Common.CRLF;
 };
_s = _s+"Sunrise: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Sunrise.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Sunrise.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
_s = _s+"Zawal: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Noon.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Noon.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
_s = _s+"Zuhr End: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.ZuhrEnd.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.ZuhrEnd.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
_s = _s+"Asr End: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.AsrEnd.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.AsrEnd.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
_s = _s+"Sunset: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Sunset.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.Sunset.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
_s = _s+"Nisful Lail: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.NisfLail.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.NisfLail.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
_s = _s+"Nisful Lail End: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.NisfLailEnd.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_ud.NisfLailEnd.minute,2,0)+anywheresoftware.b4a.keywords.Common.CRLF;
// The note is appended after a blank line, at the end of the text.
_s = _s+anywheresoftware.b4a.keywords.Common.CRLF+"Note: for Sihori use earlier of the two times as a safe measure, same is used for sihori alarm.";
return _s;
}
/**
 * Moves hijrical.ini from the app's external folder into internal storage, copying it and then
 * deleting the original. _readvalues calls it first, so the ini is always read from internal
 * storage.
 */
public String  _moveinifile() throws Exception{
String _sdir = "";
_sdir = "";
// Without writable external storage there is nothing to move.
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.File.getExternalWritable())) { 
return "";};
_sdir = _rr.GetSafeDirDefaultExternal("");
// move the ini file from external storage to internal storage
if (anywheresoftware.b4a.keywords.Common.File.Exists(_sdir,"hijrical.ini")) { 
// Copy first and delete after, so a failed copy throws before the only copy of the settings is
// removed.
anywheresoftware.b4a.keywords.Common.File.Copy(_sdir,"hijrical.ini",anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hijrical.ini");
anywheresoftware.b4a.keywords.Common.File.Delete(_sdir,"hijrical.ini");
 };
return "";
}
/**
 * Loads settings from hijrical.ini into fields, derives the calendar ids and split paths, and
 * refreshes the permission flags. Keys missing from the map keep the values set by _class_globals.
 * Any error ends the method with a toast.
 */
public String  _readvalues() throws Exception{
anywheresoftware.b4a.objects.collections.Map _mtmp = null;
int _i = 0;
String _s = "";
Object _o = null;
int _l = 0;
_moveinifile();
// The default alarm volume is the maximum music stream volume; an AlarmVolume key in the ini
// replaces it.
_ialarmvolume = Phone.GetMaxVolume(AudioManager.STREAM_MUSIC);
// If the file does not exist, the map step is skipped, but the split and permission steps below
// still run.
try { if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hijrical.ini")) { 
_mtmp = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hijrical.ini");
{
final int step13 = 1;
final int limit14 = _mtmp.getSize()-1;
_i = 0 ;
for (;_i <= limit14 ;_i = _i + step13 ) {
_s = BA.ObjectToString(_mtmp.GetKeyAt(_i));
_o = _mtmp.GetValueAt(_i);
// The key order must match the cases, for example index 12 for DefLongitude. These are the keys
// _savevalues writes, so a save followed by a read restores the same values.
switch (BA.switchObjectToInt(_s,"DataDir","DataFile","Notification","UseDevLocation","UseGMTFile","MobileLocID","Show12hrTime","IgnoreDnD","OtherCalendarIds","AlarmFileName","AlarmFilePath","AlarmVolume","DefLongitude","DefLattitude","DefGMToffset","LocDisplayName")) {
case 0: {
_sdbdir = BA.ObjectToString(_o);
 break; }
case 1: {
_sdbfile = BA.ObjectToString(_o);
 break; }
case 2: {
_snotify = BA.ObjectToString(_o);
 break; }
case 3: {
_busedevloc = BA.ObjectToBoolean(_o);
 break; }
case 4: {
_busegmtfile = BA.ObjectToBoolean(_o);
 break; }
case 5: {
_ilocid = (int) (BA.ObjectToNumber(_o));
 break; }
case 6: {
_bshow12hr = BA.ObjectToBoolean(_o);
 break; }
case 7: {
_bignorednd = BA.ObjectToBoolean(_o);
 break; }
case 8: {
_sothcalids = BA.ObjectToString(_o);
 break; }
case 9: {
_salarmfilename = BA.ObjectToString(_o);
 break; }
case 10: {
_salarmfilepath = BA.ObjectToString(_o);
 break; }
case 11: {
_ialarmvolume = (int) (BA.ObjectToNumber(_o));
 break; }
case 12: {
_mylong = BA.ObjectToNumber(_o);
 break; }
case 13: {
_mylatt = BA.ObjectToNumber(_o);
 break; }
case 14: {
_dgmtfile = BA.ObjectToNumber(_o);
 break; }
case 15: {
_mylocation = BA.ObjectToString(_o);
 break; }
}
;
 }
};
 };
// Ids are split whenever the string is not empty: "3,7" gives two ids and a lone "3" one, while ""
// leaves _ncalids at 0.
if (_sothcalids.length()>0) { 
_scalids = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_sothcalids);
_ncalids = _scalids.length;
 };
// a full path in the file name is split into directory and file
if (_sdbdir.length()<=0 && _sdbfile.length()>0) { 
// For example, /data/x/hijrical.db with no DataDir becomes directory /data/x and file hijrical.db.
_l = _sdbfile.lastIndexOf("/");
// A position of 0, as in /hijrical.db, is not split, so the file name keeps its slash.
if (_l>0) { 
_sdbdir = _sdbfile.substring(0,_l);
_sdbfile = _sdbfile.substring(_l+1);
 };
 };
// The alarm sound path is split the same way, for example /music/a.mp3 becomes /music and a.mp3.
if (_salarmfilepath.length()<=0 && _salarmfilename.length()>0) { 
_l = _salarmfilename.lastIndexOf("/");
if (_l>0) { 
_salarmfilepath = _salarmfilename.substring(0,_l);
_salarmfilename = _salarmfilename.substring(_l+1);
 };
 };
// These checks are inside the try, so an earlier exception leaves the flags at their previous
// values.
_bpermaccesslocation = _rr.Check("android.permission.ACCESS_FINE_LOCATION");
_bpermaccesscalendar = _rr.Check("android.permission.READ_CALENDAR");
 } 
       catch (Exception e42) {
			ba.setLastException(e42);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("ReadValues Error"+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage()),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Writes all the settings that _readvalues reads into hijrical.ini in internal storage, as a
 * key-value map. Errors are shown as a toast instead of being thrown.
 */
public String  _savevalues() throws Exception{
anywheresoftware.b4a.objects.collections.Map _mtmp = null;
_mtmp = new anywheresoftware.b4a.objects.collections.Map();
try { _mtmp.Initialize();
_mtmp.Put((Object)("DataDir"),(Object)(_sdbdir));
_mtmp.Put((Object)("DataFile"),(Object)(_sdbfile));
_mtmp.Put((Object)("Notification"),(Object)(_snotify));
_mtmp.Put((Object)("UseDevLocation"),(Object)(_busedevloc));
_mtmp.Put((Object)("UseGMTFile"),(Object)(_busegmtfile));
_mtmp.Put((Object)("MobileLocID"),(Object)(_ilocid));
_mtmp.Put((Object)("Show12hrTime"),(Object)(_bshow12hr));
_mtmp.Put((Object)("IgnoreDnD"),(Object)(_bignorednd));
_mtmp.Put((Object)("OtherCalendarIds"),(Object)(_sothcalids));
_mtmp.Put((Object)("AlarmVolume"),(Object)(_ialarmvolume));
_mtmp.Put((Object)("AlarmFileName"),(Object)(_salarmfilename));
_mtmp.Put((Object)("AlarmFilePath"),(Object)(_salarmfilepath));
_mtmp.Put((Object)("DefLongitude"),(Object)(_mylong));
_mtmp.Put((Object)("DefLattitude"),(Object)(_mylatt));
_mtmp.Put((Object)("DefGMToffset"),(Object)(_dgmtfile));
_mtmp.Put((Object)("LocDisplayName"),(Object)(_mylocation));
// WriteMap replaces the whole file, so every key that should persist must be put into the map
// above.
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"hijrical.ini",_mtmp);
 } 
       catch (Exception e22) {
			ba.setLastException(e22);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("SaveValues Error"+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage()),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Schedules alarmrcvr for the earliest active alarm whose nextalarm lies in the future, and
 * returns a "Next Alarm @ ..." text. A nextalarm of 0 never qualifies. With no match it cancels
 * any scheduled start of alarmrcvr and returns "".
 */
public String  _schedulenextalarm() throws Exception{
String _snextalarm = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _cural = null;
boolean _bscheduled = false;
int _i = 0;
long _ld = 0L;
// Sorting by nextalarm ascending makes the first future row the earliest alarm.
_cural = AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), _sqlal.ExecQuery("SELECT * from alarms where active = 1 order by nextalarm asc"));
{
final int step6 = 1;
final int limit7 = _cural.getRowCount()-1;
_i = 0 ;
for (;_i <= limit7 ;_i = _i + step6 ) {
_cural.setPosition(_i);
_ld = _cural.GetLong("nextalarm");
// first active alarm still in the future
if (_ld>0 && _ld>anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
// The exact start is used when the device allows it; otherwise the system may deliver the alarm
// late.
if (_checkscheduleexactpermission()) { 
anywheresoftware.b4a.keywords.Common.StartReceiverAtExact(ba,alarmrcvr.getObject(),_ld,anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.StartReceiverAt(ba,alarmrcvr.getObject(),_ld,anywheresoftware.b4a.keywords.Common.True);
 };
_bscheduled = true;
break;
 };
 }
};
_cural.Close();
if (_bscheduled) { 
// Device default formats are set before formatting, so the text follows the user's locale. This
// also overrides the formats that earlier methods left set.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(anywheresoftware.b4a.keywords.Common.DateTime.getDeviceDefaultDateFormat());
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat(anywheresoftware.b4a.keywords.Common.DateTime.getDeviceDefaultTimeFormat());
// After the break, _ld still holds the scheduled time, which gives a text such as "Next Alarm @
// 3/5/24 5:02 AM".
_snextalarm = "Next Alarm @ "+anywheresoftware.b4a.keywords.Common.DateTime.Date(_ld)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_ld);
anywheresoftware.b4a.keywords.Common.LogImpl("011927598",_snextalarm,0);
 }else {
anywheresoftware.b4a.keywords.Common.CancelScheduledService(ba,alarmrcvr.getObject());
_snextalarm = "";
 };
return _snextalarm;
}
/**
 * Turns off the alarm currently playing by working on alarmrcvr's shared fields. It clears the
 * alarm flag, stops the player if it is playing, and restores the saved music stream volume.
 */
public String  _stopcurrentalarm() throws Exception{
int _ivol = 0;
_ivol = alarmrcvr._isavevolume;
// The flag is cleared before the player stops, so a stop that throws still leaves the alarm marked
// off.
alarmrcvr._balarmon = anywheresoftware.b4a.keywords.Common.False;
try { if (alarmrcvr._mp.IsPlaying()) { 
alarmrcvr._mp.Stop();};
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
anywheresoftware.b4a.keywords.Common.LogImpl("012124172","Error Stopping Current Alarm",0);
 };
// restore the saved music stream volume
if (_ivol>0) { 
// A saved value of 0 or less means nothing was saved, so the volume is left unchanged.
Phone.SetVolume(AudioManager.STREAM_MUSIC,_ivol,anywheresoftware.b4a.keywords.Common.False);};
return "";
}
/**
 * Moves alarm settings from an alarms table in the main database into the settings database, and
 * then drops the old table so the move happens only once. Only rows whose id already exists in the
 * settings table are updated; no rows are inserted.
 */
public String  _transferalarmtable() throws Exception{
String _s = "";
String _ss = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _cural = null;
int _ial = 0;
int _i = 0;
int _ialactive = 0;
int _ialoffset = 0;
long _ialnextalarm = 0L;
int _salarmnumber = 0;
// move the alarms table from the main database to the settings database
try { _s = _sql1.ExecQuerySingleResult("SELECT count(name)FROM sqlite_master WHERE type='table' AND name='alarms'");
// ExecQuerySingleResult returns text, so the count is compared as the string "0".
if (_s.equals(BA.NumberToString(0))) { 
// no such table
return "";
 }else {
// Each old row updates the settings row with the same id.
_cural = AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), _sql1.ExecQuery("SELECT * from alarms order by id"));
{
final int step12 = 1;
final int limit13 = _cural.getRowCount()-1;
_i = 0 ;
for (;_i <= limit13 ;_i = _i + step12 ) {
_cural.setPosition(_i);
_ial = _cural.GetInt("id");
_ialactive = _cural.GetInt("active");
_ialoffset = _cural.GetInt("offset");
_ialnextalarm = _cural.GetLong("nextalarm");
_ss = _cural.GetString("name");
// The sound number comes from the first two characters of the name, for example "03 Fajr" gives 3.
// If those characters are not a number, it stays 1.
_salarmnumber = 1;
_ss = _ss.substring(0,2);
if (anywheresoftware.b4a.keywords.Common.IsNumber(_ss)) { 
_salarmnumber = (int)(Double.parseDouble(_ss));};
// The values are numbers formatted into the SQL text, so no quoting is needed.
_sqlal.ExecNonQuery("update alarms set active = "+BA.NumberToString(_ialactive)+", offset = "+BA.NumberToString(_ialoffset)+", nextalarm = "+BA.NumberToString(_ialnextalarm)+", sound = "+BA.NumberToString(_salarmnumber)+" where id = "+BA.NumberToString(_ial));
 }
};
_cural.Close();
// The old table is dropped only after every row has been copied, because an error in the loop
// jumps to the catch first.
_sql1.ExecNonQuery("DROP TABLE IF EXISTS alarms");
 };
 } 
       catch (Exception e29) {
			ba.setLastException(e29);
anywheresoftware.b4a.keywords.Common.LogImpl("012189728","TransferAlarmTable - "+anywheresoftware.b4a.keywords.Common.LastException(getActivityBA()).getMessage(),0);
 };
return "";
}
/**
 * Works out each active alarm's next trigger time from today's 24-hour prayer times in _udnamaztms
 * plus its offset in minutes. It writes these times for ids 1 to 6, then reschedules. Ids 1 to 6
 * map to Sihori, Fajr, Zawal, Zuhr end, Sunset and Nisful Lail. An inactive alarm, or one whose
 * time is out of range, is saved as 0.
 */
public String  _updatealarmtable() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cural = null;
long[] _ialnext = null;
int _ial = 0;
int _i = 0;
int _ialactive = 0;
int _ialoffset = 0;
String _s = "";
// Seven entries so that ids 1 to 6 index it directly; entry 0 is not used.
_ialnext = new long[7];
;
// DateTime.Date and DateTimeParse below both depend on these formats.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("MM/dd/yyyy");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
_cural = AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(), _sqlal.ExecQuery("SELECT * from alarms order by id"));
{
final int step6 = 1;
final int limit7 = _cural.getRowCount()-1;
_i = 0 ;
for (;_i <= limit7 ;_i = _i + step6 ) {
_cural.setPosition(_i);
_ial = _cural.GetInt("id");
_ialactive = _cural.GetInt("active");
// offset in minutes relative to the prayer time
_ialoffset = _cural.GetInt("offset");
// Ids outside 1 to 6 match no case, so they are skipped.
switch (_ial) {
case 1: {
_ialnext[_ial] = (long) (0);
// The range check excludes the -1 that marks a missing time, and any other invalid value.
if (_ialactive==1 && _udnamaztms.SihoriMin.hour>=0 && _udnamaztms.SihoriMin.hour<24 && _udnamaztms.SihoriMin.minute>=0 && _udnamaztms.SihoriMin.minute<60) { 
_s = anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.SihoriMin.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.SihoriMin.minute,2,0)+":00";
// For example, Sihori at 04:50 with an offset of -15 gives today's 04:50 minus 900,000 ms, which
// is 04:35.
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_s)+_ialoffset*60000L;
// already passed today, schedule for tomorrow
if (_ialnext[_ial]<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
// DateTime.Add moves by one calendar day, so the clock time stays the same when daylight saving
// changes overnight.
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.Add(_ialnext[_ial],0,0,1);};
 };
 break; }
case 2: {
_ialnext[_ial] = (long) (0);
if (_ialactive==1 && _udnamaztms.Fajr.hour>=0 && _udnamaztms.Fajr.hour<24 && _udnamaztms.Fajr.minute>=0 && _udnamaztms.Fajr.minute<60) { 
_s = anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.Fajr.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.Fajr.minute,2,0)+":00";
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_s)+_ialoffset*60000L;
if (_ialnext[_ial]<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.Add(_ialnext[_ial],0,0,1);};
 };
 break; }
case 3: {
_ialnext[_ial] = (long) (0);
if (_ialactive==1 && _udnamaztms.Noon.hour>=0 && _udnamaztms.Noon.hour<24 && _udnamaztms.Noon.minute>=0 && _udnamaztms.Noon.minute<60) { 
_s = anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.Noon.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.Noon.minute,2,0)+":00";
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_s)+_ialoffset*60000L;
if (_ialnext[_ial]<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.Add(_ialnext[_ial],0,0,1);};
 };
 break; }
case 4: {
_ialnext[_ial] = (long) (0);
if (_ialactive==1 && _udnamaztms.ZuhrEnd.hour>=0 && _udnamaztms.ZuhrEnd.hour<24 && _udnamaztms.ZuhrEnd.minute>=0 && _udnamaztms.ZuhrEnd.minute<60) { 
_s = anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.ZuhrEnd.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.ZuhrEnd.minute,2,0)+":00";
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_s)+_ialoffset*60000L;
if (_ialnext[_ial]<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.Add(_ialnext[_ial],0,0,1);};
 };
 break; }
case 5: {
_ialnext[_ial] = (long) (0);
if (_ialactive==1 && _udnamaztms.Sunset.hour>=0 && _udnamaztms.Sunset.hour<24 && _udnamaztms.Sunset.minute>=0 && _udnamaztms.Sunset.minute<60) { 
_s = anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.Sunset.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.Sunset.minute,2,0)+":00";
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_s)+_ialoffset*60000L;
if (_ialnext[_ial]<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.Add(_ialnext[_ial],0,0,1);};
 };
 break; }
case 6: {
_ialnext[_ial] = (long) (0);
if (_ialactive==1 && _udnamaztms.NisfLail.hour>=0 && _udnamaztms.NisfLail.hour<24 && _udnamaztms.NisfLail.minute>=0 && _udnamaztms.NisfLail.minute<60) { 
_s = anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.NisfLail.hour,2,0)+":"+anywheresoftware.b4a.keywords.Common.NumberFormat(_udnamaztms.NisfLail.minute,2,0)+":00";
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_s)+_ialoffset*60000L;
if (_ialnext[_ial]<anywheresoftware.b4a.keywords.Common.DateTime.getNow()) { 
_ialnext[_ial] = anywheresoftware.b4a.keywords.Common.DateTime.Add(_ialnext[_ial],0,0,1);};
 };
 break; }
}
;
 }
};
_cural.Close();
{
final int step30 = 1;
final int limit31 = 6;
_i = 1 ;
for (;_i <= limit31 ;_i = _i + step30 ) {
// Every id from 1 to 6 is written, including those left at 0, so alarms that were turned off lose
// any old nextalarm.
_sqlal.ExecNonQuery("update alarms set nextalarm = "+BA.NumberToString(_ialnext[_i])+" where id = "+BA.NumberToString(_i));
 }
};
// Rescheduling here means a change to the alarm table takes effect right away; the text returned
// is the one from _schedulenextalarm.
return _schedulenextalarm();
}
/**
 * Reads the last known fixes, picks the newest one, and stores it in the device location fields.
 * It returns true only when that fix differs from the one applied last, and in that case it also
 * starts a reverse geocode and sets _brefresh.
 */
public boolean  _updatedevicelocation() throws Exception{
int _isize = 0;
FindLocation _devloc = null;
long _inetloc = 0L;
long _ipassiveloc = 0L;
long _igpsloc = 0L;
long _lticks = 0L;
_devloc = new FindLocation();
_devloc.Initialize(ba,"");
// The list holds groups of five values, and _isize is checked before each group is read.
_mylist = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), _devloc.findLastLocation("null"));
_isize = _mylist.getSize();
// not even a network location
if (_isize<4) { 
return anywheresoftware.b4a.keywords.Common.False;};
// These fields are reset before a fix is chosen, so if no fix is found they stay cleared and
// _bdevlocvalid stays false.
_devlong = 0;
_devlatt = 0;
_sdevupdttime = "";
_smode = "";
_bdevlocvalid = anywheresoftware.b4a.keywords.Common.False;
// Sets formats such as "12 Mar  14:05" for _sdevupdttime; they stay in effect for later formatting
// until changed.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd MMM ");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
// network, passive and gps fixes start at 1, 6 and 11: ticks, latitude, longitude
if (_isize>3) { 
_inetloc = BA.ObjectToLongNumber(_mylist.Get(1));};
if (_isize>8) { 
_ipassiveloc = BA.ObjectToLongNumber(_mylist.Get(6));};
if (_isize>13) { 
_igpsloc = BA.ObjectToLongNumber(_mylist.Get(11));};
// pick the most recent fix
if (_igpsloc>0) { 
_smode = "gps";
_lticks = _igpsloc;};
// Comparisons are strict, so on equal ticks gps wins over net, and net wins over passive.
if (_inetloc>_lticks) { 
_smode = "net";
_lticks = _inetloc;};
// For example, gps at 1000, net at 1200 and passive at 1100 ends as net with 1200.
if (_ipassiveloc>_lticks) { 
_smode = "pas";
_lticks = _ipassiveloc;};
// If all three ticks are 0, _smode is still empty, no case matches, and the method returns false
// below.
switch (BA.switchObjectToInt(_smode,"net","pas","gps")) {
case 0: {
_sdevupdttime = anywheresoftware.b4a.keywords.Common.DateTime.Date(_inetloc)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_inetloc);
_devlatt = BA.ObjectToNumber(_mylist.Get(2));
_devlong = BA.ObjectToNumber(_mylist.Get(3));
_bdevlocvalid = anywheresoftware.b4a.keywords.Common.True;
 break; }
case 1: {
_sdevupdttime = anywheresoftware.b4a.keywords.Common.DateTime.Date(_ipassiveloc)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_ipassiveloc);
_devlatt = BA.ObjectToNumber(_mylist.Get(7));
_devlong = BA.ObjectToNumber(_mylist.Get(8));
_bdevlocvalid = anywheresoftware.b4a.keywords.Common.True;
 break; }
case 2: {
_sdevupdttime = anywheresoftware.b4a.keywords.Common.DateTime.Date(_igpsloc)+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(_igpsloc);
_devlatt = BA.ObjectToNumber(_mylist.Get(12));
_devlong = BA.ObjectToNumber(_mylist.Get(13));
_bdevlocvalid = anywheresoftware.b4a.keywords.Common.True;
 break; }
}
;
// This is the case where no fix had ticks above 0.
if (anywheresoftware.b4a.keywords.Common.Not(_bdevlocvalid)) { 
return anywheresoftware.b4a.keywords.Common.False;};
// only a new fix updates the location
if (_lticks!=_ldevupdtticks) { 
// The coordinates text is shown until the geocoder result replaces it.
_sdevlocation = "Latt: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_devlatt,0,3)+" Long: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_devlong,0,3);
_sdevlocation = _sdevlocation+" on "+_sdevupdttime+" ("+_smode+")";
// This asks for one address for the new coordinates; the result is handled by _geocoderdoneworker.
_geocoder1.GetFromLocation(ba,_devlatt,_devlong,1,anywheresoftware.b4a.keywords.Common.Null);
// The new ticks are recorded only here, so a location that is not used for the location text is
// tried again on the next call.
_ldevupdtticks = _lticks;
_brefresh = anywheresoftware.b4a.keywords.Common.True;
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender and returns SubNotFound for any sub name, so this class runs none of its
// methods through this path.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
