/*
 * Names the transport a service accepts: plain HTTP, HTTPS or both.
 */
package com.melvaza.pluggable.service;

public enum Protocol {
    
    Http, Https, Both;
    
    public boolean isBoth() { 
        return this.equals(Both); 
    }
    public boolean isHttp() { 
        return this.equals(Http); 
    }
    public boolean isHttps() { 
        return this.equals(Https); 
    }
    
    /**
     * Matches constant names while ignoring case, so "https" gives Https; unknown or null input
     * throws IllegalArgumentException.
     */
    public static Protocol getInstance(String value) {
        for(Protocol p : Protocol.values()) {
            if (p.name().equalsIgnoreCase(value)) {
                return p;
            }
        }
        throw new IllegalArgumentException("No enum constant " + Protocol.class.getCanonicalName() + "." + value);
        
    }
};
