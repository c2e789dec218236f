/*
 * Keeps a set of date, prayer-time and event fields fresh, posts them as a notification and
 * reschedules itself at fixed intervals. onReceive builds the shared BA once and raises
 * receiver_receive. That runs ResumableSub_Receiver_Receive, a state machine that holds a partial
 * wake lock while it works. After a BOOT_COMPLETED broadcast it only schedules another run 30
 * seconds later. Otherwise it opens the database if needed, waits 500 ms, refreshes the
 * notification and alarm table, schedules the next run 7 minutes later, then copies the results
 * into widgetreceiver's static fields and starts that receiver. All state lives in static fields,
 * and _hasdatechanged must fill the date fields before they are read.
 */
package com.briderel.hijrical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ReceiverHelper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

public class hcalrcvr extends BroadcastReceiver {
    /**
     * Set to the receiving instance at the start of every onReceive, so it always points at the
     * latest broadcast's receiver.
     */
    static hcalrcvr mostCurrent;
    /**
     * Created lazily by the first onReceive and reused afterwards; every static method here passes
     * it on, so they expect a receive to have happened in this process first.
     */
    public static BA processBA;
    private ReceiverHelper _receiver;
    /**
     * One labelled time of day for _getnextnamaztime; Minutes counts minutes since midnight on a
     * 24-hour clock and is the sort key, while Name carries the display text.
     */
    public static class _typenamaztime {
        public boolean IsInitialized;
        public String Name;
        public int Minutes;

        public void Initialize() {
            IsInitialized = true;
            Name = "";
            Minutes = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Today's converted date from datecon._days_to_hdate (_hdd/_hmm/_hyy) and today's DateTime
     * day, month and year (_gdd/_gmm/_gyy); the "2" fields hold the same for tomorrow. They start
     * at 0, and since a day of month is never 0, the first _hasdatechanged call always recomputes.
     */
    public static int _hmm = 0;
    public static int _hdd = 0;
    public static int _hyy = 0;
    public static int _gdd = 0;
    public static int _gmm = 0;
    public static int _gyy = 0;
    public static int _hmm2 = 0;
    public static int _hdd2 = 0;
    public static int _hyy2 = 0;
    public static int _gdd2 = 0;
    public static int _gmm2 = 0;
    public static int _gyy2 = 0;
    /**
     * Assigned in _process_globals and passed only to the one-time _nb._initialize call in
     * _updatetodaysnotification.
     */
    public static String _chid = "";
    public static String _chnm = "";
    /**
     * Counts returned by _geteventsforday for today and tomorrow; they may exceed _ievmax, so the
     * display loops cap what they read.
     */
    public static int _nevents = 0;
    public static int _nevents2 = 0;
    public static String _snamaztimes = "";
    /**
     * Capacity of both event arrays; _process_globals sets it to 5 before allocating them, so
     * changing it after allocation would make the loop bound and the arrays disagree.
     */
    public static int _ievmax = 0;
    public static String[] _stodaysevents;
    public static String[] _stomorrowsevents;

    /**
     * Wake state that the resumable sub locks in state 9 and releases in state 24 or 37.
     */
    public static Phone.PhoneWakeState _ph;
    public Common __c = null;
    public main _main = null;
    public alarmrcvr _alarmrcvr = null;
    public datecon _datecon = null;
    public editalarm _editalarm = null;
    public gl _gl = null;
    public qedit _qedit = null;
    public qibla _qibla = null;
    public setlocation _setlocation = null;
    public settings _settings = null;
    public starter _starter = null;
    public suntime _suntime = null;
    public webview _webview = null;
    public widgetreceiver _widgetreceiver = null;

    /**
     * Static, so it is true only for the first broadcast this process handles; onReceive clears it
     * after raising the event.
     */
    private static boolean firstTime = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        mostCurrent = this;
        // The BA, process globals and event subs are set up only once per process; later
        // broadcasts reuse them.
        if (processBA == null) {
            processBA = new BA(context, null, null, BA.SharedProcessBA.ModuleType.RECEIVER, "com.briderel.hijrical.hcalrcvr");
            if (BA.isShellModeRuntimeCheck(processBA)) processBA.raiseEvent2(null, true, "SHELL", false);

            try {
                // Runs main.initializeProcessGlobals by reflection; any failure is rethrown so the
                // receiver stops instead of running with globals that are not set.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
        }
        // A fresh helper for each broadcast, tied to this instance.
        _receiver = new ReceiverHelper(this);
        if (BA.isShellModeRuntimeCheck(processBA)) processBA.raiseEvent2(null, true, "CREATE", true, "com.briderel.hijrical.hcalrcvr", processBA, _receiver, anywheresoftware.b4a.keywords.Common.Density);

        processBA.setActivityPaused(false);
        BA.LogInfo("*** Receiver (" + "hcalrcvr" + ") Receive " + (firstTime ? "(first time)" : "") + " ***");
        IntentWrapper iw = new IntentWrapper();
        iw.setObject(intent);
        // Dispatches by name to _receiver_receive, passing the first-time flag and the wrapped
        // intent.
        processBA.raiseEvent(null, "receiver_receive", firstTime, iw);
        firstTime = false;
    }

    public static Class<?> getObject() {
        return hcalrcvr.class;
    }

    /**
     * On API 31 (S) and above it asks AlarmManager.canScheduleExactAlarms; below that it returns
     * false, so callers take the StartReceiverAt branch.
     */
    public static boolean _checkscheduleexactpermission() throws Exception {
        if (Phone.getSdkVersion() >= Build.VERSION_CODES.S) {
            // Common.Null as the argument array makes this a call with no arguments.
            return BA.ObjectToBoolean(_getalarmmanager().RunMethod("canScheduleExactAlarms", (Object[]) (Common.Null)));
        }
        return false;
    }

    /**
     * Hands the geocoder result and tag straight to gl._cwrkr._geocoderdoneworker; the empty
     * return matches the other subs.
     */
    public static String _geocoder1_geocodedone(uk.co.martinpearman.b4a.location.AddressWrapper[] _address,
            Object _tag) throws Exception {
        gl._cwrkr._geocoderdoneworker(_address, _tag);
        return "";
    }

    /**
     * Fetches the system service named "alarm" (Context.ALARM_SERVICE) through a context-bound
     * JavaObject and rewraps the result, so callers can RunMethod on the AlarmManager itself.
     */
    public static JavaObject _getalarmmanager() throws Exception {
        JavaObject _servicejo = new JavaObject();
        _servicejo.InitializeContext(processBA);
        // wrap the raw AlarmManager returned by getSystemService
        _servicejo = AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                _servicejo.RunMethod("getSystemService", new Object[] { "alarm" }));
        return _servicejo;
    }

    /**
     * Builds a list of the current time plus ten fixed times from gl._cwrkr._udst, sorts it by
     * minutes and returns the label of the entry that follows the current time, wrapping to the
     * earliest entry after the last one.
     */
    public static String _getnextnamaztime() throws Exception {
        List _lst = null;
        // Slot 0 is the current time and slots 1 to 10 are the times from gl._cwrkr._udst, so the
        // loop below fills indices 0 through 10.
        _typenamaztime[] _nt = new _typenamaztime[11];
        int _i = 0;
        {
            final int step9 = 1;
            final int limit9 = 10;
            _i = 0;
            for (; (step9 > 0 && _i <= limit9) || (step9 < 0 && _i >= limit9); _i = 0 + _i + step9) {
                _nt[_i] = new _typenamaztime();
            }
        }
        ;
        int _ct = 0;
        try {
            _lst = new List();
            _lst.Initialize();
            long _now = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
            _nt[0].Name = "Current Time";
            // Minutes since midnight, e.g. 14:10 gives 14*60+10 = 850.
            _nt[0].Minutes = (anywheresoftware.b4a.keywords.Common.DateTime.GetHour(_now) * 60)
                    + anywheresoftware.b4a.keywords.Common.DateTime.GetMinute(_now);
            _lst.Add(_nt[0]);
            // _ct is only the displayed hour. In 12-hour mode 13 becomes 1 and 0 becomes 12, while
            // 12 stays 12 because neither test matches.
            _ct = gl._cwrkr._udst.SihoriSTS.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[1].Name = "Sihori End (75 min) "
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.SihoriSTS.minute, 2, 0);
            // The raw 24-hour hour is used here, so sorting is right in either display mode, e.g.
            // 13:05 sorts as 785 although its label shows 01:05.
            _nt[1].Minutes = (gl._cwrkr._udst.SihoriSTS.hour * 60)
                    + gl._cwrkr._udst.SihoriSTS.minute;
            _lst.Add(_nt[1]);
            _ct = gl._cwrkr._udst.SihoriTwl.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[2].Name = "Sihori End (Naut Twl) "
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.SihoriTwl.minute, 2, 0);
            _nt[2].Minutes = (gl._cwrkr._udst.SihoriTwl.hour * 60)
                    + gl._cwrkr._udst.SihoriTwl.minute;
            _lst.Add(_nt[2]);
            _ct = gl._cwrkr._udst.Fajr.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[3].Name = "Fajar " + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.Fajr.minute, 2, 0);
            _nt[3].Minutes = (gl._cwrkr._udst.Fajr.hour * 60) + gl._cwrkr._udst.Fajr.minute;
            _lst.Add(_nt[3]);
            _ct = gl._cwrkr._udst.Sunrise.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[4].Name = "Sunrise " + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.Sunrise.minute, 2, 0);
            _nt[4].Minutes = (gl._cwrkr._udst.Sunrise.hour * 60)
                    + gl._cwrkr._udst.Sunrise.minute;
            _lst.Add(_nt[4]);
            _ct = gl._cwrkr._udst.Noon.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[5].Name = "Zohar " + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.Noon.minute, 2, 0);
            _nt[5].Minutes = (gl._cwrkr._udst.Noon.hour * 60)
                    + gl._cwrkr._udst.Noon.minute;
            _lst.Add(_nt[5]);
            _ct = gl._cwrkr._udst.ZuhrEnd.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[6].Name = "Zohar End " + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.ZuhrEnd.minute, 2, 0);
            _nt[6].Minutes = (gl._cwrkr._udst.ZuhrEnd.hour * 60)
                    + gl._cwrkr._udst.ZuhrEnd.minute;
            _lst.Add(_nt[6]);
            _ct = gl._cwrkr._udst.AsrEnd.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[7].Name = "Asr End " + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.AsrEnd.minute, 2, 0);
            _nt[7].Minutes = (gl._cwrkr._udst.AsrEnd.hour * 60) + gl._cwrkr._udst.AsrEnd.minute;
            _lst.Add(_nt[7]);
            _ct = gl._cwrkr._udst.Sunset.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[8].Name = "Sunset " + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.Sunset.minute, 2, 0);
            _nt[8].Minutes = (gl._cwrkr._udst.Sunset.hour * 60)
                    + gl._cwrkr._udst.Sunset.minute;
            _lst.Add(_nt[8]);
            _ct = gl._cwrkr._udst.NisfLail.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[9].Name = "Nisful Lail " + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.NisfLail.minute, 2, 0);
            _nt[9].Minutes = (gl._cwrkr._udst.NisfLail.hour * 60)
                    + gl._cwrkr._udst.NisfLail.minute;
            _lst.Add(_nt[9]);
            _ct = gl._cwrkr._udst.NisfLailEnd.hour;
            if (gl._cwrkr._bshow12hr && _ct > 12)
                _ct = _ct - 12;
            if (gl._cwrkr._bshow12hr && _ct == 0)
                _ct = 12;
            _nt[10].Name = "Nisful Lail End "
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(_ct, 2, 0) + ":"
                    + anywheresoftware.b4a.keywords.Common.NumberFormat(gl._cwrkr._udst.NisfLailEnd.minute, 2, 0);
            _nt[10].Minutes = (gl._cwrkr._udst.NisfLailEnd.hour * 60)
                    + gl._cwrkr._udst.NisfLailEnd.minute;
            _lst.Add(_nt[10]);
            // Sorts ascending by Minutes, which places the current-time entry among the others.
            _lst.SortType("Minutes", true);
            {
                final int step52 = 1;
                final int limit52 = _lst.getSize() - 1;
                _i = 0;
                for (; (step52 > 0 && _i <= limit52) || (step52 < 0 && _i >= limit52); _i = 0 + _i + step52) {
                    // Worked case: at 850 minutes with Zohar End at 900 next in order, that
                    // entry's Name is returned. At 1430, if every other entry is earlier, Current
                    // Time is last and index 0 (the earliest time) is returned.
                    _typenamaztime _l = (_typenamaztime) _lst.Get(_i);
                    if (_l.Name.equals("Current Time")) {
                        // the entry after the current time is the next one; wrap around to the first
                        if (_i < (_lst.getSize() - 1)) {
                            _l = (_typenamaztime) _lst.Get(_i + 1);
                        } else {
                            _l = (_typenamaztime) _lst.Get(0);
                        }
                        return _l.Name;
                    }
                }
            }
            ;
        } catch (Exception e65) {
            processBA.setLastException(e65);
            anywheresoftware.b4a.keywords.Common.LogImpl("03866727",
                    BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)), 0);
        }
        // Reached only after a logged exception, since the Current Time entry is always in the
        // list and ends the loop.
        return "";
    }

    /**
     * Returns true and refreshes both days' fields only when the device's day, month or year
     * differs from the cached _gdd/_gmm/_gyy; otherwise nothing is touched.
     */
    public static boolean _hasdatechanged() throws Exception {
        long _dt = 0L;
        int _nd = 0;
        int _nm = 0;
        int _ny = 0;
        int _n = 0;
        short[] _hijd = null;
        _dt = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
        _nd = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_dt);
        _nm = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_dt);
        _ny = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_dt);
        if (_nd != _gdd || _nm != _gmm || _ny != _gyy) {
            // Converts the date to a day number, then to an array read as day, month, year, and
            // also takes the weekday from that day number.
            _n = datecon._gnum_days(processBA, (short) (_nd), (short) (_nm), (short) (_ny));
            _hijd = datecon._days_to_hdate(processBA, _n);
            gl._cwrkr._iweekday = datecon._day_of_week(processBA, _n);
            _hdd = (int) (_hijd[0]);
            _hmm = (int) (_hijd[1]);
            _hyy = (int) (_hijd[2]);
            gl._cwrkr._whyy = _hyy;
            _gdd = _nd;
            _gmm = _nm;
            _gyy = _ny;
            gl._cwrkr._hdaytoday = _hdd;
            gl._cwrkr._hmonthtoday = _hmm;
            gl._cwrkr._hyeartoday = _hyy;
            gl._cwrkr._gdaytoday = _gdd;
            gl._cwrkr._gmonthtoday = _gmm;
            gl._cwrkr._gyeartoday = _gyy;
            // Month names are looked up with the month number itself as the index into _shmonths
            // and _sgmonths.
            gl._cwrkr._shdate = BA.NumberToString(_hdd) + " " + gl._cwrkr._shmonths[_hmm];
            gl._cwrkr._sgdate = BA.NumberToString(_gdd) + " " + gl._cwrkr._sgmonths[_gmm];
            // DateTime.Add with 0 years, 0 months and 1 day gives tomorrow, so the last day of a
            // month rolls over to day 1 of the next month before conversion.
            _dt = anywheresoftware.b4a.keywords.Common.DateTime.Add(anywheresoftware.b4a.keywords.Common.DateTime.getNow(),
                    0, 0, 1);
            _nd = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_dt);
            _nm = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_dt);
            _ny = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_dt);
            _n = datecon._gnum_days(processBA, (short) (_nd), (short) (_nm), (short) (_ny));
            _hijd = datecon._days_to_hdate(processBA, _n);
            _hdd2 = (int) (_hijd[0]);
            _hmm2 = (int) (_hijd[1]);
            _hyy2 = (int) (_hijd[2]);
            _gdd2 = _nd;
            _gmm2 = _nm;
            _gyy2 = _ny;
            return true;
        }
        return false;
    }

    /**
     * Resets every static field to its starting value; the zero dates force the next
     * _hasdatechanged call to recompute.
     */
    public static String _process_globals() throws Exception {
        _hmm = 0;
        _hdd = 0;
        _hyy = 0;
        _gdd = 0;
        _gmm = 0;
        _gyy = 0;
        _hmm2 = 0;
        _hdd2 = 0;
        _hyy2 = 0;
        _gdd2 = 0;
        _gmm2 = 0;
        _gyy2 = 0;
        _chid = "HcalChannel";
        _chnm = "Hijrical";
        _nevents = 0;
        _nevents2 = 0;
        _snamaztimes = "";
        _ievmax = 5;
        _stodaysevents = new String[_ievmax];
        // Filled with empty strings so the length() checks in _updatetodaysnotification find no
        // null entries in slots _geteventsforday leaves alone.
        java.util.Arrays.fill(_stodaysevents, "");
        _stomorrowsevents = new String[_ievmax];
        java.util.Arrays.fill(_stomorrowsevents, "");
        _ph = new Phone.PhoneWakeState();
        return "";
    }

    /**
     * Starts the resumable sub with no parent; it runs in this call until its first Sleep or
     * return.
     */
    public static void _receiver_receive(boolean _firsttime_, anywheresoftware.b4a.objects.IntentWrapper _startingintent)
            throws Exception {
        new ResumableSub_Receiver_Receive(null, _firsttime_, _startingintent).resume(processBA, null);
    }

    public static class ResumableSub_Receiver_Receive extends BA.ResumableSub {
        public ResumableSub_Receiver_Receive(hcalrcvr parent, boolean _firsttime_,
                anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
            this.parent = parent;
            this._firsttime_ = _firsttime_;
            this._startingintent = _startingintent;
        }

        hcalrcvr parent;
        boolean _firsttime_;
        anywheresoftware.b4a.objects.IntentWrapper _startingintent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each case sets the next state and breaks to loop again. A return either pauses for
            // Sleep or ends the sub.
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            return;

                        case 0:

                            state = 1;

                            break;

                        case 1:

                            // gl._cwrkr._initialize runs only while _dbinitialized is false; an
                            // exception there still propagates because catchState is 0 until state
                            // 7.
                            state = 6;
                            if (!gl._cwrkr._dbinitialized)
                                state = 3;

                            break;

                        case 3:

                            state = 6;

                            gl._cwrkr._initialize(processBA);

                            break;

                        case 6:

                            state = 7;

                            break;

                        case 7:

                            state = 9;
                            // From here on an exception jumps to state 36, which logs it and then
                            // goes on to state 37, where the wake lock is released.
                            catchState = 36;

                            break;

                        case 9:

                            state = 10;
                            catchState = 36;
                            _ph.PartialLock(processBA);

                            break;

                        case 10:

                            state = 15;
                            if (_startingintent.getAction() != null)
                                state = 12;

                            break;

                        case 12:

                            state = 15;
                            anywheresoftware.b4a.keywords.Common.LogImpl("03473414",
                                    "StartingIntent.Action = " + _startingintent.getAction(), 0);

                            break;

                        case 15:

                            state = 16;

                            break;

                        case 16:

                            state = 25;
                            // A boot broadcast takes the short path through states 18 to 24:
                            // schedule the next run, release the lock and stop.
                            if (_startingintent.getAction() != null
                                    && _startingintent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
                                state = 18;

                            break;

                        case 18:

                            state = 19;

                            break;

                        case 19:

                            state = 24;
                            if (_checkscheduleexactpermission())
                                state = 21;
                            else
                                state = 23;

                            break;

                        case 21:

                            state = 24;
                            // 30000 ms puts the run 30 seconds after boot; the exact variant is
                            // used only when _checkscheduleexactpermission allows it, and true
                            // lets the alarm fire while the device sleeps.
                            anywheresoftware.b4a.keywords.Common.StartReceiverAtExact(processBA, hcalrcvr.getObject(),
                                    anywheresoftware.b4a.keywords.Common.DateTime.getNow() + 30000L,
                                    true);

                            break;

                        case 23:

                            state = 24;
                            anywheresoftware.b4a.keywords.Common.StartReceiverAt(processBA, hcalrcvr.getObject(),
                                    anywheresoftware.b4a.keywords.Common.DateTime.getNow() + 30000L,
                                    true);

                            break;

                        case 24:

                            // after boot only the next run is scheduled
                            state = 25;
                            // Returning here ends the sub on the boot path without the widget
                            // update in state 37.
                            _ph.ReleasePartialLock();
                            return;

                        case 25:

                            state = 28;
                            // The database is opened with the gl._cwrkr directory and file only
                            // when it is not already initialized, so repeated runs reuse the open
                            // connection.
                            if (!gl._cwrkr._sql1.IsInitialized())
                                state = 27;

                            break;

                        case 27:

                            state = 28;
                            gl._cwrkr._sql1.Initialize(gl._cwrkr._sdbdir, gl._cwrkr._sdbfile, false);

                            break;

                        case 28:

                            state = 29;
                            // Sleep registers this sub to resume after 500 ms. The state set just
                            // after it overrides 29, so the resumed call runs state 38 and then
                            // continues at 29.
                            anywheresoftware.b4a.keywords.Common.Sleep(processBA, this, 500);
                            this.state = 38;
                            return;

                        case 38:

                            state = 29;
                            // The notification is refreshed before the alarm table; both run under
                            // catchState 36, so an error in either goes to state 36.
                            _updatetodaysnotification();
                            gl._cwrkr._updatealarmtable();

                            break;

                        case 29:

                            state = 34;
                            if (_checkscheduleexactpermission())
                                state = 31;
                            else
                                state = 33;

                            break;

                        case 31:

                            state = 34;
                            // 420000 ms schedules the next run 7 minutes from now, exact or
                            // inexact depending on the permission check.
                            anywheresoftware.b4a.keywords.Common.StartReceiverAtExact(processBA, hcalrcvr.getObject(),
                                    anywheresoftware.b4a.keywords.Common.DateTime.getNow() + 420000L,
                                    true);

                            break;

                        case 33:

                            state = 34;
                            anywheresoftware.b4a.keywords.Common.StartReceiverAt(processBA, hcalrcvr.getObject(),
                                    anywheresoftware.b4a.keywords.Common.DateTime.getNow() + 420000L,
                                    true);

                            break;

                        case 34:

                            state = 37;

                            break;

                        // Catch target: logs the stored exception and clears catchState so that a
                        // failure in the final state is rethrown.
                        case 36:
                            state = 37;
                            catchState = 0;
                            anywheresoftware.b4a.keywords.Common.LogImpl("03473444",
                                    BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)), 0);

                            break;

                        case 37:

                            // Final state: releases the wake lock, copies fields to widgetreceiver
                            // and starts it, in that order, so the widget receiver starts only
                            // after its static fields are filled.
                            state = -1;
                            catchState = 0;
                            _ph.ReleasePartialLock();
                            _updatewidgetdata();
                            anywheresoftware.b4a.keywords.Common.StartReceiver(processBA, widgetreceiver.getObject());

                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // With no catch target the exception leaves resume; otherwise it is recorded
                    // and the loop continues at the catch state.
                    if (catchState == 0)
                        throw e;
                    else {
                        state = catchState;
                        processBA.setLastException(e);
                    }
                }
            }
        }
    }

    /**
     * Builds the title, prayer-time text and today/tomorrow event text, stores them in gl._cwrkr
     * and posts through gl._cwrkr._nb when enabled; any exception is logged and an empty string is
     * returned.
     */
    public static String _updatetodaysnotification() throws Exception {
        int _ct = 0;
        try {
            // Called first so the date fields and the tomorrow fields used below are current.
            _hasdatechanged();
            // _initialize runs only while _nb reports itself uninitialized, so the channel values
            // and icon are applied once.
            if (gl._cwrkr._nb.IsInitialized() == false) {
                gl._cwrkr._nb._initialize(processBA, _chid, _chnm, "LOW")._autocancel(false)
                        ._smallicon(gl._cwrkr._nicon);
            }
            _snamaztimes = gl._cwrkr._getnamaztimes(_gdd, _gmm, _gyy);
            // The device location is appended only when it is both enabled and valid; otherwise
            // _mylocation is used.
            if (gl._cwrkr._busedevloc && gl._cwrkr._bdevlocvalid) {
                _snamaztimes = _snamaztimes + " @ " + gl._cwrkr._sdevlocation;
            } else {
                _snamaztimes = _snamaztimes + " @ " + gl._cwrkr._mylocation;
            }
            gl._cwrkr._brefresh = false;
            gl._cwrkr._snextnamaz = _getnextnamaztime();
            // Fills _stodaysevents up to _ievmax slots and returns a count, which is also passed
            // to _nb._number.
            _nevents = gl._cwrkr._geteventsforday(_hyy, _hmm, _hdd, _gyy, _gmm, _gdd, _stodaysevents,
                    _ievmax);
            gl._cwrkr._nb._number(_nevents);
            gl._cwrkr._nb._ongoing(true);

            final String _ti = gl._cwrkr._shdate + " / " + gl._cwrkr._sgdate + " - "
                    + gl._cwrkr._snextnamaz;
            // The header depends only on the count, so a positive count whose strings are all
            // empty still shows the TODAY header.
            if (_nevents > 0) {
                gl._cwrkr._swevt = "=====  T O D A Y  =====";

            } else {
                gl._cwrkr._swevt = "===== Nothing Today =====";
            }
            {
                final int step19 = 1;
                final int limit19 = _nevents - 1;
                _ct = 0;
                for (; (step19 > 0 && _ct <= limit19) || (step19 < 0 && _ct >= limit19); _ct = 0 + _ct + step19) {
                    // With _nevents = 7 the loop would run indices 0 to 6, but this break stops it
                    // after index 4, so at most _ievmax lines are added.
                    if (_ct > (_ievmax - 1))
                        break;
                    if (_stodaysevents[_ct].length() > 0) {
                        gl._cwrkr._swevt = gl._cwrkr._swevt + "\n" + _stodaysevents[_ct];
                    }
                }
            }
            ;

            // Tomorrow's events use the "2" date fields, which _hasdatechanged refreshes only when
            // the day changes.
            _nevents2 = gl._cwrkr._geteventsforday(_hyy2, _hmm2, _hdd2, _gyy2, _gmm2, _gdd2,
                    _stomorrowsevents, _ievmax);

            if (_nevents2 > 0) {
                gl._cwrkr._swevt = gl._cwrkr._swevt + "\n=====  T O M O R R O W  =====";
            } else {
                gl._cwrkr._swevt = gl._cwrkr._swevt + "\n===== Nothing Tomorrow =====";
            }

            ;
            {
                final int step33 = 1;
                final int limit33 = _nevents2 - 1;
                _ct = 0;
                for (; (step33 > 0 && _ct <= limit33) || (step33 < 0 && _ct >= limit33); _ct = 0 + _ct + step33) {
                    if (_ct > (_ievmax - 1))
                        break;
                    if (_stomorrowsevents[_ct].length() > 0) {
                        gl._cwrkr._swevt = gl._cwrkr._swevt + "\n" + _stomorrowsevents[_ct];
                    }
                }
            }
            ;

            // The expanded text is always set, but the notification is built and posted only when
            // gl._cwrkr._snotify is exactly "YES".
            gl._cwrkr._nb._bigtextstyle(_ti, _snamaztimes, gl._cwrkr._swevt);
            if (gl._cwrkr._snotify.equals("YES")) {
                gl._cwrkr._nb._build(_ti, _snamaztimes, "Tag1", main.getObject()).Notify(gl._cwrkr._ievid);
            }

        } catch (Exception e45) {
            processBA.setLastException(e45);
            anywheresoftware.b4a.keywords.Common.LogImpl("03735624",
                    BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)), 0);
        }
        return "";
    }

    /**
     * Copies the display fields from gl._cwrkr into widgetreceiver's statics before state 37
     * starts it.
     */
    public static String _updatewidgetdata() throws Exception {
        widgetreceiver._shdate = gl._cwrkr._shdate;
        widgetreceiver._ssunrise = gl._cwrkr._ssunrise;
        widgetreceiver._szawal = gl._cwrkr._szawal;
        widgetreceiver._ssunset = gl._cwrkr._ssunset;
        widgetreceiver._snextnamaz = gl._cwrkr._snextnamaz;
        widgetreceiver._swevt = gl._cwrkr._swevt;
        widgetreceiver._sgdate = gl._cwrkr._sgdate;
        widgetreceiver._sdevlocation = gl._cwrkr._sdevlocation;
        widgetreceiver._mylocation = gl._cwrkr._mylocation;
        widgetreceiver._sallnamaztimes = gl._cwrkr._sallnamaztimes;
        // _sdays is indexed with _iweekday minus one, so the value from datecon._day_of_week is
        // expected to start at 1.
        widgetreceiver._sday = gl._cwrkr._sdays[gl._cwrkr._iweekday - 1];
        widgetreceiver._busedevloc = gl._cwrkr._busedevloc;
        widgetreceiver._bdevlocvalid = gl._cwrkr._bdevlocvalid;
        widgetreceiver._whyy = gl._cwrkr._whyy;
        return "";
    }
}
