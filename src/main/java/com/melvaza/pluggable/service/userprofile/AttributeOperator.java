/*
 * A hand-built enumeration of fourteen user-profile attribute operators, each a shared instance
 * identified by an int value from 1 to 14. The static initializer fills lookup maps that link each
 * value to its string form, its argument count, a reflective handle to one of the static
 * two-argument test methods, and a flag saying whether that test's result is inverted. Negated
 * operators such as IS_NOT or DOES_NOT_CONTAIN reuse the same test as their positive partner and
 * differ only in that flag. Callers look up an instance by int or string, then read its method and
 * flag.
 */
package com.melvaza.pluggable.service.userprofile;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * A type-safe enumeration of the operators for user-profile attributes.
 */
public class AttributeOperator
{
    /**
     * How many operand values an operator takes: ZERO for ANY and NONE, MANY for IN and NOT_IN,
     * and ONE for every other operator, as assigned in the static initializer.
     */
    public static enum ArgumentCount
    {
        ZERO, ONE, MANY
    }
    
    /** The number of known operators. */
    public static final int OP_COUNT = 14;
    
    /**
     * The string forms, stored in both mStrObjMap and mValStrMap, so that getInstance(toString())
     * returns the same instance.
     */
    public static final String IS_STR = "IS";
    public static final String IS_NOT_STR = "IS_NOT";
    public static final String IN_STR = "IN";
    public static final String NOT_IN_STR = "NOT_IN";
    public static final String GREATER_THAN_STR = "GREATER_THAN";
    public static final String LESS_THAN_STR = "LESS_THAN";
    public static final String ANY_STR = "ANY";
    public static final String NONE_STR = "NONE";
    public static final String CONTAINS_STR = "CONTAINS";
    public static final String DOES_NOT_CONTAIN_STR = "DOES_NOT_CONTAIN";
    public static final String STARTS_WITH_STR = "STARTS_WITH";
    public static final String DOES_NOT_START_WITH_STR = "DOES_NOT_START_WITH";
    public static final String ENDS_WITH_STR = "ENDS_WITH";
    public static final String DOES_NOT_END_WITH_STR = "DOES_NOT_END_WITH";
    
    /**
     * These values are the keys of every value-keyed map, so each new operator needs an entry in
     * each map filled by the static initializer.
     */
    public static final int IS_VAL = 1;
    public static final int IS_NOT_VAL = 2;
    public static final int IN_VAL = 3;
    public static final int NOT_IN_VAL = 4;
    public static final int GREATER_THAN_VAL = 5;
    public static final int LESS_THAN_VAL = 6;
    public static final int ANY_VAL = 7;
    public static final int NONE_VAL = 8;
    public static final int CONTAINS_VAL = 9;
    public static final int DOES_NOT_CONTAIN_VAL = 10;
    public static final int STARTS_WITH_VAL = 11;
    public static final int DOES_NOT_START_WITH_VAL = 12;
    public static final int ENDS_WITH_VAL = 13;
    public static final int DOES_NOT_END_WITH_VAL = 14;
    
    /** Equal to a single value. */
    public static final AttributeOperator IS = new AttributeOperator(IS_VAL);
    
    /** Not equal to a single value. */
    public static final AttributeOperator IS_NOT =
        new AttributeOperator(IS_NOT_VAL);
    
    /** Equal to one of a set of values. */
    public static final AttributeOperator IN = new AttributeOperator(IN_VAL);
    
    /** Not equal to any of a set of values. */
    public static final AttributeOperator NOT_IN =
        new AttributeOperator(NOT_IN_VAL);
    
    /** Greater than a value. */
    public static final AttributeOperator GREATER_THAN =
        new AttributeOperator(GREATER_THAN_VAL);
    
    /** Less than a value. */
    public static final AttributeOperator LESS_THAN =
        new AttributeOperator(LESS_THAN_VAL);
    
    /** Specified. */
    public static final AttributeOperator ANY = new AttributeOperator(ANY_VAL);
    
    /** Not specified. */
    public static final AttributeOperator NONE = new AttributeOperator(NONE_VAL);
    
    /** Contains a sub-string. */
    public static final AttributeOperator CONTAINS =
        new AttributeOperator(CONTAINS_VAL);
    
    /** Not contains a sub-string. */
    public static final AttributeOperator DOES_NOT_CONTAIN =
        new AttributeOperator(DOES_NOT_CONTAIN_VAL);
    
    /** Start with a sub-string. */
    public static final AttributeOperator STARTS_WITH =
        new AttributeOperator(STARTS_WITH_VAL);
    
    /** Not start with a sub-string. */
    public static final AttributeOperator DOES_NOT_START_WITH =
        new AttributeOperator(DOES_NOT_START_WITH_VAL);
    
    /** Ends with a sub-string. */
    public static final AttributeOperator ENDS_WITH =
        new AttributeOperator(ENDS_WITH_VAL);
    
    /** Not end with a sub-string. */
    public static final AttributeOperator DOES_NOT_END_WITH =
        new AttributeOperator(DOES_NOT_END_WITH_VAL);
    
    /**
     * Ignores b and tests only that the attribute value is present. NONE maps to this same method
     * with its negation flag set, so NONE holds exactly when a is null.
     */
    public static boolean any(Object a, Object b)
    {
        return a != null;
    }
    
    /**
     * Picks the comparison from the runtime type of a and converts b to match, returning negative,
     * zero or positive. Dates need b to be a Date, or the cast throws ClassCastException. Numbers
     * compare as doubles, with b parsed from its string form: a = Integer 5 and b = "10" gives 5.0
     * against 10.0, so negative; a non-numeric b throws NumberFormatException. Enums compare by
     * their string form, case-sensitively, so the order is alphabetical rather than by ordinal.
     * Anything else compares lower-cased strings, so "Apple" and "apple" give 0. Neither argument
     * may be null, and every caller checks that first.
     */
    private static int compare(Object a, Object b)
    {
        int returnVal = 0;
        
        if (a instanceof Date)
        {
            returnVal = Date.class.cast(a).compareTo(Date.class.cast(b));
        }
        else if (a instanceof Number)
        {
            returnVal =
                new Double(Number.class.cast(a).doubleValue())
                    .compareTo(Double.valueOf(b.toString()));
        }
        else if (a instanceof Enum)
        {
            returnVal = a.toString().compareTo(b.toString());
        }
        else
        {
            returnVal = a.toString().toLowerCase().compareTo(
                b.toString().toLowerCase());
        }
        
        return returnVal;
    }
    
    /**
     * Case-insensitive substring test: "Hello" and "ELL" give true. A null on either side gives
     * false, so DOES_NOT_CONTAIN, which inverts this result, is true for a null attribute.
     */
    public static boolean contains(Object a, Object b)
    {
        boolean returnVal = false;
        
        if (a != null)
        {
            if (b != null)
            {
                returnVal = a.toString().toLowerCase().contains(
                    b.toString().toLowerCase());
            }
        }
        
        return returnVal;
    }
    
    /**
     * Case-insensitive suffix test on the string forms: "Report.PDF" and ".pdf" give true. A null
     * on either side gives false, which DOES_NOT_END_WITH turns into true.
     */
    public static boolean endsWith(Object a, Object b)
    {
        boolean returnVal = false;
        
        if (a != null)
        {
            if (b != null)
            {
                returnVal = a.toString().toLowerCase().endsWith(
                    b.toString().toLowerCase());
            }
        }
        
        return returnVal;
    }
    
    /**
     * Lookup tables from string form to instance, int value to instance, and int value to string
     * form. They are filled once in the static initializer and only read afterward.
     */
    private static HashMap<String, AttributeOperator> mStrObjMap;
    private static HashMap<Integer, AttributeOperator> mValObjMap;
    private static HashMap<Integer, String> mValStrMap;
    private static HashMap<Integer, String> mValMsgMap;
    /**
     * Keyed by the instance itself. The class does not override hashCode or equals(Object), so
     * lookups match by identity and only the shared constants are found.
     */
    private static HashMap<AttributeOperator, ArgumentCount> mObjArgMap;
    private static HashMap<Integer, String> mValExpMap;
    
    /**
     * Two nulls are equal, and a null against a non-null is not. Otherwise the result is
     * compare(a, b) == 0, so Integer 5 equals "5.0" and "ABC" equals "abc". IS, IS_NOT, IN and
     * NOT_IN all map to this method.
     */
    public static boolean equals(Object a, Object b)
    {
        boolean returnVal = false;
        
        if (a == null)
        {
            returnVal = b == null;
        }
        else if (b != null)
        {
            returnVal = compare(a, b) == 0;
        }
        
        return returnVal;
    }
    
    /**
     * Returns a Collection of all AttributeOperator instances.
     * 
     * @return A Collection of all AttributeOperator instances.
     */
    public static Collection<AttributeOperator> findAll()
    {
        // Returns the values view of the value-keyed map, not a copy. Its order follows HashMap
        // iteration rather than the int values.
        return mValObjMap.values();
    }
    
    /**
     * Returns an AttributeOperator instance whose value is equal to the
     * specified value.
     * 
     * @param v
     *            The integer value for an AttributeOperator instance.
     * @return An AttributeOperator instance whose value is equal to the given
     *         value, or null if there is none.
     */
    public static AttributeOperator getInstance(int v)
    {
        // The int is boxed to an Integer key; a value outside 1 to 14 returns null.
        return mValObjMap.get(v);
    }
    
    /**
     * Returns an AttributeOperator instance with the specified string value.
     * 
     * @param v
     *            The string value of the AttributeOperator instance.
     * @return An AttributeOperator instance whose string value is equal to the
     *         given value, or null if there is none.
     */
    public static AttributeOperator getInstance(String v)
    {
        // Matches the string constants exactly and case-sensitively, so "IS" finds IS but "is"
        // returns null.
        return mStrObjMap.get(v);
    }
    
    /**
     * Finds a static method declared in this class that takes (Object, Object) by name. Because it
     * runs during class initialization, a misspelled name throws Error there, and the class then
     * fails to load instead of storing a null method.
     */
    private static Method getMethod(String name)
    {
        Method returnVal = null;
        
        try
        {
            returnVal =
                AttributeOperator.class.getDeclaredMethod(name, Object.class,
                    Object.class);
        }
        catch (NoSuchMethodException e)
        {
            throw new Error(e);
        }
        
        return returnVal;
    }
    
    /**
     * A null on either side gives false. Otherwise the result is compare(a, b) > 0: a = Integer 7
     * and b = "3" gives 7.0 > 3.0, so true.
     */
    public static boolean greaterThan(Object a, Object b)
    {
        boolean returnVal = false;
        
        if (a == null)
        {
            returnVal = false;
        }
        else if (b == null)
        {
            returnVal = false;
        }
        else
        {
            returnVal = compare(a, b) > 0;
        }
        
        return returnVal;
    }
    
    /**
     * Mirror of greaterThan with the result compare(a, b) < 0. A null on either side gives false,
     * and no negated operator maps to it.
     */
    public static boolean lessThan(Object a, Object b)
    {
        boolean returnVal = false;
        
        if (a == null)
        {
            returnVal = false;
        }
        else if (b == null)
        {
            returnVal = false;
        }
        else
        {
            returnVal = compare(a, b) < 0;
        }
        
        return returnVal;
    }
    
    /**
     * Case-insensitive prefix test: "Smith" and "sm" give true. A null on either side gives false,
     * so DOES_NOT_START_WITH is true for a null attribute.
     */
    public static boolean startsWith(Object a, Object b)
    {
        boolean returnVal = false;
        
        if (a != null)
        {
            if (b != null)
            {
                returnVal = a.toString().toLowerCase().startsWith(
                    b.toString().toLowerCase());
            }
        }
        
        return returnVal;
    }
    
    /**
     * The operators applicable to boolean attributes.
     */
    public static final AttributeOperator[] BOOLEAN_OPERATORS =
    { IS };
    
    /**
     * The operators applicable to date attributes.
     */
    public static final AttributeOperator[] DATE_OPERATORS =
    { IS, IS_NOT, GREATER_THAN, LESS_THAN, ANY, NONE };
    
    /**
     * The operators applicable to numeric attributes.
     */
    public static final AttributeOperator[] NUMERIC_OPERATORS =
    { IS, IS_NOT, GREATER_THAN, LESS_THAN, ANY, NONE };
    
    /**
     * The operators applicable to string attributes.
     */
    public static final AttributeOperator[] STRING_OPERATORS =
    { IS,
     IS_NOT,
     IN,
     NOT_IN,
     CONTAINS,
     DOES_NOT_CONTAIN,
     STARTS_WITH,
     DOES_NOT_START_WITH,
     ENDS_WITH,
     DOES_NOT_END_WITH,
     ANY,
     NONE };
    
    /**
     * The operators applicable to simple enumeration attributes.
     */
    public static final AttributeOperator[] ENUM_OPERATORS =
    { IS, IS_NOT, IN, NOT_IN, ANY, NONE };
    
    /**
     * The operators applicable to simple map attributes.
     */
    public static final AttributeOperator[] MAP_OPERATORS =
    { IS, IS_NOT, IN, NOT_IN, ANY, NONE };
    
    /** The comparison method used by each operator value. */
    private static HashMap<Integer, Method> mValOpMap;
    
    /** Whether each operator value negates the result of its method. */
    private static HashMap<Integer, Boolean> mValNotMap;
    
    /**
     * Static initializers run in textual order, so the operator constants above already exist when
     * this block stores them. If this block moved above their declarations, the maps would hold
     * nulls.
     */
    static
    {
        mStrObjMap = new HashMap<String, AttributeOperator>(OP_COUNT);
        mValObjMap = new HashMap<Integer, AttributeOperator>(OP_COUNT);
        mValStrMap = new HashMap<Integer, String>(OP_COUNT);
        mValMsgMap = new HashMap<Integer, String>(OP_COUNT);
        mObjArgMap = new HashMap<AttributeOperator, ArgumentCount>(OP_COUNT);
        mValExpMap = new HashMap<Integer, String>(OP_COUNT);
        mValOpMap = new HashMap<Integer, Method>(OP_COUNT);
        mValNotMap = new HashMap<Integer, Boolean>(OP_COUNT);
        mStrObjMap.put(IS_STR, IS);
        mStrObjMap.put(IS_NOT_STR, IS_NOT);
        mStrObjMap.put(IN_STR, IN);
        mStrObjMap.put(NOT_IN_STR, NOT_IN);
        mStrObjMap.put(GREATER_THAN_STR, GREATER_THAN);
        mStrObjMap.put(LESS_THAN_STR, LESS_THAN);
        mStrObjMap.put(ANY_STR, ANY);
        mStrObjMap.put(NONE_STR, NONE);
        mStrObjMap.put(CONTAINS_STR, CONTAINS);
        mStrObjMap.put(DOES_NOT_CONTAIN_STR, DOES_NOT_CONTAIN);
        mStrObjMap.put(STARTS_WITH_STR, STARTS_WITH);
        mStrObjMap.put(DOES_NOT_START_WITH_STR, DOES_NOT_START_WITH);
        mStrObjMap.put(ENDS_WITH_STR, ENDS_WITH);
        mStrObjMap.put(DOES_NOT_END_WITH_STR, DOES_NOT_END_WITH);
        mValObjMap.put(IS_VAL, IS);
        mValObjMap.put(IS_NOT_VAL, IS_NOT);
        mValObjMap.put(IN_VAL, IN);
        mValObjMap.put(NOT_IN_VAL, NOT_IN);
        mValObjMap.put(GREATER_THAN_VAL, GREATER_THAN);
        mValObjMap.put(LESS_THAN_VAL, LESS_THAN);
        mValObjMap.put(ANY_VAL, ANY);
        mValObjMap.put(NONE_VAL, NONE);
        mValObjMap.put(CONTAINS_VAL, CONTAINS);
        mValObjMap.put(DOES_NOT_CONTAIN_VAL, DOES_NOT_CONTAIN);
        mValObjMap.put(STARTS_WITH_VAL, STARTS_WITH);
        mValObjMap.put(DOES_NOT_START_WITH_VAL, DOES_NOT_START_WITH);
        mValObjMap.put(ENDS_WITH_VAL, ENDS_WITH);
        mValObjMap.put(DOES_NOT_END_WITH_VAL, DOES_NOT_END_WITH);
        mValStrMap.put(IS_VAL, IS_STR);
        mValStrMap.put(IS_NOT_VAL, IS_NOT_STR);
        mValStrMap.put(IN_VAL, IN_STR);
        mValStrMap.put(NOT_IN_VAL, NOT_IN_STR);
        mValStrMap.put(GREATER_THAN_VAL, GREATER_THAN_STR);
        mValStrMap.put(LESS_THAN_VAL, LESS_THAN_STR);
        mValStrMap.put(ANY_VAL, ANY_STR);
        mValStrMap.put(NONE_VAL, NONE_STR);
        mValStrMap.put(CONTAINS_VAL, CONTAINS_STR);
        mValStrMap.put(DOES_NOT_CONTAIN_VAL, DOES_NOT_CONTAIN_STR);
        mValStrMap.put(STARTS_WITH_VAL, STARTS_WITH_STR);
        mValStrMap.put(DOES_NOT_START_WITH_VAL, DOES_NOT_START_WITH_STR);
        mValStrMap.put(ENDS_WITH_VAL, ENDS_WITH_STR);
        mValStrMap.put(DOES_NOT_END_WITH_VAL, DOES_NOT_END_WITH_STR);
        mObjArgMap.put(IS, ArgumentCount.ONE);
        mObjArgMap.put(IS_NOT, ArgumentCount.ONE);
        mObjArgMap.put(IN, ArgumentCount.MANY);
        mObjArgMap.put(NOT_IN, ArgumentCount.MANY);
        mObjArgMap.put(GREATER_THAN, ArgumentCount.ONE);
        mObjArgMap.put(LESS_THAN, ArgumentCount.ONE);
        mObjArgMap.put(ANY, ArgumentCount.ZERO);
        mObjArgMap.put(NONE, ArgumentCount.ZERO);
        mObjArgMap.put(CONTAINS, ArgumentCount.ONE);
        mObjArgMap.put(DOES_NOT_CONTAIN, ArgumentCount.ONE);
        mObjArgMap.put(STARTS_WITH, ArgumentCount.ONE);
        mObjArgMap.put(DOES_NOT_START_WITH, ArgumentCount.ONE);
        mObjArgMap.put(ENDS_WITH, ArgumentCount.ONE);
        mObjArgMap.put(DOES_NOT_END_WITH, ArgumentCount.ONE);
        // Each negated operator shares its positive partner's method, so IS and IS_NOT both map to
        // equals. The flag table below tells them apart.
        mValOpMap.put(IS_VAL, getMethod("equals"));
        mValOpMap.put(IS_NOT_VAL, getMethod("equals"));
        mValOpMap.put(IN_VAL, getMethod("equals"));
        mValOpMap.put(NOT_IN_VAL, getMethod("equals"));
        mValOpMap.put(GREATER_THAN_VAL, getMethod("greaterThan"));
        mValOpMap.put(LESS_THAN_VAL, getMethod("lessThan"));
        mValOpMap.put(ANY_VAL, getMethod("any"));
        mValOpMap.put(NONE_VAL, getMethod("any"));
        mValOpMap.put(CONTAINS_VAL, getMethod("contains"));
        mValOpMap.put(DOES_NOT_CONTAIN_VAL, getMethod("contains"));
        mValOpMap.put(STARTS_WITH_VAL, getMethod("startsWith"));
        mValOpMap.put(DOES_NOT_START_WITH_VAL, getMethod("startsWith"));
        mValOpMap.put(ENDS_WITH_VAL, getMethod("endsWith"));
        mValOpMap.put(DOES_NOT_END_WITH_VAL, getMethod("endsWith"));
        // True marks operators whose method result must be inverted; DOES_NOT_START_WITH, for
        // example, inverts startsWith. The flags pair with the method table above, which gives
        // each operator its test.
        mValNotMap.put(IS_VAL, false);
        mValNotMap.put(IS_NOT_VAL, true);
        mValNotMap.put(IN_VAL, false);
        mValNotMap.put(NOT_IN_VAL, true);
        mValNotMap.put(GREATER_THAN_VAL, false);
        mValNotMap.put(LESS_THAN_VAL, false);
        mValNotMap.put(ANY_VAL, false);
        mValNotMap.put(NONE_VAL, true);
        mValNotMap.put(CONTAINS_VAL, false);
        mValNotMap.put(DOES_NOT_CONTAIN_VAL, true);
        mValNotMap.put(STARTS_WITH_VAL, false);
        mValNotMap.put(DOES_NOT_START_WITH_VAL, true);
        mValNotMap.put(ENDS_WITH_VAL, false);
        mValNotMap.put(DOES_NOT_END_WITH_VAL, true);
    }
    
    /** The integer value of this instance. */
    private int mEnumValue;
    
    /**
     * Creates a new instance.
     */
    public AttributeOperator()
    {
        // Gives value 0, which is not a key in any lookup map, so toString and getMethod return
        // null for such an instance.
        this(0);
    }
    
    /**
     * Creates a new instance.
     * 
     * @param v
     *            The integer value of the new instance.
     */
    private AttributeOperator(int v)
    {
        mEnumValue = v;
    }
    
    /**
     * Found by identity in mObjArgMap, so only the shared constants return a count.
     */
    public ArgumentCount getArgumentCount()
    {
        return mObjArgMap.get(this);
    }
    
    public String getExpression()
    {
        return mValExpMap.get(getValue());
    }
    
    /**
     * Returns a static method taking (Object, Object) and returning boolean, so it can be invoked
     * with a null target and the two operands.
     */
    public Method getMethod()
    {
        return mValOpMap.get(getValue());
    }
    
    /**
     * Returns an integer representation of this instance.
     * 
     * @return The integer value of this instance.
     */
    public int getValue()
    {
        return mEnumValue;
    }
    
    /**
     * Unboxes the stored Boolean; true means the caller must invert the result of getMethod's
     * test.
     */
    public boolean isNot()
    {
        return mValNotMap.get(getValue());
    }
    
    /* @see java.lang.Object#toString() */
    @Override
    public String toString()
    {
        // Returns the same string that getInstance(String) accepts, so getInstance(op.toString())
        // returns op for every shared constant.
        return mValStrMap.get(getValue());
    }
}
