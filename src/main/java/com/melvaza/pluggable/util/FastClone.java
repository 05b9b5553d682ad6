package com.melvaza.pluggable.util;

import com.melvaza.pluggable.PluggableRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Provides a (not so) fast means to clone objects through the use of java serialization
 *
 */
public final class FastClone<T>
{
   /**
    * Private constructor - not instantiable.
    *
    */
   private FastClone()
   {
      // No instances of this class will ever be created
   }

   /**
    * Creates a deep copy of the given object
    * @param o object to copy
    * @return copy of the given object
    * @throws IOException if there is an error while attempting deep copy
    */
   public static <T> T copy(T o)
      throws IOException, ClassNotFoundException
   {
      // A FastClone instance is needed because the stream classes are non-static inner classes.
      return new FastClone<T>().deepCopy(o) ;
   }

   /**
    * Creates a deep copy of the given object handling exceptions
    * @param o object to copy
    * @return copy of the given object
    */
   public static <T> T object(T o)
   {
      try
      {
         return copy(o) ;
      }
      catch(final Exception e)
      {
         throw new PluggableRuntimeException(e) ;
      }
   }

   /**
    * Creates a deep copy of the given list
    * @param from list to copy
    * @param to the new list to copy to
    * @return copy of the given list
    * @throws IOException if there is an error while attempting deep copy
    */
   public static <T,L extends List<T>> L copy(List<T> from, L to)
      throws IOException, ClassNotFoundException
   {
      // Each element is serialized on its own, so an object shared by two elements becomes two
      // separate copies. Elements are appended after whatever `to` already holds.
      for(T t : from)
      {
         to.add(FastClone.copy(t)) ;
      }

      return to ;
   }

   /**
    * Creates a deep copy of the given list handling exceptions
    * @param from list to copy
    * @param to the new list to copy to
    * @return copy of the given list
    */
   public static <T,L extends List<T>> L list(List<T> from, L to)
   {
      try
      {
         return copy(from,to) ;
      }
      catch(final Exception e)
      {
         throw new PluggableRuntimeException(e) ;
      }
   }
   private T deepCopy(T o)
       throws IOException, ClassNotFoundException
    {
       // Null is returned directly, without serializing anything.
       if (o == null)
       {
          return null;
       }
 
       final FastByteArrayOutputStream fbos = new FastByteArrayOutputStream();
       final ObjectOutputStream out= new ObjectOutputStream(fbos);
 
       out.writeObject(o);
       // Flushing before reading puts every written byte into the buffer; the input stream sees
       // only bytes present at this point.
       out.flush();
       out.close();
 
       // The input stream reads the output buffer in place, bounded by the written size, with no
       // intermediate byte array copy.
       final ObjectInputStream in = new ObjectInputStream(fbos.getInputStream());
 
       // Every object reachable from o must be Serializable, or writeObject throws
       // NotSerializableException.
       return(T) in.readObject();
    }
   private class FastByteArrayInputStream extends InputStream
   {
      protected byte[] mBuf = null;

      protected int mCount = 0;
      protected int mPosition = 0;
      FastByteArrayInputStream(byte[] buf, int count)
      {
         mBuf = buf;
         mCount = count;
      }

      public final int available() {
         return mCount - mPosition;
      }

      public final int read() {
         // Masking with 0xff maps the signed byte to 0–255, so -1 stays reserved for end of
         // stream.
         return (mPosition < mCount) ? (mBuf[mPosition++] & 0xff) : -1;
      }

      public final int read(byte []b, int off, int len) {
      	if (mPosition >= mCount)
            return -1;

         // Reads are clipped to the remaining bytes. With mCount 10, mPosition 8 and len 5, only 2
         // bytes are copied and 2 is returned.
         if (mPosition + len > mCount)
             len = mCount - mPosition;

        System.arraycopy(mBuf, mPosition, b, off, len);
        mPosition += len;
        return len;
      }

      public final long skip(long n)
      {
         if (mPosition + n > mCount)
            n = mCount - mPosition;
         // A negative request, or one past the end, never moves the position backwards; 0 is
         // returned instead.
         if (n < 0)
            return 0;

         mPosition+=(int)n;
         return n;
      }
   }
  private class FastByteArrayOutputStream extends OutputStream
   {
      protected byte[]    mBuf   = null;
      protected int       mSize  = 0;

      FastByteArrayOutputStream()
      {
         this(5 * 1024);
      }

      FastByteArrayOutputStream(int initSize)
      {
         mSize = 0;
         mBuf = new byte[initSize];
      }

      private void verifyBufferSize(int sz)
      {
         if (sz > mBuf.length)
         {
            byte[] old = mBuf;
            // Growth at least doubles the buffer. A 5120-byte buffer that needs 5200 bytes becomes
            // 10240, keeping repeated small writes from reallocating each time.
            mBuf = new byte[Math.max(sz, 2 * mBuf.length)];
            System.arraycopy(old, 0, mBuf, 0, old.length );

            old = null;
         }
      }

      public final void write(byte[] b)
      {
         verifyBufferSize(mSize + b.length);
         System.arraycopy(b, 0, mBuf, mSize, b.length);
         mSize += b.length;
      }

      public final void write(byte[] b, int off, int len)
      {
         verifyBufferSize(mSize + len); 
         System.arraycopy(b, off, mBuf, mSize, len);
         mSize += len;
      }

      
      public final void write(int b)
      {
         verifyBufferSize(mSize + 1);
         mBuf[mSize++] = (byte)b;
      }

      public InputStream getInputStream()
      {
         return new FastByteArrayInputStream(mBuf,mSize);
      }
   }
}
