package com.melvaza.pluggable.service;

import com.melvaza.pluggable.PluggableRuntimeException;

import java.io.File;

/**
 * Static checks that throw PluggableRuntimeException on failure instead of returning false.
 */
public final class Validate {
    private Validate() {}

    /**
     * Validates an object is not null.
     * @param o The object to validate
     * @param name The object name to use in an exception, if any exceptions are thrown
     * @return true if the object is not null
     */
    public static boolean assertNotNull(Object o, String name) {
        if (o != null) {
            return true;
        } else {
            throw new PluggableRuntimeException("Property is null " + name);
        }
    }

    public static boolean assertNotEmpty(Object value, String name) {
        if (assertNotNull(value, name) && value.toString().length() > 0) {
            return true;
        }

        throw new PluggableRuntimeException("Property is empty " + name);
    }

    /**
     * The rejected value is joined into the message by string concatenation, so null prints as
     * "null".
     */
    public static void parameter(String name, Object value, boolean valid) {
        if (valid) {
            return;
        } else {
            throw new PluggableRuntimeException("Invalid Parameter Name: " + name + " = " + value);
        }
    }

    public static void notNull(String name, Object o) {
        assertNotNull(o, name);
    }

    /**
     * Emptiness is judged by the length of toString(), so any value whose text is empty fails.
     */
    public static void notEmpty(String name, Object o) {
        notNull(name, o);
        parameter(name, o, o.toString().length() > 0);
    }

    public static void condition(boolean condition, String serviceMsg, Object... args) {
        if (condition) {
            return;
        } else {
            throw new PluggableRuntimeException("Invalid Condition Name: " + condition);
        }
    }

    /**
     * A null file fails with the generic "Property is null file" message before existence is
     * checked.
     */
    public static void exists(File file) {
        notNull("file", file);
        if (file.exists()) {
            return;
        } else {
            throw new PluggableRuntimeException("File Doesn't Exist");
        }
    }

}
