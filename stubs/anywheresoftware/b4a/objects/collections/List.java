// Stands in for the B4A runtime's List: a java.util.List of objects with B4A's calls.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Comparator;

import anywheresoftware.b4a.AbsObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
    public void Initialize() {
        setObject(new ArrayList<Object>());
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    public Object Get(int index) {
        return getObject().get(index);
    }

    public int getSize() {
        return getObject().size();
    }

    public void Clear() {
        getObject().clear();
    }

    /** Sorts items of a B4A type by the value of one of their fields. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void SortType(String field, boolean ascending) throws Exception {
        java.util.List<Object> items = getObject();
        if (items.isEmpty())
            return;
        java.lang.reflect.Field f = items.get(0).getClass().getField(field);
        Comparator<Object> byField = (a, b) -> {
            try {
                return ((Comparable) f.get(a)).compareTo(f.get(b));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        };
        items.sort(ascending ? byField : byField.reversed());
    }
}
