/*
 * Minimum counts a password must meet, overall and per character class.
 */
package com.melvaza.pluggable.service.usermanagement;

public interface PasswordPolicy {
    Integer getMinimumNumberOfCharacters();
    Integer getMinimumNumberOfDigits();
    Integer getMinimumNumberOfLowercase();
    Integer getMinimumNumberOfSymbols();
    Integer getMinimumNumberOfUppercase();
}
