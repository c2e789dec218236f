/*
 * Draws a vertical slider. A transparent background panel holds a stroked track line, and a square
 * knob panel, width by width pixels, moves along it. _initialize must be called first: it builds
 * the views, draws the track and two knob images (a grey disabled one and a coloured normal one),
 * optionally adds a value label, places the knob and leaves the gauge disabled. _setvalue maps a
 * value linearly to the knob's top and _returnvalue maps the top back to a value, both through the
 * travel height divided by _valrange. Both redraw paths go through _redraw_background, which
 * repaints the track and, when enabled, highlights it up to the knob. callSub only records the
 * sender and reports no sub found.
 */
package com.briderel.hijrical;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;

import java.lang.reflect.Method;

/**
 * The vertical twin of mbhbargauge: a track with a knob that moves up and down; with largerUp the
 * larger values sit higher.
 */
public class mbvbargauge extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so all instances share one sub table, filled by the first instance initialized.
     */
    private static java.util.HashMap<String, Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.PanelWrapper _mbbackground = null;
public anywheresoftware.b4a.objects.PanelWrapper _mbbtn = null;
public anywheresoftware.b4a.objects.ActivityWrapper _mbactivity = null;
public anywheresoftware.b4a.objects.LabelWrapper _mblabel = null;
/**
 * When true, the knob carries a label showing the value and no inner dot is drawn on either knob
 * image.
 */
public boolean _textvisible = false;
public com.AB.ABExtDrawing.ABExtDrawing.ABPaint _bgpaint = null;
public com.AB.ABExtDrawing.ABExtDrawing _mbline = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs_disabled = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvs_normal = null;
public int _linecolor = 0;
public int _btncolor = 0;
/**
 * Half the width: the knob radius and also the x of the track, which starts and ends one radius
 * from each panel edge.
 */
public double _radius = 0;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvsmbbackground = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _arearect = null;
public int _minvalue = 0;
public int _maxvalue = 0;
/**
 * Divisor of both value-to-pixel conversions; it comes from the bounds passed to _initialize.
 */
public int _valrange = 0;
public int _stepvalue = 0;
public boolean _largerup = false;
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
     * Builds this instance's BA only on its first call, then resets all fields through
     * class_globals.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "com.briderel.hijrical.mbvbargauge");
            // The sub table is static, so it is loaded once and shared by all instances of this
            // class.
            if (htSubs == null) {
                this.ba.loadHtSubs(this.getClass());
                htSubs = this.ba.htSubs;
            }
            
        }
        // In shell mode class_globals is called by reflection; otherwise it runs through the BA
        // event.
        if (BA.isShellModeRuntimeCheck(this.ba)) 
			   this.getClass().getMethod("_class_globals", mbvbargauge.class).invoke(this, new Object[] {null});
        else
            this.ba.raiseEvent2(null, true, "class_globals", false);
    }
    /**
     * Resets every field, so _initialize must set its own fields after innerInitialize, as it
     * does.
     */
    public String  _class_globals() throws Exception{
_mbbackground = new anywheresoftware.b4a.objects.PanelWrapper();
_mbbtn = new anywheresoftware.b4a.objects.PanelWrapper();
_mbactivity = new anywheresoftware.b4a.objects.ActivityWrapper();
_mblabel = new anywheresoftware.b4a.objects.LabelWrapper();
_textvisible = false;
_bgpaint = new com.AB.ABExtDrawing.ABExtDrawing.ABPaint();
_mbline = new com.AB.ABExtDrawing.ABExtDrawing();
_cvs_disabled = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_cvs_normal = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_linecolor = 0;
_btncolor = 0;
_radius = 0;
_cvsmbbackground = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
_arearect = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
_minvalue = 0;
_maxvalue = 0;
_valrange = 0;
_stepvalue = 1;
_largerup = false;
return "";
}
/**
 * Acts only when text is visible, because _mblabel is initialized only in that case.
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
 * Besides showing the grey knob, this disables the background panel; _setvalue reads that state,
 * so later calls draw no highlight until the panel is enabled again.
 */
public String  _disable() throws Exception{
_mbbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_cvs_disabled.getBitmap().getObject()));
_redraw_background(anywheresoftware.b4a.keywords.Common.False);
_mbbackground.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Order matters: the area rectangle, the track and the label size read view sizes right after
 * AddView. Example: width 40 gives radius 20, a 40x40 knob, a track from y 20 to height minus 20,
 * and inner dots of radius 40/9 ≈ 4.4 (disabled) and 40/6 ≈ 6.7 (normal).
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _act,int _left,int _top,int _width,int _height,double _pensize,int _frontcolor,int _btncolor,boolean _txtvisible,int _value,int _minvalue,int _maxvalue,boolean _largerup) throws Exception{
innerInitialize(_ba);
_mbactivity = _act;
_textvisible = _txtvisible;
this._maxvalue = _maxvalue;
this._minvalue = _minvalue;
this._largerup = _largerup;
// Example: bounds 0 and 80 give a range of 80.
_valrange = (int) (_maxvalue-_minvalue);
_linecolor = _frontcolor;
this._btncolor = _btncolor;
// The knob is a square of width by width pixels, so half the width is both the knob radius and
// the track's horizontal center.
_radius = _width/(double)2;
_mbbackground.Initialize(ba,"mbBackground");
_mbbackground.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_mbbackground.setTag((Object)("mbvs"));
_mbactivity.AddView((android.view.View)(_mbbackground.getObject()),_left,_top,_width,_height);
_arearect.Initialize((int) (0),(int) (0),(int) (_mbbackground.getWidth()),(int) (_mbbackground.getHeight()));
_cvsmbbackground.Initialize((android.view.View)(_mbbackground.getObject()));
_bgpaint.Initialize();
_bgpaint.SetAntiAlias(anywheresoftware.b4a.keywords.Common.True);
_bgpaint.SetStyle((int) (2));
_bgpaint.SetStrokeWidth((float) (_pensize));
_bgpaint.SetAlpha((int) (145));
_bgpaint.SetColor(_linecolor);
// track line down the background, inset by the knob radius
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_radius),(float) (_radius),(float) (_mbbackground.getHeight()-_radius),_bgpaint);
_mbbtn.Initialize(ba,"mbBtn");
_mbbtn.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// The knob starts at the top of the background and only its top changes afterwards.
_mbbackground.AddView((android.view.View)(_mbbtn.getObject()),(int) (0),(int) (0),_width,_width);
com.AB.ABExtDrawing.ABExtDrawing _mb = new com.AB.ABExtDrawing.ABExtDrawing();
com.AB.ABExtDrawing.ABExtDrawing.ABPaint _p = new com.AB.ABExtDrawing.ABExtDrawing.ABPaint();
_p.Initialize();
_p.SetAntiAlias(anywheresoftware.b4a.keywords.Common.True);
// disabled knob image
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmpdis = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// A mutable bitmap of the knob's size backs the disabled image, so _disable and _setvalue can
// reuse it.
_bmpdis.InitializeMutable(_width,_width);
_cvs_disabled.Initialize2(_bmpdis.getObject());
_p.SetStyle((int) (0));
_p.SetColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (0x88),(int) (0x88),(int) (0x88)));
_p.SetAlpha((int) (0x4D));
_mb.drawCircle(_cvs_disabled,(float) (_radius),(float) (_radius),(float) (_radius),_p);
// Without a label the disabled knob gets a small solid dot in the button colour.
if (_txtvisible==anywheresoftware.b4a.keywords.Common.False) { 
_p.SetColor(_btncolor);
_p.SetAlpha((int) (0xFF));
_mb.drawCircle(_cvs_disabled,(float) (_radius),(float) (_radius),(float) (_width/(double)9),_p);
 };
// normal knob image, drawn directly on the button
_cvs_normal.Initialize((android.view.View)(_mbbtn.getObject()));
_p.SetStyle((int) (0));
_p.SetColor(_btncolor);
_p.SetAlpha((int) (0x9A));
_mb.drawCircle(_cvs_normal,(float) (_radius),(float) (_radius),(float) (_radius),_p);
if (_txtvisible==anywheresoftware.b4a.keywords.Common.False) { 
_p.SetAlpha((int) (0xFF));
_mb.drawCircle(_cvs_normal,(float) (_radius),(float) (_radius),(float) (_width/(double)6),_p);
 };
_mbactivity.Invalidate();
if (_textvisible==anywheresoftware.b4a.keywords.Common.True) { 
_mblabel.Initialize(ba,"");
// The label fills the knob, whose size is read after it was added.
_mbbtn.AddView((android.view.View)(_mblabel.getObject()),(int) (0),(int) (0),_mbbtn.getWidth(),_mbbtn.getHeight());
_mblabel.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
_customizetext(anywheresoftware.b4a.keywords.Common.Colors.White,(int) (14),(TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(), TypefaceWrapper.DEFAULT));
_mblabel.setText(BA.ObjectToCharSequence(_returnvalue()));
 };
// Places the knob at the start value with the disabled image; _disable then also greys the track.
_setvalue(_value,anywheresoftware.b4a.keywords.Common.False);
_disable();
return "";
}
public String  _redraw_background(boolean _enable) throws Exception{
// Fills the whole background with Transparent before the base track line is drawn again.
_cvsmbbackground.DrawRect((android.graphics.Rect)(_arearect.getObject()),anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.True,(float) (0));
_mbbackground.Invalidate();
_bgpaint.SetColor(_linecolor);
_bgpaint.SetAlpha((int) (145));
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_radius),(float) (_radius),(float) (_mbbackground.getHeight()-_radius),_bgpaint);
// The highlight uses the enabled flag passed in; with false only the faint base track remains.
if (_enable==anywheresoftware.b4a.keywords.Common.True) { 
// highlight the part of the track between the minimum end and the knob
_bgpaint.SetColor(_btncolor);
_bgpaint.SetAlpha((int) (0xFF));
if (_largerup) { 
// Larger-up: the minimum end is at the bottom. Example: height 200, width 40 (radius 20), knob top
// 100: the gap below the knob is 200 - 100 - 40 = 60 > 20, so the line runs from y 180 up to 140
// with a label, or to the knob centre at 120 without one.
if (_textvisible==anywheresoftware.b4a.keywords.Common.False || _mbbackground.getHeight()-_mbbtn.getTop()-_mbbtn.getHeight()>_radius) { 
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_mbbackground.getHeight()-_radius),(float) (_radius),(float) (_mbbtn.getTop()+(_textvisible ? _mbbtn.getHeight() : _radius)),_bgpaint);
 };
 }else {
// Smaller-up: the highlight runs from y = radius down to the knob top with a label, or to its
// centre without one; with a label it is drawn only once the knob top is lower than one radius.
if (_textvisible==anywheresoftware.b4a.keywords.Common.False || _mbbtn.getTop()>_radius) { 
_mbline.drawLine(_cvsmbbackground,(float) (_radius),(float) (_radius),(float) (_radius),(float) (_mbbtn.getTop()+(_textvisible ? 0 : _radius)),_bgpaint);
 };
 };
 };
return "";
}
/**
 * Travel is background height minus knob height, and pixels per unit is travel over _valrange.
 * Example: height 200, knob 40, range 0..80 gives 160 / 80 = 2 px per unit; with largerUp a top of
 * 100 becomes 160 - 100 = 60 px from the bottom, so the value is 0 + round(60 / 2) = 30.
 */
public int  _returnvalue() throws Exception{
int _pos = 0;
// knob position in pixels, counted from the minimum end, converted back to a value
_pos = _mbbtn.getTop();
if (_largerup) { 
_pos = (int) (_mbbackground.getHeight()-_mbbtn.getHeight()-_pos);};
return (int) (_minvalue+anywheresoftware.b4a.keywords.Common.Round(_pos/(double)((_mbbackground.getHeight()-_mbbtn.getHeight())/(double)_valrange)));
}
/**
 * Inverse of _returnvalue: value 30 with the figures above gives round(30 × 2) = 60 px, and with
 * largerUp a top of 160 - 60 = 100. The value is not clamped, so one outside the bounds places the
 * knob past the track ends.
 */
public String  _setvalue(int _value,boolean _enable) throws Exception{
int _pos = 0;
// value converted to a knob position in pixels from the minimum end
_pos = (int) (anywheresoftware.b4a.keywords.Common.Round((_value-_minvalue)*(double)((_mbbackground.getHeight()-_mbbtn.getHeight())/(double)_valrange)));
if (_largerup) { 
_pos = (int) (_mbbackground.getHeight()-_mbbtn.getHeight()-_pos);};
_mbbtn.setTop(_pos);
if (_enable==anywheresoftware.b4a.keywords.Common.True) { 
_mbbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_cvs_normal.getBitmap().getObject()));
 }else {
_mbbtn.SetBackgroundImageNew((android.graphics.Bitmap)(_cvs_disabled.getBitmap().getObject()));
 };
// The highlight follows the panel's enabled state, not _enable, so after _disable it stays off.
_redraw_background(_mbbackground.getEnabled());
if (_textvisible==anywheresoftware.b4a.keywords.Common.True) { 
// The label shows the value as passed, not one re-read from the knob position.
_mblabel.setText(BA.ObjectToCharSequence(_value));
 };
return "";
}
/**
 * Sets the sender for the call and always returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
