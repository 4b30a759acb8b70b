package com.ralvolix.pm.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CopyPropertiesUtil {

    /**
     * Copies the value of every instance field of source, up its class chain, into the field of
     * the same name and type in target. Fields that target lacks are skipped.
     */
    public static void copyProperties(Object source, Object target) throws Exception {
        if (source == null || target == null) {
            throw new NullPointerException();
        }
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field from : c.getDeclaredFields()) {
                if (Modifier.isStatic(from.getModifiers())) {
                    continue;
                }
                Field to = findField(target.getClass(), from.getName());
                if (to == null || Modifier.isStatic(to.getModifiers()) || Modifier.isFinal(to.getModifiers())
                        || !to.getType().isAssignableFrom(from.getType())) {
                    continue;
                }
                from.setAccessible(true);
                to.setAccessible(true);
                to.set(target, from.get(source));
            }
        }
    }

    private static Field findField(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
