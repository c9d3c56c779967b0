package telemetry.util;

import java.lang.reflect.Method;

/**
 * An object together with the class its hidden methods are looked up in.
 */
public class ReflectionTarget {
    public final Object target;
    public final Class<?> type;

    public ReflectionTarget(Object target, Class<?> type) {
        this.target = target;
        this.type = type != null ? type : (target != null ? target.getClass() : null);
    }

    /** The method name(parameterTypes) of the class or a superclass, made accessible; null if absent. */
    public Method findMethod(String name, Class<?>[] parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }
}
