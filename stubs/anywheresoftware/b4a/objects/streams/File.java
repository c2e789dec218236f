// Stands in for the B4A runtime's File: "AssetsDir" is the APK's assets, "ContentDir" opens a
// content URI, any other dir is a folder; maps are kept as key=value text.
package anywheresoftware.b4a.objects.streams;

import android.net.Uri;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
    public static final String ContentDir = "ContentDir";

    public static String getDirAssets() {
        return "AssetsDir";
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().toString();
    }

    public static boolean getExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static InputStream OpenInput(String dir, String name) throws IOException {
        if (dir.equals(getDirAssets()))
            return BA.applicationContext.getAssets().open(name);
        if (dir.equals(ContentDir))
            return BA.applicationContext.getContentResolver().openInputStream(Uri.parse(name));
        return new FileInputStream(new java.io.File(dir, name));
    }

    public static boolean Exists(String dir, String name) {
        if (dir.equals(getDirAssets())) {
            try (InputStream in = OpenInput(dir, name)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return new java.io.File(dir, name).exists();
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        try (InputStream in = OpenInput(dirSource, fileSource);
                OutputStream out = new FileOutputStream(new java.io.File(dirTarget, fileTarget))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
        }
    }

    public static Map ReadMap(String dir, String name) throws IOException {
        Properties p = new Properties();
        try (InputStream in = OpenInput(dir, name)) {
            p.load(in);
        }
        Map m = new Map();
        m.Initialize();
        for (String key : p.stringPropertyNames())
            m.Put(key, p.getProperty(key));
        return m;
    }

    public static void WriteMap(String dir, String name, Map map) throws IOException {
        Properties p = new Properties();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
            p.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        try (OutputStream out = new FileOutputStream(new java.io.File(dir, name))) {
            p.store(out, null);
        }
    }
}
