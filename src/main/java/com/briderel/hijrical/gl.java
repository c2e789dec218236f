/*
 * Holds one static calendar worker that all code in the process shares and that _process_globals
 * creates; the other fields are module references that start null, and nothing shown assigns them.
 */
package com.briderel.hijrical;

@SuppressWarnings("all")
public class gl {
	private static gl mostCurrent = new gl();
	
 public static Object getObject() {
		   // Always throws, so this module cannot be handed out as an object through this method.
		   throw new RuntimeException("Code module does not support this method.");
}
 public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Null until _process_globals runs; each later call replaces it with a fresh worker.
 */
public static hcalworker _cwrkr = null;
// Initializes the process-wide calendar worker.
public static String _process_globals() throws Exception{
_cwrkr = new hcalworker();
return "";
}
public com.briderel.hijrical.main _main = null;
public com.briderel.hijrical.alarmrcvr _alarmrcvr = null;
public com.briderel.hijrical.datecon _datecon = null;
public com.briderel.hijrical.editalarm _editalarm = null;
public com.briderel.hijrical.hcalrcvr _hcalrcvr = null;
public com.briderel.hijrical.qedit _qedit = null;
public com.briderel.hijrical.qibla _qibla = null;
public com.briderel.hijrical.setlocation _setlocation = null;
public com.briderel.hijrical.settings _settings = null;
public com.briderel.hijrical.starter _starter = null;
public com.briderel.hijrical.suntime _suntime = null;
public com.briderel.hijrical.webview _webview = null;
public com.briderel.hijrical.widgetreceiver _widgetreceiver = null;
}
