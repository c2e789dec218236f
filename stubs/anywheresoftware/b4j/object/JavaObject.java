// Stands in for the B4A library JavaObject: wraps any object and calls its public methods by name.
package anywheresoftware.b4j.object;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {
    public void InitializeContext(BA ba) {
        setObject(BA.applicationContext);
    }

    /** Calls the public method of that name whose parameters accept args (null means none). */
    public Object RunMethod(String name, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Method m : getObject().getClass().getMethods()) {
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), a)) {
                m.setAccessible(true);
                return m.invoke(getObject(), a);
            }
        }
        throw new NoSuchMethodException(getObject().getClass().getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
            if (args[i] != null && !t.isInstance(args[i]))
                return false;
        }
        return true;
    }
}
