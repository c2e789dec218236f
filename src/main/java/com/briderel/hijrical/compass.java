/*
 * Draws a two-layer compass on a panel it adds to an owner panel. initialize loads a back and a
 * fore bitmap from assets and draws both unrotated; changeval redraws them rotated for a new
 * heading. Both bitmaps fill the same rectangle at the panel's origin, and the canvas draws onto
 * the panel, so it must be invalidated after each redraw. initialize must run before changeval,
 * since it sets up the canvas, bitmaps and rectangles.
 */
package com.briderel.hijrical;

import android.graphics.Rect;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class compass extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA once per instance and loads the sub table once per class, sharing it
     * afterwards. It then runs class_globals, which replaces every field; that is why _initialize
     * calls it before loading bitmaps.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "com.briderel.hijrical.compass");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 	   
			   this.getClass().getMethod("_class_globals", compass.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _gpanel = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmfore = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmback = null;
public int _x = 0;
public int _y = 0;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _dback = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _dfore = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _csvmain = null;
public com.briderel.hijrical.main _main = null;
public com.briderel.hijrical.alarmrcvr _alarmrcvr = null;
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
public String  _changeval(float _ccw,float _extra) throws Exception{
float _shouldbe = 0f;
// the dial turns against the heading, the needle by the extra angle on top of it
_shouldbe = 360-_ccw+_extra;
// Wraps the angle back into range. Example: ccw 30 and extra 100 give 430, reduced to 70.
if (_shouldbe>360) { 
_shouldbe = _shouldbe-360;};
// The dial turns opposite to the heading; a heading of 90 draws it rotated by 270.
_csvmain.DrawBitmapRotated(_bmback.getObject(),(Rect) __c.Null,_dback.getObject(),360-_ccw);
_csvmain.DrawBitmapRotated(_bmfore.getObject(),(Rect) __c.Null,_dfore.getObject(),_shouldbe);
_gpanel.Invalidate();
return "";
}
public String  _class_globals() throws Exception{
_gpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_bmfore = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmback = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_x = 0;
_y = 0;
_dback = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_dfore = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_csvmain = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.PanelWrapper _ownerpanel,int _atop,int _aleft,int _width,int _height,String _fore,String _back) throws Exception{
innerInitialize(_ba);
_bmfore.Initialize(__c.File.getDirAssets(),_fore);
_bmback.Initialize(__c.File.getDirAssets(),_back);
_gpanel.Initialize(ba,"");
_ownerpanel.AddView((android.view.View)(_gpanel.getObject()),_aleft,_atop,_width,_height);
_x = 0;
_y = 0;
// With x and y at 0, both rectangles cover the whole new panel, width by height.
_dback.Initialize(_x,_y,_x+_width,_y+_height);
_dfore.Initialize(_x,_y,_x+_width,_y+_height);
_csvmain.Initialize((android.view.View)(_gpanel.getObject()));
_csvmain.DrawBitmap(_bmback.getObject(),(Rect) __c.Null,_dback.getObject());
_csvmain.DrawBitmap(_bmfore.getObject(),(Rect) __c.Null,_dfore.getObject());
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
