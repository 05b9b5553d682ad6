package com.melvaza.pluggable.service;

import com.melvaza.pluggable.PropertyValidator;
import com.melvaza.pluggable.ValidationException;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * <p><font color='red'><b>Limits:</b></font></p>
 * <br>Basically, the Code class represents an "opaque" and "fast" integer which is used 
 * in the reference implementation to decode the associated Pluggable object.
 * <p>
 * <font color='red'><b>0-47:</b></font><br> 
 * All codes less than 48 are reserved;
 * <font color='red'><b>48 to limit:</b></font><br>
 * All codes from 48 upwards are uncontrolled, though they are limited by the range of an unsigned byte
 * (ie. an integer between 0 and 255).
 * 
 * <p><font color='red'><b>Creation:</b></font><br>
 * New codes can be created simply by calling the constructor for the new object that you want to create.
 * A value out of range only causes a stack trace to be printed.
 * <br><font color='red'>E.g. <code>private static final Code MY_CODE = new Code(0x30);</code></font>
 * <p><font color='red'><b>Reserved:</b></font><br>
 * There are several reserved Code instances visible to the code library:<br>
 * 
 * <code>Code.RESERVED_OTMM_SERVICE_PROVIDER_CODE</code>;<br>
 * <code>Code.RESERVED_CS_SERVICE_PROVIDER_CODE</code>;<br>
 * <code>Code.RESERVED_GDRIVE_PROVIDER_CODE</code>;<br>
 * <p><font color='red'><b>Codecs:</b></font><br>
 * Codecs are implemented as static inner classes of the Code class. If there is a dependency through
 * this class over classes that implement {@link Code.Codec}, the dependence
 * should be expressed through a subclass of {@link Code.AbstractCodec}.
 * 
 */
public final class Code implements Comparable<Code>, Serializable {
	
	/**
	 * Codec interface.
	 * 
	 *
	 * @param <T> The object that we are going to encode
	 */
	public interface Codec<T> {
		
		Code encode(T t);
		
		T decode(Code code);
	}
	
	static abstract class AbstractCodec<T> implements Codec<T> {
		
		private final Map<T, Code> mEncodings = new HashMap<T, Code>();
		
		protected Map<T, Code> getEncodings() {
			
			return mEncodings;
		}
		
		private final Map<Code, T> mDecodings = new HashMap<Code, T>();
		
		protected Map<Code, T> getDecodings() {
			
			return mDecodings;
		}
		
		public T decode(Code code) {
			
			return getDecodings().get(code);
		}
		
		public Code encode(T t) {
			
			return getEncodings().get(t);
		}
	}
	
	//	instance variable
	private Integer mCode;

	/**
	 * Reserved Codes
	 */
	public static final Code RESERVED_OTMM_SERVICE_PROVIDER_CODE = new Code(0);
	public static final Code RESERVED_CS_SERVICE_PROVIDER_CODE = new Code(1);
	public static final Code RESERVED_GDRIVE_PROVIDER_CODE = new Code(2);

	public static final Integer MINIMUM_UNRESERVED_CODE = 0x30;

	private void setCode(Integer value) {	
		
		mCode = value;
	}
	
	/**
	 * @return the encoded primitive value of the Code instance
	 */
	public Integer getCode() { 
		return mCode; 
	}
	
	/**
	 * Constructor for creating new Codes.
	 * 
	 * @param code encoded Code primitive
	 */
    public Code(int code) { 
    	
        try {
            setCode(code);   
            getValidator().validate(this.toString());
        }
        catch (Exception ex) {
        	
            try {
				throw new ValidationException(ex.getMessage());
			} catch (ValidationException e) {
				e.printStackTrace();
			}
        } 
    }

    public Code next() {
        return new Code(Math.max(MINIMUM_UNRESERVED_CODE, getCode()+1));
    }

    @Override
    public boolean equals(Object other) {
    	//	all simple cases go first 
    	if (other == null) { 
    		return false; 
    	}
    	if (this == other) { 
    		return true;  
    	}
        if (!(other instanceof Code)) { 
        	return false; 
        }
        Code that = (Code) other;
        return this.getCode().equals(that.getCode());
    }
    
    @Override
    public int hashCode() {
        return getCode().hashCode();
    }
    
    @Override
    public int compareTo(Code o) {
        return getCode().compareTo(o.getCode());
    }
    
    static public Code fromString(String value) {
    	
        try {
            getValidator().validate(value);   
            return new Code(Integer.parseInt(value, 16));
        }
        
        catch (ValidationException ex) {
            try {
				throw new ValidationException(ex.getMessage());
			} catch (ValidationException e) {
				e.printStackTrace();
			}
        } 
        return null;
        
    }

    @Override  // object
    public String toString() {
        return String.format("%02X", getCode());
    }
	
    static public boolean isValid(String value) { 
        try {
            int iValue = Integer.parseInt(value, 16);
            return 0x0 <= iValue && iValue <= 0xFF; 
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * @return a PropertyValidator that ensures that the string 
     * represents a valid code
     */
    public static PropertyValidator getValidator() {
        return new PropertyValidator() {
            public void validate(String value) throws ValidationException {
                if (!Code.isValid(value)) {
                    throw PropertyValidator.invalid(Code.class.getSimpleName().toUpperCase(), value);
                }
            }
        };
    }

	public static class MappedCodec<T> extends AbstractCodec<T> {
	
		public MappedCodec(Map<T, Code> map) {		
			
			for(Map.Entry<T, Code> entry : map.entrySet()) {
				
				T t = entry.getKey();
				Code c = entry.getValue();
				getEncodings().put(t, c);
				getDecodings().put(c, t);
			}
		}
	}
	
	public static class SortedCodec<T extends Comparable> extends AbstractCodec<T> {
		
		public SortedCodec(List<T> list) {
			
			Collections.sort(list);
			for(int i=0; i<list.size(); i++) {
				
				T t = list.get(i);
				Code c = new Code(i);
				getEncodings().put(t, c);
				getDecodings().put(c, t);
			}
		}
	}
}
