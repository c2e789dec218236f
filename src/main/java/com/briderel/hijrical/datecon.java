package com.briderel.hijrical;

@SuppressWarnings("all")
public class datecon {
	private static datecon mostCurrent = new datecon();

 public static Object getObject() {
		   throw new RuntimeException("Code module does not support this method.");
}
 public anywheresoftware.b4a.keywords.Common __c = null;
public static String _process_globals() throws Exception{
return "";
}
// Julian Day Number of a Gregorian date; 1 Jan 2000 gives 2451545.
public static int  _gnum_days(anywheresoftware.b4a.BA _ba,short _d,short _m,short _y) throws Exception{
int _a = (14-_m)/12;
int _yy = _y+4800-_a;
int _mm = _m+12*_a-3;
return _d+(153*_mm+2)/5+365*_yy+_yy/4-_yy/100+_yy/400-32045;
}
// 1 = Sunday .. 7 = Saturday.
public static int  _day_of_week(anywheresoftware.b4a.BA _ba,int _n) throws Exception{
return Math.floorMod(_n+1,7)+1;
}
// Day of the year, 1..366.
public static int  _gday_of_year(anywheresoftware.b4a.BA _ba,short _d,short _m,short _y) throws Exception{
return _gnum_days(_ba,_d,_m,_y)-_gnum_days(_ba,(short) (1),(short) (1),_y)+1;
}
// Tabular Hijri date {day, month, year} of a Julian Day Number.
public static short[]  _days_to_hdate(anywheresoftware.b4a.BA _ba,int _n) throws Exception{
int _days = _n-1948439; // 0 = 1 Moharram 1 AH
int _cyc = Math.floorDiv(_days,10631); // 30 years = 10631 days
int _r = _days-_cyc*10631;
int _y = 1;
while (_r>=354+_hleap(_ba,_y)) {
_r = _r-(354+_hleap(_ba,_y));
_y = _y+1;
}
int _lp = _hleap(_ba,_y);
int _m = 1;
while (_r>=_hmonthlen(_ba,_m,_lp)) {
_r = _r-_hmonthlen(_ba,_m,_lp);
_m = _m+1;
}
return new short[]{(short) (_r+1),(short) (_m),(short) (_cyc*30+_y)};
}
// 1 for a leap year of the cycle (2, 5, 8, 10, 13, 16, 19, 21, 24, 27, 29), else 0.
private static int  _hleap(anywheresoftware.b4a.BA _ba,int _y) throws Exception{
switch (Math.floorMod(_y,30)) {
case 2: case 5: case 8: case 10: case 13: case 16: case 19: case 21: case 24: case 27: case 29:
return 1;
}
return 0;
}
private static int  _hmonthlen(anywheresoftware.b4a.BA _ba,int _m,int _leap) throws Exception{
if (_m==12) {
return 29+_leap;}
return (_m%2==1) ? 30 : 29;
}
}
