package com.melvaza.pluggable;

/**
  * Helper class for re-throwing exceptions as unchecked runtime exceptions.
  */
public class PluggableRuntimeException extends RuntimeException
{
	/**
	 * Unchecked, so property getters and setters need not declare it; the Throwable constructors
	 * keep the cause.
	 */
	private static final long serialVersionUID = 1L;

/**
    * Default constructor
    */
   public PluggableRuntimeException()
   {
      super();
   }
   
   /**
    * 
    * @param msg
    */
   public PluggableRuntimeException( String msg )
   {
      super(msg);
   }
   
   /**
    * 
    * @param msg
    * @param e
    */
   public PluggableRuntimeException( String msg, Throwable e )
   {
      super( msg, e);
   }
   
   /**
    * 
    * @param e
    */
   public PluggableRuntimeException( Throwable e )
   {
      super(e);
   }

}
