/*
 * Draws a horizontal bar gauge: a transparent background panel carrying a track line, and a square
 * knob panel shown in one of three pre-drawn circle images, with an optional centered value label.
 * _initialize must run first, because it builds the panels, canvases and knob bitmaps that every
 * other method reads. _setvalue and _returnvalue convert between a value and the knob's left pixel
 * using the shared minimum, maximum and range fields. _redraw_background repaints the track and,
 * when enabled, highlights the part up to the knob. The gauge ends initialization disabled, so
 * callers switch it on with _enable.
 */
package com.briderel.hijrical;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;

import java.lang.reflect.Method;

public class mbhbargauge extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table shared by all instances; only the first instance fills it, and later ones
     * reuse it.
     */
    private static java.util.HashMap<String, Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _mbbackground = null;
public anywheresoftware.b4a.objects.PanelWrapper _mbbtn = null;
public anywheresoftware.b4a.objects.ActivityWrapper _mbactivity = null;
public anywheresoftware.b4a.objects.LabelWrapper _mblabel = null;
public boolean _textvisible = false;
public com.AB.ABExtDrawing.ABExtDrawing.ABPaint _bgpaint = null;
public com.AB.ABExtDrawing.ABExtDrawing _mbline = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs_disabled = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs_normal = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs_pressed = null;
public int _linecolor = 0;
public int _btncolor = 0;
public double _radius = 0;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvsmbbackground = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _arearect = null;
public int _minvalue = 0;
public int _maxvalue = 0;
public int _valrange = 0;
public int _stepvalue = 0;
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
    /**
     * Creates this instance's BA only once, then runs _class_globals, by reflection in shell mode
     * and through raiseEvent2 otherwise. Because _class_globals resets every field, this runs
     * before _initialize assigns anything.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.briderel.hijrical.mbhbargauge");
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) 
			   this.getClass().getMethod("_class_globals", mbhbargauge.class).invoke(this, new Object[] {null});
        else
            this.ba.raiseEvent2(null, true, "class_globals", false);
    }
    /**
     * Replaces every view, paint and canvas with a fresh, uninitialized wrapper and zeroes the
     * numbers; the step value starts at 1.
     */
    public String _class_globals() throws Exception{
_mbbackground = new anywheresoftware.b4a.objects.PanelWrapper();
_mbbtn = new anywheresoftware.b4a.objects.PanelWrapper();
_mbactivity = new anywheresoftware.b4a.objects.ActivityWrapper();
_mblabel = new anywheresoftware.b4a.objects.LabelWrapper();
_textvisible = false;
_bgpaint = new com.AB.ABExtDrawing.ABExtDrawing.ABPaint();
_mbline = new com.AB.ABExtDrawing.ABExtDrawing();
_cvs_disabled = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_cvs_normal = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_cvs_pressed = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_linecolor = 0;
_btncolor = 0;
_radius = 0;
_cvsmbbackground = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_arearect = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_minvalue = 0;
_maxvalue = 0;
_valrange = 0;
_stepvalue = 1;
return "";
}
/**
 * Has an effect only when the label exists, which _initialize ensures only for text-visible
 * gauges; otherwise the call does nothing.
 */
public String  _customizetext(int _color,int _textsize,anywheresoftware.b4a.keywords.constants.TypefaceWrapper _typeface) throws Exception{
if (_textvisible==anywheresoftware.b4a.keywords.Common.True) { 
_mblabel.setTypeface((android.graphics.Typeface)(_typeface.getObject()));
_mblabel.setTextColor(_color);
_mblabel.setTextSize((float) (_textsize));
 };
return "";
}
/**
 * Shows the disabled knob image, repaints the track with no highlight and disables the background
 * panel; the label's visibility is left as it is.
 */
public String  _disable() throws Exception{
_mbbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_cvs_disabled.getBitmap().getObject()));
_redraw_background(anywheresoftware.b4a.keywords.Common.False);
_mbbackground.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Mirror of _disable. It also makes the label visible again when text is shown.
 */
public String  _enable() throws Exception{
_mbbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_cvs_normal.getBitmap().getObject()));
_redraw_background(anywheresoftware.b4a.keywords.Common.True);
_mbbackground.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (_textvisible==anywheresoftware.b4a.keywords.Common.True) { 
_mblabel.setVisible(anywheresoftware.b4a.keywords.Common.True);};
return "";
}
/**
 * The knob is a height-by-height square, so the radius is half the height. For example, height 40
 * gives radius 20, a 40x40 knob and a track from x=20 to width-20 at y=20.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _act,int _left,int _top,int _width,int _height,double _pensize,int _frontcolor,int _btncolor,boolean _txtvisible,int _value,int _minvalue,int _maxvalue) throws Exception{
innerInitialize(_ba);
_mbactivity = _act;
_textvisible = _txtvisible;
this._maxvalue = _maxvalue;
this._minvalue = _minvalue;
_valrange = (int) (_maxvalue-_minvalue);
_linecolor = _frontcolor;
this._btncolor = _btncolor;
_radius = _height/(double)2;
_mbbackground.Initialize(ba,"mbBackground");
_mbbackground.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_mbbackground.setTag((Object)("mbhs"));
// The background's own size, read after it is added, sets the clearing rectangle and the track
// end, so both follow the requested width.
_mbactivity.AddView((android.view.View)(_mbbackground.getObject()),_left,_top,_width,_height);
_arearect.Initialize((int) (0),(int) (0),(int) (_mbbackground.getWidth()),(int) (_mbbackground.getHeight()));
_cvsmbbackground.Initialize((android.view.View)(_mbbackground.getObject()));
_bgpaint.Initialize();
_bgpaint.SetAntiAlias(anywheresoftware.b4a.keywords.Common.True);
_bgpaint.SetStyle((int) (2));
_bgpaint.SetStrokeWidth((float) (_pensize));
// The track is drawn partly transparent (145 of 255); _redraw_background restores this same alpha
// after the highlight.
_bgpaint.SetAlpha((int) (145));
_bgpaint.SetColor(_linecolor);
// track line across the background, inset by the knob radius
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_radius),(float) (_mbbackground.getWidth()-_radius),(float) (_radius),_bgpaint);
_mbbtn.Initialize(ba,"mbBtn");
_mbbtn.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// The knob starts at left 0 inside the background; _setvalue later moves it only horizontally.
_mbbackground.AddView((android.view.View)(_mbbtn.getObject()),(int) (0),(int) (0),_height,_height);
com.AB.ABExtDrawing.ABExtDrawing _mb = new com.AB.ABExtDrawing.ABExtDrawing();
com.AB.ABExtDrawing.ABExtDrawing.ABPaint _p = new com.AB.ABExtDrawing.ABExtDrawing.ABPaint();
_p.Initialize();
_p.SetAntiAlias(anywheresoftware.b4a.keywords.Common.True);
// disabled knob image
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmpdis = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// Disabled image: a translucent grey full circle. When the text is hidden, a solid dot of the knob
// color with radius height/9 is added.
_bmpdis.InitializeMutable(_height,_height);
_cvs_disabled.Initialize2(_bmpdis.getObject());
_p.SetStyle((int) (0));
_p.SetColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0x88),(int) (0x88),(int) (0x88)));
_p.SetAlpha((int) (0x4D));
_mb.drawCircle(_cvs_disabled,(float) (_radius),(float) (_radius),(float) (_radius),_p);
if (_txtvisible==anywheresoftware.b4a.keywords.Common.False) { 
_p.SetColor(_btncolor);
_p.SetAlpha((int) (0xFF));
_mb.drawCircle(_cvs_disabled,(float) (_radius),(float) (_radius),(float) (_height/(double)9),_p);
 };
// pressed knob image
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmpp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmpp.InitializeMutable(_height,_height);
_cvs_pressed.Initialize2(_bmpp.getObject());
_p.SetStyle((int) (0));
_p.SetColor(_btncolor);
_p.SetAlpha((int) (0x9A));
_mb.drawCircle(_cvs_pressed,(float) (_radius),(float) (_radius),(float) (_radius),_p);
_p.SetStyle((int) (2));
// The ring is inset by its 2dip stroke width so that it stays inside the bitmap edge.
_p.SetStrokeWidth(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)));
_mb.drawCircle(_cvs_pressed,(float) (_radius),(float) (_radius),(float) (_radius-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2))),_p);
if (_txtvisible==anywheresoftware.b4a.keywords.Common.False) { 
_p.SetAlpha((int) (0xFF));
_p.SetStyle((int) (0));
_mb.drawCircle(_cvs_pressed,(float) (_radius),(float) (_radius),(float) (_height/(double)6),_p);
 };
// normal knob image, drawn directly on the button
_cvs_normal.Initialize((android.view.View)(_mbbtn.getObject()));
_p.SetStyle((int) (0));
_p.SetColor(_btncolor);
_p.SetAlpha((int) (0x9A));
_mb.drawCircle(_cvs_normal,(float) (_radius),(float) (_radius),(float) (_radius),_p);
if (_txtvisible==anywheresoftware.b4a.keywords.Common.False) { 
_p.SetAlpha((int) (0xFF));
_mb.drawCircle(_cvs_normal,(float) (_radius),(float) (_radius),(float) (_height/(double)6),_p);
 };
// Invalidates the activity so the newly drawn background and knob are repainted.
_mbactivity.Invalidate();
if (_textvisible==anywheresoftware.b4a.keywords.Common.True) { 
// The label fills the knob, so the text is centered on it. Its first text is _returnvalue at left
// 0, which is the minimum value.
_mblabel.Initialize(ba,"");
_mbbtn.AddView((android.view.View)(_mblabel.getObject()),(int) (0),(int) (0),_mbbtn.getWidth(),_mbbtn.getHeight());
_mblabel.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
_customizetext(anywheresoftware.b4a.keywords.Common.Colors.White,(int) (14),(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.DEFAULT));
_mblabel.setText(BA.ObjectToCharSequence(_returnvalue()));
 };
// Passing False puts the disabled image on the knob, and _disable then leaves the whole gauge
// disabled until _enable is called.
_setvalue(_value,anywheresoftware.b4a.keywords.Common.False);
_disable();
return "";
}
public String  _redraw_background(boolean _enable) throws Exception{
// Fills the whole area with transparent color before the track is redrawn, so the old highlight
// does not remain.
_cvsmbbackground.DrawRect((android.graphics.Rect)(_arearect.getObject()),anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.True,(float) (0));
_mbbackground.Invalidate();
_bgpaint.SetColor(_linecolor);
_bgpaint.SetAlpha((int) (145));
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_radius),(float) (_mbbackground.getWidth()-_radius),(float) (_radius),_bgpaint);
// With text visible, the highlight stops at the knob's left edge and is skipped while left is at
// most the radius. Without text it reaches the knob center. For example, with left 100 and radius
// 20 these give 20 to 100 and 20 to 120.
if (_enable==anywheresoftware.b4a.keywords.Common.True) { 
// highlight the part of the track left of the knob
_bgpaint.SetColor(_btncolor);
_bgpaint.SetAlpha((int) (0xFF));
if (_textvisible==anywheresoftware.b4a.keywords.Common.True) { 
if (_mbbtn.getLeft()>_radius) { 
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_radius),_mbbtn.getLeft(),(float) (_radius),_bgpaint);
 };
 }else {
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_radius),(float) (_mbbtn.getLeft()+_radius),(float) (_radius),_bgpaint);
 };
 };
return "";
}
/**
 * The pixels per unit are (background width minus knob width) divided by the range. For example,
 * with width 240, knob 40, min 0 and max 100 that is 2, so a left of 100 returns 50.
 */
public int  _returnvalue() throws Exception{
// knob position in pixels converted back to a value
return (int) (_minvalue+anywheresoftware.b4a.keywords.Common.Round(_mbbtn.getLeft()/(double)((_mbbackground.getWidth()-_mbbtn.getWidth())/(double)_valrange)));
}
/**
 * This is the inverse of _returnvalue: with the same numbers, value 50 gives left round(50*2) =
 * 100. Values are not clamped, so one below the minimum gives a negative left.
 */
public String  _setvalue(int _value,boolean _enable) throws Exception{
// value converted to a knob position in pixels
_mbbtn.setLeft((int) (anywheresoftware.b4a.keywords.Common.Round((_value-_minvalue)*(double)((_mbbackground.getWidth()-_mbbtn.getWidth())/(double)_valrange))));
// The flag only picks the knob image; whether the track gets its highlight follows the background
// panel's enabled state instead.
if (_enable==anywheresoftware.b4a.keywords.Common.True) { 
_mbbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_cvs_normal.getBitmap().getObject()));
 }else {
_mbbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_cvs_disabled.getBitmap().getObject()));
 };
_redraw_background(_mbbackground.getEnabled());
if (_textvisible==anywheresoftware.b4a.keywords.Common.True) { 
// The label shows the value passed in, not the value read back from the rounded knob position.
_mblabel.setText(BA.ObjectToCharSequence(_value));
 };
return "";
}
/**
 * Stores the sender in BA's holder and always answers SubNotFound, so this class handles no sub by
 * name here.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
