package com.zaltatro.dorvatia.utils;

import java.lang.reflect.Field;

/**
 * Reflective access to the fields of one object, including private fields declared in its
 * superclasses.
 */
public final class ReflectUtils2 {

    private final Object target;

    private ReflectUtils2(Object target) {
        this.target = target;
    }

    public static ReflectUtils2 wrap(Object target) {
        return new ReflectUtils2(target);
    }

    /**
     * Sets the field of that name, searching from the object's class up through its superclasses.
     * Returns false when no such field exists or it cannot be written.
     */
    public boolean setField(String name, Object value) {
        if (target == null || name == null) {
            return false;
        }
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException | IllegalArgumentException e) {
                return false;
            }
        }
        return false;
    }
}
