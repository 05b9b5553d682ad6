/*
 * Creates a jasypt string encryptor whose password comes from the first line of a named file. The
 * nested config stores only the file name and reads the file on each password request, so later
 * requests see changes to the file, and any read failure yields a null password instead of an
 * exception.
 */
package com.melvaza.pluggable.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimplePBEConfig;

public final class EncryptionUtil{
  private EncryptionUtil(){
  }
         
  /**
   * No file access happens here; the name is only stored for later password requests.
   */
  public static PBEStringEncryptor  loadPassphraseAlgorithm (String fileName){
    StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
    FileBasedPBEConfig config = new FileBasedPBEConfig(fileName);
    encryptor.setConfig(config);
    return encryptor;
  }
  
   private static class FileBasedPBEConfig extends SimplePBEConfig {
     
     private final Log mLogger = LogFactory.getLog(getClass());
       
       private String mPassPhraseFileName;

       FileBasedPBEConfig(String fileName) {
           mPassPhraseFileName = fileName;
       }

       public String getPassword() {
           if (mPassPhraseFileName == null) {
              mLogger.error("No passphrase file configured.");
               return null;
           }

           BufferedReader reader = null;
           String password = null;
           try {
               reader = new BufferedReader(new FileReader(mPassPhraseFileName));
               // Only the first line is used, so an empty file gives a null password.
               password = reader.readLine();
           } catch (Exception e) {
               mLogger.error(e.getMessage());
           } finally {
               try {
                   if (reader != null) {
                       reader.close();
                   }
               } catch (IOException ioe) {
                  mLogger.error(ioe.getMessage());
               }
           }

           return password;
       }
       
        /**
         * Returns null in the same cases as getPassword.
         */
        public char[] getPasswordCharArray(){
            String password = this.getPassword();
            if(password != null){
                return password.toCharArray();
            }else{
                return null;
            }
        }
   }
  

}
