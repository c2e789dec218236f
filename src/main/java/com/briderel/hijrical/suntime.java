package com.briderel.hijrical;

@SuppressWarnings("all")
public class suntime {
	private static suntime mostCurrent = new suntime();

 public static Object getObject() {
		   throw new RuntimeException("Code module does not support this method.");
}
public static class _hourmin{
public boolean IsInitialized;
public int hour;
public int minute;
public void Initialize() {
IsInitialized = true;
hour = 0;
minute = 0;
}
}
public static class _suntimetype{
public boolean IsInitialized;
public _hourmin Sunrise = new _hourmin();
public _hourmin Noon = new _hourmin();
public _hourmin ZuhrEnd = new _hourmin();
public _hourmin AsrEnd = new _hourmin();
public _hourmin Sunset = new _hourmin();
public _hourmin NisfLail = new _hourmin();
public _hourmin NisfLailEnd = new _hourmin();
public _hourmin Fajr = new _hourmin();
public _hourmin SihoriMin = new _hourmin();
public _hourmin SihoriTwl = new _hourmin();
public _hourmin SihoriSTS = new _hourmin();
public void Initialize() {
IsInitialized = true;
Sunrise = new _hourmin();
Noon = new _hourmin();
ZuhrEnd = new _hourmin();
AsrEnd = new _hourmin();
Sunset = new _hourmin();
NisfLail = new _hourmin();
NisfLailEnd = new _hourmin();
Fajr = new _hourmin();
SihoriMin = new _hourmin();
SihoriTwl = new _hourmin();
SihoriSTS = new _hourmin();
}
}
 public anywheresoftware.b4a.keywords.Common __c = null;
public static String _process_globals() throws Exception{
return "";
}
/**
 * Sunrise, sunset and the times derived from them for the given date and place. Fajr, SihoriMin and
 * SihoriTwl are left for _getsihorifajr.
 */
public static _suntimetype  _computesuntimeastro(anywheresoftware.b4a.BA _ba,double _lon,double _lat,double _tz,short _d,short _m,short _y,boolean _show12hr) throws Exception{
_suntimetype _st = new _suntimetype();
_st.Initialize();
int _jdn = datecon._gnum_days(_ba,_d,_m,_y);
double _rise = _eventutc(_ba,_jdn,_lon,_lat,90.833,true);
double _set = _eventutc(_ba,_jdn,_lon,_lat,90.833,false);
double _noon = (_rise+_set)/2;
double _dghari = (_set-_rise)/12;
double _nghari = 120-_dghari;
_st.Sunrise = _tohm(_ba,_rise,_tz,_show12hr);
_st.Sunset = _tohm(_ba,_set,_tz,_show12hr);
_st.Noon = _tohm(_ba,_noon,_tz,_show12hr);
_st.ZuhrEnd = _tohm(_ba,_noon+2*_dghari,_tz,_show12hr);
_st.AsrEnd = _tohm(_ba,_noon+4*_dghari,_tz,_show12hr);
_st.NisfLail = _tohm(_ba,_noon+720,_tz,_show12hr);
_st.NisfLailEnd = _tohm(_ba,_noon+720+_nghari,_tz,_show12hr);
_st.SihoriSTS = _tohm(_ba,_rise-75,_tz,_show12hr);
return _st;
}
// Fills Fajr and SihoriTwl (nautical dawn) and SihoriMin, the earlier of that and 75 min before sunrise.
public static String  _getsihorifajr(anywheresoftware.b4a.BA _ba,int _d,int _m,int _y,double _lon,double _lat,double _tz,boolean _show12hr,_suntimetype _ud) throws Exception{
int _jdn = datecon._gnum_days(_ba,(short) (_d),(short) (_m),(short) (_y));
double _sts = _eventutc(_ba,_jdn,_lon,_lat,90.833,true)-75;
double _twl = _eventutc(_ba,_jdn,_lon,_lat,102,true);
_ud.Fajr = _tohm(_ba,_twl,_tz,_show12hr);
_ud.SihoriTwl = _tohm(_ba,_twl,_tz,_show12hr);
// NaN (no dawn) compares false, so the 75-minute time is taken then
_ud.SihoriMin = _tohm(_ba,(_twl<_sts) ? _twl : _sts,_tz,_show12hr);
return "";
}
/**
 * Minutes after 0h UTC of the day _jdn when the sun's centre reaches _zenith degrees, rising or
 * setting; NaN if it does not happen that day.
 */
private static double  _eventutc(anywheresoftware.b4a.BA _ba,int _jdn,double _lon,double _lat,double _zenith,boolean _rising) throws Exception{
double _t = 720-4*_lon; // first guess: local solar noon
for (int _i = 0;_i<3;_i++) {
double _n = _jdn-0.5+_t/1440-2451545; // days from J2000.0
double _l = 280.460+0.9856474*_n; // mean longitude
double _g = Math.toRadians(357.528+0.9856003*_n); // mean anomaly
double _lam = Math.toRadians(_l+1.915*Math.sin(_g)+0.020*Math.sin(2*_g));
double _eps = Math.toRadians(23.439-0.0000004*_n);
double _ra = Math.toDegrees(Math.atan2(Math.cos(_eps)*Math.sin(_lam),Math.cos(_lam)));
double _decl = Math.asin(Math.sin(_eps)*Math.sin(_lam));
double _eqt = 4*(((_l-_ra)%360+540)%360-180); // equation of time, minutes
double _la = Math.toRadians(_lat);
double _cosh = (Math.cos(Math.toRadians(_zenith))-Math.sin(_la)*Math.sin(_decl))/(Math.cos(_la)*Math.cos(_decl));
if (_cosh<-1 || _cosh>1) {
return Double.NaN;}
double _ha = Math.toDegrees(Math.acos(_cosh));
_t = 720-4*_lon-_eqt+(_rising ? -4*_ha : 4*_ha);
}
return _t;
}
// UTC minutes to local hour and minute, rounded and wrapped to the day; hour -1 for NaN.
private static _hourmin  _tohm(anywheresoftware.b4a.BA _ba,double _utc,double _tz,boolean _show12hr) throws Exception{
_hourmin _hm = new _hourmin();
_hm.Initialize();
if (Double.isNaN(_utc)) {
_hm.hour = -1;
return _hm;}
int _mins = (int) Math.floorMod(Math.round(_utc+_tz*60),1440L);
_hm.hour = _mins/60;
_hm.minute = _mins%60;
if (_show12hr) {
_hm.hour = (_hm.hour+11)%12+1;}
return _hm;
}
}
