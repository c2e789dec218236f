// Stands in for the B4A library Phone: stream volumes and ringer mode, wake locks and a content chooser.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class Phone {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int GetVolume(int stream) {
        return audio().getStreamVolume(stream);
    }

    public static int GetMaxVolume(int stream) {
        return audio().getStreamMaxVolume(stream);
    }

    public static void SetVolume(int stream, int volume, boolean showUi) {
        audio().setStreamVolume(stream, volume, showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /** 0 silent, 1 vibrate, 2 normal. */
    public static int GetRingerMode() {
        return audio().getRingerMode();
    }

    private static AudioManager audio() {
        return (AudioManager) BA.applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static class PhoneWakeState {
        private PowerManager.WakeLock partialLock;
        private PowerManager.WakeLock keepAlive;

        public void PartialLock(BA ba) {
            if (partialLock == null)
                partialLock = power(ba).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PhoneWakeState:partial");
            if (!partialLock.isHeld())
                partialLock.acquire();
        }

        public void ReleasePartialLock() {
            if (partialLock != null && partialLock.isHeld())
                partialLock.release();
        }

        /** Keeps the screen on; a second call replaces the lock the first one took. */
        @SuppressWarnings("deprecation")
        public void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            keepAlive = power(ba).newWakeLock(
                    brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "PhoneWakeState:keepalive");
            keepAlive.acquire();
        }

        public void ReleaseKeepAlive() {
            if (keepAlive != null && keepAlive.isHeld())
                keepAlive.release();
        }

        private static PowerManager power(BA ba) {
            return (PowerManager) ba.context.getSystemService(Context.POWER_SERVICE);
        }
    }

    /** Lets the user pick a file; raises eventName_result (success, dir, fileName), the file being a content Uri. */
    public static class ContentChooser {
        private String eventName;

        public void Initialize(String eventName) {
            this.eventName = eventName;
        }

        public void Show(BA ba, String mimeType, String title) {
            Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
            ba.startActivityForResult((resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
                    ba.raiseEvent(this, eventName + "_result", true, File.ContentDir, data.getData().toString());
                else
                    ba.raiseEvent(this, eventName + "_result", false, "", "");
            }, Intent.createChooser(get, title));
        }
    }
}
