package com.briderel.hijrical;

import anywheresoftware.b4a.BA;

import uk.co.martinpearman.b4a.location.AddressWrapper;

/**
 * The starter module: it runs before the first activity of the process, so an activity opened
 * first (editalarm from the alarm notification) finds the worker ready.
 */
public class starter {
	public static BA processBA;
public anywheresoftware.b4a.keywords.Common __c = null;

public static String  _process_globals() throws Exception{
return "";
}
public static String  _service_create() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(gl._cwrkr._dbinitialized)) {
gl._cwrkr._initialize(processBA);};
return "";
}
// The worker set up here raises its geocoder result on this module.
public static String  _geocoder1_geocodedone(AddressWrapper[] _addresslist,Object _tag) throws Exception{
gl._cwrkr._geocoderdoneworker(_addresslist,_tag);
return "";
}
}
