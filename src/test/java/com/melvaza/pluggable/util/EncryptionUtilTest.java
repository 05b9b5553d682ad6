/*
 * Tests EncryptionUtil.loadPassphraseAlgorithm, which builds a Jasypt string encryptor from a
 * passphrase file. Text encrypted with one file decrypts with a file holding the same passphrase
 * and fails with another. A missing file only fails once the encryptor is used.
 */
package com.melvaza.pluggable.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.exceptions.EncryptionInitializationException;
import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptionUtilTest {

    @TempDir
    Path dir;

    PBEStringEncryptor encryptor(String passphrase) throws Exception {
        // Each passphrase gets its own file in a per-test temporary directory, with the passphrase
        // on the first line and a second line after it.
        Path file = dir.resolve(passphrase);
        Files.write(file, (passphrase + "\nsecond line\n").getBytes("UTF-8"));
        return EncryptionUtil.loadPassphraseAlgorithm(file.toString());
    }

    @Test
    void encryptsAndDecryptsWithAPassphraseFile() throws Exception {
        String encrypted = encryptor("first").encrypt("secret");
        assertNotEquals("secret", encrypted);
        assertEquals("secret", encryptor("first").decrypt(encrypted));
        // A different passphrase cannot decrypt, and Jasypt throws instead of returning wrong
        // text.
        assertThrows(EncryptionOperationNotPossibleException.class, () -> encryptor("other").decrypt(encrypted));
    }

    @Test
    void aMissingPassphraseFileCannotEncrypt() {
        // Loading a missing file does not throw; the failure comes at the first encrypt.
        PBEStringEncryptor missing = EncryptionUtil.loadPassphraseAlgorithm(dir.resolve("none").toString());
        assertThrows(EncryptionInitializationException.class, () -> missing.encrypt("secret"));
    }
}
