package com.hlcjr.base.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of short secrets such as passwords, as Base64 text. App and server
 * share the key below.
 */
public class EncryptInterface {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final byte[] KEY = "Gt7#kQ2m".getBytes(Charset.forName("US-ASCII"));
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Encrypts the text; null or empty text is returned as it is, "" on a failure.
     */
    public static String desEncryptData(String plain) {
        if (plain == null || plain.length() == 0) {
            return plain;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts text made by {@link #desEncryptData}; null or empty text is returned as it is,
     * "" when the text is not such a cipher text.
     */
    public static String desUnEncryptData(String encrypted) {
        if (encrypted == null || encrypted.length() == 0) {
            return encrypted;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)));
        return cipher;
    }
}
