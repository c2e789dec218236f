// Stands in for the B4A library ContentResolver: queries a content provider.
package anywheresoftware.b4a.objects;

import android.content.ContentResolver;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.sql.SQL;

public class ContentResolverWrapper extends AbsObjectWrapper<ContentResolver> {
    /** The event name is for asynchronous calls, which nothing here makes. */
    public void Initialize(String eventName) {
        setObject(BA.applicationContext.getContentResolver());
    }

    public SQL.CursorWrapper Query(UriWrapper uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                getObject().query(uri.getObject(), projection, selection, selectionArgs, sortOrder));
    }

    public static class UriWrapper extends AbsObjectWrapper<Uri> {
        public void Parse(String uri) {
            setObject(Uri.parse(uri));
        }
    }
}
