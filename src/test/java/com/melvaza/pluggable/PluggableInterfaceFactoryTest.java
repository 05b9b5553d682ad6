/*
 * Checks that PluggableInterfaceFactory builds an object from a class name only when the class
 * exists, is concrete and implements the requested interface. It also checks that isJavaClass is
 * false for an unrelated class and for null.
 */
package com.melvaza.pluggable;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluggableInterfaceFactoryTest {

    @Test
    void createsAnInstanceByClassNameAgainstAnInterface() throws Exception {
        assertTrue(PluggableInterfaceFactory.newInstance("java.util.ArrayList", List.class) instanceof ArrayList);
        assertTrue(PluggableInterfaceFactory.isJavaClass("java.util.LinkedList", List.class));
    }

    @Test
    void unknownIncompatibleAndAbstractClassesAreRefused() {
        // Each refusal comes as a ValidationException: an unknown class, a class outside List, and
        // an abstract List.
        assertThrows(ValidationException.class, () -> PluggableInterfaceFactory.newInstance("com.melvaza.Nothing", List.class));
        assertThrows(ValidationException.class, () -> PluggableInterfaceFactory.newInstance("java.lang.String", List.class));
        assertThrows(ValidationException.class, () -> PluggableInterfaceFactory.newInstance("java.util.AbstractList", List.class));
        assertFalse(PluggableInterfaceFactory.isJavaClass("java.lang.String", List.class));
        assertFalse(PluggableInterfaceFactory.isJavaClass(null, List.class));
    }
}
