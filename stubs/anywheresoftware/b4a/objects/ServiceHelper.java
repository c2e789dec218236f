// Stands in for the B4A runtime's ServiceHelper: starts the app's starter module before the
// first activity of the process lays out.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        private static boolean started;

        /** Runs the process globals, then starter's Service_Create, once per process. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean b) {
            if (started)
                return true;
            started = true;
            try {
                String pkg = BA.applicationContext.getPackageName();
                Class.forName(pkg + ".main").getMethod("initializeProcessGlobals").invoke(null);
                Class<?> starter = Class.forName(pkg + ".starter");
                BA starterBA = new BA(activity.getApplicationContext(), null, null, BA.SharedProcessBA.ModuleType.SERVICE, starter.getName());
                starterBA.loadHtSubs(starter);
                starter.getField("processBA").set(null, starterBA);
                starterBA.raiseEvent(null, "service_create");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return true;
        }
    }
}
