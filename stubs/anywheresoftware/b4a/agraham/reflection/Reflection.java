// Stands in for the B4A library Reflection: calls methods by name on a target object.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.Method;

import anywheresoftware.b4a.BA;

public class Reflection {
    public Object Target;

    public Object GetContext(BA ba) {
        return BA.applicationContext;
    }

    public Object RunMethod(String name) throws Exception {
        Method m = Target.getClass().getMethod(name);
        m.setAccessible(true);
        return m.invoke(Target);
    }

    /** Calls name(arg) where the parameter's type is argTypeName: a class name or int, long, float, double, boolean. */
    public Object RunMethod2(String name, String arg, String argTypeName) throws Exception {
        Class<?> type;
        Object value;
        switch (argTypeName) {
            case "int": type = int.class; value = Integer.valueOf(arg); break;
            case "long": type = long.class; value = Long.valueOf(arg); break;
            case "float": type = float.class; value = Float.valueOf(arg); break;
            case "double": type = double.class; value = Double.valueOf(arg); break;
            case "boolean": type = boolean.class; value = Boolean.valueOf(arg); break;
            default: type = Class.forName(argTypeName); value = arg;
        }
        Method m = Target.getClass().getMethod(name, type);
        m.setAccessible(true);
        return m.invoke(Target, value);
    }
}
