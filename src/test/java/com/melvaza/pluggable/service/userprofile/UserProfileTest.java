/*
 * Tests AttributeInfo's mapping of Java classes to data types, the operators allowed per type and
 * the sort order of attributes. It also tests AttributeOperator lookups and the static functions
 * behind each operator. Finally it checks how AbstractUserProfileProvider keeps a loaded profile
 * on its context.
 */
package com.melvaza.pluggable.service.userprofile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.userprofile.AttributeInfo.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class UserProfileTest {

    @Test
    void dataTypeOfAClass() {
        // Boxed and primitive numbers both map to Numeric.
        assertEquals(DataType.Numeric, AttributeInfo.getDataType(Integer.class));
        assertEquals(DataType.Numeric, AttributeInfo.getDataType(int.class));
        assertEquals(DataType.Boolean, AttributeInfo.getDataType(boolean.class));
        assertEquals(DataType.Date, AttributeInfo.getDataType(Date.class));
        // A Map implementation maps to Map, and an enum class maps to Enum.
        assertEquals(DataType.Map, AttributeInfo.getDataType(HashMap.class));
        assertEquals(DataType.Enum, AttributeInfo.getDataType(TimeUnit.class));
        assertEquals(DataType.String, AttributeInfo.getDataType(String.class));
        // char maps to String, not to Numeric.
        assertEquals(DataType.String, AttributeInfo.getDataType(char.class));
    }

    @Test
    void allowedOperatorsPerType() {
        // The one-argument constructor gives a String attribute.
        assertArrayEquals(AttributeOperator.BOOLEAN_OPERATORS, new AttributeInfo("a", "A", DataType.Boolean).getAllowedOperators());
        assertArrayEquals(AttributeOperator.STRING_OPERATORS, new AttributeInfo("a").getAllowedOperators());
        // A String attribute given a list of options as the last argument gets the enum operators
        // instead of the string ones.
        assertArrayEquals(AttributeOperator.ENUM_OPERATORS, new AttributeInfo("a", "A", DataType.String, null, 0, 0,
                List.of(Map.of("key", "value"))).getAllowedOperators());
        assertArrayEquals(AttributeOperator.NUMERIC_OPERATORS, new AttributeInfo("a", "A", DataType.Numeric).getAllowedOperators());
        assertArrayEquals(AttributeOperator.DATE_OPERATORS, new AttributeInfo("a", "A", DataType.Date).getAllowedOperators());
        assertArrayEquals(AttributeOperator.ENUM_OPERATORS, new AttributeInfo("a", "A", DataType.Enum).getAllowedOperators());
        assertArrayEquals(AttributeOperator.MAP_OPERATORS, new AttributeInfo("a", "A", DataType.Map).getAllowedOperators());
        AttributeInfo none = new AttributeInfo("a");
        // With no data type there are no operators, and the result is an empty array rather than
        // null.
        none.setDataType(null);
        assertEquals(0, none.getAllowedOperators().length);
    }

    @Test
    void orderByGroupOrderGroupOrderAndLabel() {
        List<AttributeInfo> infos = new ArrayList<>(List.of(
                new AttributeInfo("z", "Z", null, "b", 1, 1),
                new AttributeInfo("y", "", null, "a", 1, 2),
                new AttributeInfo("x", "X", null, "a", 1, 1),
                new AttributeInfo("w", "W", null, "a", 0, 1),
                new AttributeInfo("v", "V", null, null, 5, -1)));
        Collections.sort(infos);
        // The expected order v, w, x, z, y shows the last number deciding first, with v's -1
        // leading and y's 2 trailing. Among the three with 1, w's 0 in the fifth place puts it
        // ahead of x and z, and x's group a comes before z's group b.
        assertEquals(List.of("v", "w", "x", "z", "y"), infos.stream().map(AttributeInfo::getName).collect(Collectors.toList()));
        // y was built with an empty label and reads back its name.
        assertEquals("y", infos.get(4).getLabel());
    }

    /**
     * Each operator names a static two-argument method, invoked here with no target; a negating
     * operator flips its result through the XOR.
     */
    static boolean eval(AttributeOperator op, Object a, Object b) throws Exception {
        return (Boolean) op.getMethod().invoke(null, a, b) ^ op.isNot();
    }

    @Test
    void operatorLookups() {
        // getInstance finds an operator by its exact name or by its number; lowercase is not a
        // match, and 0 is no operator.
        assertSame(AttributeOperator.IS, AttributeOperator.getInstance("IS"));
        assertSame(AttributeOperator.NOT_IN, AttributeOperator.getInstance(AttributeOperator.NOT_IN_VAL));
        assertNull(AttributeOperator.getInstance("is"));
        assertNull(AttributeOperator.getInstance(0));
        // toString gives the constant's name.
        assertEquals("DOES_NOT_END_WITH", AttributeOperator.DOES_NOT_END_WITH.toString());
        assertEquals(AttributeOperator.ArgumentCount.MANY, AttributeOperator.IN.getArgumentCount());
        assertEquals(AttributeOperator.ArgumentCount.ZERO, AttributeOperator.NONE.getArgumentCount());
        // findAll returns OP_COUNT operators.
        assertEquals(AttributeOperator.OP_COUNT, AttributeOperator.findAll().size());

        AttributeOperator unknown = new AttributeOperator();
        // A bare operator has no name and no argument count.
        assertNull(unknown.toString());
        assertNull(unknown.getArgumentCount());
        assertThrows(NullPointerException.class, unknown::isNot);
    }

    @Test
    void operatorFunctions() throws Exception {
        // IS ignores case, compares 5 and 5.0 as numbers, and treats two nulls as equal.
        assertTrue(eval(AttributeOperator.IS, "Apple", "apple"));
        assertTrue(eval(AttributeOperator.IS, 5, "5.0"));
        assertTrue(eval(AttributeOperator.IS, null, null));
        assertTrue(eval(AttributeOperator.IS_NOT, null, "x"));
        // An enum constant does not match its name in lowercase.
        assertFalse(eval(AttributeOperator.IS, TimeUnit.DAYS, "days"));
        // Dates compare by time, and a string operand is read as a number when compared with a
        // number.
        assertTrue(eval(AttributeOperator.GREATER_THAN, new Date(2000), new Date(1000)));
        assertTrue(eval(AttributeOperator.LESS_THAN, 4.5, "5"));
        // Ordering against null is false whichever side the null is on.
        assertFalse(eval(AttributeOperator.GREATER_THAN, null, 1));
        assertFalse(eval(AttributeOperator.LESS_THAN, 1, null));
        // CONTAINS and STARTS_WITH ignore case, and DOES_NOT_CONTAIN holds for a null value.
        assertTrue(eval(AttributeOperator.CONTAINS, "Hello World", "WORLD"));
        assertTrue(eval(AttributeOperator.DOES_NOT_CONTAIN, null, "x"));
        assertTrue(eval(AttributeOperator.STARTS_WITH, "Hello", "he"));
        assertTrue(eval(AttributeOperator.DOES_NOT_END_WITH, "Hello", "x"));
        // ANY holds even with a null argument, and NONE holds when both arguments are null.
        assertTrue(eval(AttributeOperator.ANY, "x", null));
        assertTrue(eval(AttributeOperator.NONE, null, null));
    }

    /** The smallest user profile provider: it counts how often it loads the profile. */
    static class Profiles extends AbstractUserProfileProvider<AbstractUserProfileProvider.Properties,
            AbstractUserProfileProvider.Context<Profiles>> {
        /**
         * Counts calls to getUserProfileImpl, the only place the profile is loaded.
         */
        int loads;
        /**
         * Returned by each load; the test sets it to null to show that a null profile is not kept.
         */
        Object profile = "profile";

        @Override
        protected Object getUserProfileImpl() {
            loads++;
            return profile;
        }

        @Override
        public AbstractUserProfileProvider.Context<Profiles> newContext(IRequestContext rc) {
            // Each context gets this provider and the request context, which may be null.
            return new AbstractUserProfileProvider.Context<Profiles>(this, rc);
        }
    }

    @Test
    void profileLoadedOnceAndKeptOnTheContext() {
        Profiles provider = new Profiles();
        // No context is set, yet the profile is loaded once and is then read from the provider's
        // context.
        assertEquals("profile", provider.getUserProfile());
        assertEquals("profile", provider.getUserProfile());
        assertEquals(1, provider.loads);
        assertEquals("profile", provider.getContext().getUserProfile());

        // clearUserProfile drops the stored profile, so the next read loads again.
        provider.clearUserProfile();
        provider.getUserProfile();
        assertEquals(2, provider.loads);

        // On a fresh context a null profile is not stored, so each of the two reads loads, taking
        // the count from 2 to 4.
        provider.setContext(provider.newContext(null));
        provider.profile = null;
        provider.getUserProfile();
        provider.getUserProfile();
        assertEquals(4, provider.loads);
        // The base has no attribute names to give.
        assertThrows(UnsupportedOperationException.class, provider::getUserProfileAttributeNames);
    }
}
