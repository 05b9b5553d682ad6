package com.melvaza.pluggable.util;

/**
 * String helpers.
 */
public final class StringUtil
{
   private StringUtil()
   {
   }

   /**
    * @param o any value, a String or not
    * @return true if the value is null or its string form is empty
    */
   public static boolean isEmpty(Object o)
   {
      return o == null || o.toString().isEmpty();
   }
}
