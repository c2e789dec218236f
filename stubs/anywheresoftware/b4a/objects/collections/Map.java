// Stands in for the B4A runtime's Map: an insertion-ordered map with B4A's calls.
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Copies every key into an array on each call, so walking all n keys this way costs about n
 * squared steps, unlike B4A's Map, which is built for such an in-order walk.
 */
public class Map extends AbsObjectWrapper<LinkedHashMap<Object, Object>> {
    public void Initialize() {
        setObject(new LinkedHashMap<Object, Object>());
    }

    public Object Put(Object key, Object value) {
        return getObject().put(key, value);
    }

    public Object Get(Object key) {
        return getObject().get(key);
    }

    public int getSize() {
        return getObject().size();
    }

    public Object GetKeyAt(int index) {
        return getObject().keySet().toArray()[index];
    }

    public Object GetValueAt(int index) {
        return getObject().values().toArray()[index];
    }
}
