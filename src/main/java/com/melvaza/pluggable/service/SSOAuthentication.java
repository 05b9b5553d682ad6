/*
 * Single-method contract whose validate() call returns a boolean verdict.
 */
package com.melvaza.pluggable.service;

public interface SSOAuthentication {
    public boolean validate();
}
