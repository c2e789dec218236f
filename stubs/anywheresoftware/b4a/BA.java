// Stands in for the B4A runtime's BA: one module's event dispatcher (subs found by name) and the
// process state the modules share.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    private static Exception lastException;

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final SharedProcessBA sharedProcessBA;
    public HashMap<String, Method> htSubs;
    private final Object eventsTarget;
    private final BA moduleBA;

    /** A receiver's or a service's process BA. */
    public BA(Context context, BALayout vg, BA processBA, SharedProcessBA.ModuleType type, String className) {
        this(context, vg, processBA, className, className);
    }

    /** An activity's process BA (processBA null) or its activity BA. */
    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.htSubs = processBA == null ? null : processBA.htSubs;
        this.eventsTarget = null;
        this.moduleBA = null;
        applicationContext = context.getApplicationContext();
    }

    /** A class instance's BA: its own subs first, then those of the module it was created under. */
    public BA(BA moduleBA, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.context = moduleBA.context;
        this.activity = moduleBA.activity;
        this.vg = moduleBA.vg;
        this.sharedProcessBA = moduleBA.sharedProcessBA;
        this.htSubs = htSubs;
        this.eventsTarget = eventsTarget;
        this.moduleBA = moduleBA;
    }

    public static class SharedProcessBA {
        public enum ModuleType { RECEIVER, SERVICE, ACTIVITY, CLASS }

        public WeakReference<BA> activityBA;
        public boolean isActivityPaused = true;
        IOnActivityResult onActivityResult;
        Runnable pendingResult;
        final HashMap<String, LinkedList<ResumableSub>> waiting = new HashMap<String, LinkedList<ResumableSub>>();
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IOnActivityResult {
        void ResultArrived(int resultCode, Intent intent);
    }

    /** A sub that can pause (Sleep, Wait For): resume carries on from state. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;

        public void resumeLater(BA ba, Object[] result) {
            try {
                resume(ba, result);
            } catch (Exception e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        }
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
        }
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** A sub waiting for the event resumes first; else the sub of that name runs; a missing sub is no error. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
            Object... params) {
        // Unlike B4A, where an event with allowDuringPause false is dropped while the activity is
        // paused, this stub ignores the flag and also ignores throwErrorIfMissing, so a missing
        // sub returns null.
        event = event.toLowerCase(cul);
        senderHolder.set(sender);
        LinkedList<ResumableSub> waiters = sharedProcessBA.waiting.get(event);
        if (waiters != null && !waiters.isEmpty()) {
            waiters.removeFirst().resumeLater(this, params);
            return null;
        }
        Method m = htSubs == null ? null : htSubs.get(event);
        if (m == null)
            return moduleBA == null ? null : moduleBA.raiseEvent2(sender, allowDuringPause, event, throwErrorIfMissing, params);
        try {
            return m.invoke(eventsTarget, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent2(sender, false, event, false, params));
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
            boolean throwErrorIfMissing, Object[] params) {
        // The container and taskId arguments are ignored here; the event is posted to the main
        // looper like any UI event.
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissing, params));
    }

    public void waitFor(String event, ResumableSub rs) {
        sharedProcessBA.waiting.computeIfAbsent(event.toLowerCase(cul), k -> new LinkedList<ResumableSub>()).add(rs);
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        // Always false in this stub, so no hook ever handles a call.
        return false;
    }

    /** A result that arrived while the activity was paused is delivered once it runs again. */
    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
        Runnable result = sharedProcessBA.pendingResult;
        if (!paused && result != null) {
            sharedProcessBA.pendingResult = null;
            result.run();
        }
    }

    /** The activity that shows this module's dialogs and starts its activities for a result. */
    public Activity currentActivity() {
        BA a = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
        return a != null ? a.activity : activity;
    }

    public void startActivityForResult(IOnActivityResult callback, Intent intent) {
        sharedProcessBA.onActivityResult = callback;
        currentActivity().startActivityForResult(intent, 1);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IOnActivityResult callback = sharedProcessBA.onActivityResult;
        sharedProcessBA.onActivityResult = null;
        if (callback != null)
            sharedProcessBA.pendingResult = () -> callback.ResultArrived(resultCode, intent);
        if (!sharedProcessBA.isActivityPaused)
            setActivityPaused(false);
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static Exception getLastException() {
        return lastException;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Boolean)
            return (Boolean) o ? 1 : 0;
        return Double.parseDouble(String.valueOf(o));
    }

    public static long ObjectToLongNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).longValue();
        return (long) Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return "true".equalsIgnoreCase(String.valueOf(o));
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String NumberToString(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T numberCast(Class<T> type, Object o) {
        double d = ObjectToNumber(o);
        if (type == float.class)
            return (T) Float.valueOf((float) d);
        if (type == int.class)
            return (T) Integer.valueOf((int) d);
        if (type == long.class)
            return (T) Long.valueOf((long) d);
        return (T) Double.valueOf(d);
    }

    /** The index of the first value equal to o (numbers by value), or -1. */
    public static int switchObjectToInt(Object o, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (o instanceof Number && values[i] instanceof Number
                    ? ((Number) o).doubleValue() == ((Number) values[i]).doubleValue()
                    : o != null && o.equals(values[i]))
                return i;
        }
        return -1;
    }

    public static String TypeToString(Object type, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : type.getClass().getFields()) {
            if (sb.length() > 1)
                sb.append(", ");
            try {
                sb.append(f.getName()).append('=').append(f.get(type));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
