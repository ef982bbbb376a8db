package com.ralrilin.security.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods by name on a class looked up by name, either statically
 * (forClass) or on an instance (of). Every failure is reported as a ReflectException.
 */
public class Reflector {

    /** Any reflection failure: class, field or method missing, access denied, or a call that threw. */
    public static class ReflectException extends Exception {
        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final Class<?> clazz;
    private final Object target;

    private Reflector(Class<?> clazz, Object target) {
        this.clazz = clazz;
        this.target = target;
    }

    /** Static members of the named class. */
    public static Reflector forClass(String className) throws ReflectException {
        return new Reflector(load(className), null);
    }

    /** Members declared by the named class (a superclass of target or its own class) on target. */
    public static Reflector of(String className, Object target) throws ReflectException {
        return new Reflector(load(className), target);
    }

    private static Class<?> load(String className) throws ReflectException {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ReflectException("class not found: " + className, e);
        }
    }

    /** Value of the declared field (private ones included). */
    public Object getField(String name) throws ReflectException {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException | NullPointerException
                | SecurityException e) {
            throw new ReflectException("field " + clazz.getName() + "." + name, e);
        }
    }

    /** Calls the declared method with this name and as many parameters as args. */
    public Object invoke(String name, Object[] args) throws ReflectException {
        int count = args == null ? 0 : args.length;
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                return call(method, args);
            }
        }
        throw new ReflectException("method " + clazz.getName() + "." + name + " with " + count + " parameters",
                new NoSuchMethodException(name));
    }

    /** Calls the declared one-parameter method name(paramType). */
    public Object invoke(String name, Class<?> paramType, Object arg) throws ReflectException {
        try {
            return call(clazz.getDeclaredMethod(name, paramType), new Object[] {arg});
        } catch (NoSuchMethodException | SecurityException e) {
            throw new ReflectException("method " + clazz.getName() + "." + name, e);
        }
    }

    private Object call(Method method, Object[] args) throws ReflectException {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (IllegalAccessException | IllegalArgumentException | NullPointerException | SecurityException e) {
            throw new ReflectException("call " + method, e);
        } catch (InvocationTargetException e) {
            throw new ReflectException("call " + method, e.getCause());
        }
    }
}
