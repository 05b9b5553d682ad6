package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.PluggableRuntimeException;
import com.melvaza.pluggable.service.Code;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * <p>
 * This is the identifier for provider items, the formuma of an encoded item id string is:
 * </p>
 * 
 * <tt>[2 char provider code][2 char type code][b64 encoded id]</tt>
 * <p>
 * The b64 encoded id is the URL safe Base64 encoding of the UTF-8 bytes of the provider id.
 * </p>
 */
public final class ItemId implements Comparable<ItemId>, Serializable {

   /**
    * Set the provider code object
    */
   public void setProviderCode(Code providerCode) {
      // hashCode derives from toString, so changing a code or the id after this ItemId is used as
      // a map key strands the entry.
      this.providerCode = providerCode;
   }

   /**
    * Get the provider code object
    */
   public Code getProviderCode() {
      return providerCode;
   }

   private Code providerCode;

   /**
    * Set the type code object
    */
   public void setTypeCode(Code typeCode) {
      this.typeCode = typeCode;
   }

   /**
    * Get the type code object
    */
   public Code getTypeCode() {
      return typeCode;
   }

   private Code typeCode;

   /**
    * Set the node id object
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * Get the node id object
    */
   public String getId() {
      return id;
   }

   private String id;

   /**
    * <P>
    * Constructor, creates an item id. The type here needs to be the least specific element of the provider hierarchy that
    * identifies the type.
    * </p>
    * 
    * @param providerCode
    *           the code representing the provider for this item.
    * @param typeCode
    *           the code representing the type of object that this item represents, in the relevant scope of the
    *           provider.
    * @param id
    *           the id of the item, in the scope of the provider.
    */
   public ItemId(final Code providerCode, final Code typeCode, final String id) {
      super();

      setProviderCode(providerCode);
      setTypeCode(typeCode);
      setId(id);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
      // All three parts must be non-null here, since equals, hashCode and compareTo all go through
      // this string.
      final StringBuilder sb = new StringBuilder(255);
      sb.append(getProviderCode().toString());
      sb.append(getTypeCode().toString());
      // Example: id "ab" has the UTF-8 bytes 0x61 0x62 and encodes to "YWI". The URL-safe form
      // uses - and _ and drops the '=' padding.
      sb.append(encode(getId()));
      return sb.toString();
   }

   /**
    * <p>
    * Parse an item id from a string.
    * </p>
    * 
    * @param s
    *           string to be parsed into the Item Id, which should follow the formatting rules as described in the
    *           documentation for the class.
    * @return the parsed ItemId object, or null if the string is null.
    */
   public static ItemId fromString(final String s) {

      ItemId itemId;

      if (s == null) {
         itemId = null;
      }

      else {
         // Assumes each Code takes exactly two characters. Input shorter than four characters
         // throws StringIndexOutOfBoundsException.
         final Code providerCode = Code.fromString(s.substring(0, 2));
         final Code typeCode = Code.fromString(s.substring(2, 4));
         final String id;

         id = decode(s.substring(4));

         itemId = new ItemId(providerCode, typeCode, id);
      }

      return itemId;
   }

   /**
    * Checks if the provided string is a valid ItemId
    * 
    * @param providerItemId
    *           string to validate.
    * @return boolean indicating wether the string is valid or not.
    */
   public static boolean isValid(final String providerItemId) {
      boolean isValid;

      // Any exception, including from null or too-short input, is reported as false instead of
      // being thrown.
      try {
         if (!Code.isValid(providerItemId.substring(0, 2))) {
            isValid = false;
         }
         else if (!Code.isValid(providerItemId.substring(2, 4))) {
            isValid = false;
         }
         else {
            decode(providerItemId.substring(4));
            isValid = true;
         }
      }
      catch (final Exception e) {
         isValid = false;
      }

      return isValid;
   }

   /**
    * <p>
    * Encode an id into a URL safe BASE64 format. This protects invalid and difficult to handle string input where we
    * *could* have a problem.
    * </p>
    * 
    * @param id
    *           to encode.
    * @return the encoded version of the above.
    */
   private static String encode(final String id) {
      try {
         return Base64.encodeBase64URLSafeString(id.getBytes("UTF-8"));
      }
      catch (final UnsupportedEncodingException e) {
         // should never occur.
         throw new PluggableRuntimeException(e);
      }
   }

   /**
    * Decode an item id from the string format given above.
    * 
    * @param idString
    *           to decode
    * @return the decoded id.
    */
   private static String decode(final String idString) {
      try {
         return new String(Base64.decodeBase64(idString), "UTF-8");
      }
      catch (final UnsupportedEncodingException e) {
         // should never occur.
         throw new PluggableRuntimeException(e);
      }
   }

   /**
    * <p>
    * Comparison based on the string representation of the object.
    * </p>
    * 
    * @param o
    *           the object to compare to this.
    * @return the string comparison of the item this object against the other object.
    */
   @Override
   public int compareTo(ItemId o) {
      // Ordering follows the encoded string, not the raw id, so ids sort by their Base64 form.
      return this.toString().compareTo(o.toString());
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {

      return this.toString().hashCode();

   }

   /**
    * <p>
    * Compares the Item Id object to this and checks if it is the same object instantiation. If the item is a different
    * instantiation but has the same string representation it is equal.
    * </p>
    * 
    * @param obj
    *           the object to be compared to this.
    * @return true if the objects are the same instantiation or if the other object is a item id object and equals this.
    */
   @Override
   public boolean equals(final Object obj) {
      boolean equals;
      if (obj == null) {
         equals = false;
      }
      else if (this == obj) {
         equals = true;
      }
      else if (!(obj instanceof ItemId)) {
         equals = false;
      }
      else {
         equals = this.toString().equals(obj.toString());
      }
      return equals;
   }

}
