// Stands in for the B4A runtime's Common: the keywords the modules call (conversions, dialogs,
// Sleep and Wait For, starting activities and receivers, scheduled starts through AlarmManager).
package anywheresoftware.b4a.keywords;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Pattern;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static final double cPI = Math.PI;
    /** The scale the designer scripts use; read only in shell mode. */
    public static final float Density = 1f;
    public static final File File = new File();
    public static final DateTime DateTime = new DateTime();
    public static final TypefaceWrapper Typeface = new TypefaceWrapper();

    public static class Colors {
        public static final int Black = Color.BLACK;
        public static final int White = Color.WHITE;
        public static final int Cyan = Color.CYAN;
        public static final int DarkGray = Color.DKGRAY;
        public static final int LightGray = Color.LTGRAY;
        public static final int Transparent = Color.TRANSPARENT;

        public static int RGB(int r, int g, int b) {
            return Color.rgb(r, g, b);
        }
    }

    public static class Gravity {
        public static final int TOP = android.view.Gravity.TOP;
        public static final int BOTTOM = android.view.Gravity.BOTTOM;
        public static final int CENTER = android.view.Gravity.CENTER;
        public static final int CENTER_HORIZONTAL = android.view.Gravity.CENTER_HORIZONTAL;
        public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
    }

    public static class Bit {
        public static int Or(int a, int b) {
            return a | b;
        }
    }

    public static class Regex {
        public static String[] Split(String pattern, String text) {
            return Pattern.compile(pattern).split(text);
        }
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    public static double Abs(double d) {
        return Math.abs(d);
    }

    public static long Round(double d) {
        return Math.round(d);
    }

    public static boolean IsNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** At least minimumIntegers integer digits and at most maximumFractions fraction digits, grouped. */
    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat f = java.text.NumberFormat.getInstance(BA.cul);
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        return f.format(number);
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * BA.applicationContext.getResources().getDisplayMetrics().density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static Exception LastException(BA ba) {
        return BA.getLastException();
    }

    /**
     * The id and color are ignored here, while B4A uses the color given through LogColor to tint
     * the line in the IDE's log.
     */
    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.Initialize();
        for (Object o : array)
            list.Add(o);
        return list;
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String file, int width, int height,
            boolean keepAspectRatio) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.InitializeResize(dir, file, width, height, keepAspectRatio);
        return b;
    }

    /** Resumes the sub after the delay, on the main looper. */
    public static void Sleep(BA ba, BA.ResumableSub sub, int milliseconds) {
        BA.handler.postDelayed(() -> sub.resumeLater(ba, null), milliseconds);
    }

    /** The sub resumes, with the event's parameters, when the event is next raised. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object senderFilter) {
        // The senderFilter is ignored here, so the sub resumes on the event from any sender, while
        // B4A's Wait For with a sender filter resumes only for that sender.
        ba.waitFor(event, sub);
    }

    /** A single-choice list; raises inputlist_result with the index, or DialogResponse.CANCEL. */
    public static Object InputListAsync(List items, CharSequence title, int checkedItem, BA ba, boolean cancelable) {
        CharSequence[] labels = new CharSequence[items.getSize()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = String.valueOf(items.Get(i));
        AlertDialog dialog = new AlertDialog.Builder(ba.currentActivity()).setTitle(title)
                .setSingleChoiceItems(labels, checkedItem, (d, which) -> {
                    d.dismiss();
                    ba.raiseEventFromUI(null, "inputlist_result", which);
                })
                .setOnCancelListener(d -> ba.raiseEventFromUI(null, "inputlist_result", DialogResponse.CANCEL))
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * OK has no listener here, so no msgbox_result event is raised when this dialog closes, unlike
     * B4A's MsgboxAsync.
     */
    public static Object MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        return new AlertDialog.Builder(ba.currentActivity()).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    private static Class<?> moduleClass(Object module) throws ClassNotFoundException {
        if (module instanceof Class)
            return (Class<?>) module;
        return Class.forName(BA.applicationContext.getPackageName() + "." + String.valueOf(module).toLowerCase(BA.cul));
    }

    /** Starts an activity module (its class or name) or an Intent. */
    public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
        Context context = ba.currentActivity() != null ? ba.currentActivity() : BA.applicationContext;
        Intent intent = activity instanceof Intent ? (Intent) activity : new Intent(context, moduleClass(activity));
        if (context == BA.applicationContext)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** An explicit broadcast to the receiver module. */
    public static void StartReceiver(BA ba, Object receiver) throws ClassNotFoundException {
        BA.applicationContext.sendBroadcast(new Intent(BA.applicationContext, moduleClass(receiver)));
    }

    /** The broadcast that starts the receiver module at a scheduled time; it carries no action. */
    private static PendingIntent scheduled(Object module) throws ClassNotFoundException {
        return PendingIntent.getBroadcast(BA.applicationContext, 1, new Intent(BA.applicationContext, moduleClass(module)),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
    }

    public static void StartReceiverAt(BA ba, Object receiver, long time, boolean duringSleep) throws ClassNotFoundException {
        alarmManager().set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, scheduled(receiver));
    }

    public static void StartReceiverAtExact(BA ba, Object receiver, long time, boolean duringSleep) throws ClassNotFoundException {
        alarmManager().setExactAndAllowWhileIdle(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, scheduled(receiver));
    }

    public static void CancelScheduledService(BA ba, Object module) throws ClassNotFoundException {
        alarmManager().cancel(scheduled(module));
    }
}
