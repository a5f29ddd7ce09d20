/*
 * callMethod and callStaticMethod both go through invoke, which scans the declared methods of the
 * given class and then of its superclasses. newInstance scans only the named class's declared
 * constructors. The first member that fits wins, and getDeclaredMethods has no set order, so two
 * overloads that both fit the arguments make the choice unpredictable. An exception thrown by the
 * called code comes back unwrapped.
 */
package com.minovik.common.core.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection helpers. A method or constructor is chosen by name and by arguments assignable to
 * its parameters (boxed values fit primitive parameters; null fits any reference); non-public
 * members and those of superclasses are found too. Failures come back as RuntimeException.
 */
public class JavaCalls {
    private JavaCalls() {
    }

    public static Object callMethod(Object target, String name, Object... args) {
        // Looks up the method on target's runtime class, so a null target throws
        // NullPointerException here.
        return invoke(target.getClass(), target, name, args);
    }

    public static Object callStaticMethod(String className, String name, Object... args) {
        // target is null, so the method found must be static for the call to succeed.
        return invoke(forName(className), null, name, args);
    }

    public static Object newInstance(String className, Object... args) {
        for (Constructor<?> constructor : forName(className).getDeclaredConstructors()) {
            if (fits(constructor.getParameterTypes(), args)) {
                constructor.setAccessible(true);
                try {
                    return constructor.newInstance(args);
                } catch (InvocationTargetException e) {
                    throw unchecked(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(className + ".<init>" + Arrays.toString(args)));
    }

    private static Object invoke(Class<?> cls, Object target, String name, Object[] args) {
        // Only the superclass chain is walked; methods declared only on interfaces are not found.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw unchecked(e.getCause());
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(cls.getName() + "." + name + Arrays.toString(args)));
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        // A lone null argument must be cast to Object; otherwise args itself is null and
        // args.length throws.
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            // Example: an Integer 5 fits int through wrap but not long, since no widening is done;
            // null fits String but never int.
            if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i])) return false;
        }
        return true;
    }

    /**
     * The wrapper class of a primitive type (read off a one-element array's default value).
     */
    private static Class<?> wrap(Class<?> type) {
        // Example: int.class gives an int[] holding {0}, and Array.get boxes that value, so the
        // result is Integer.class.
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }

    private static Class<?> forName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static RuntimeException unchecked(Throwable t) {
        // Errors are rethrown as they are, and checked exceptions are wrapped in RuntimeException.
        if (t instanceof Error) throw (Error) t;
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }
}
