/*
 * Decrypts Base64 text sealed with a password. The first 16 decoded bytes are a salt for
 * PBKDF2-HMAC-SHA256, which stretches the password into a 128-bit AES key. The rest goes to
 * decryptAesGcm, which reads a 12-byte IV, then ciphertext ending in a 128-bit GCM tag. A wrong
 * password or altered bytes fail the tag check and throw instead of returning garbage, and the
 * plaintext comes back as UTF-8.
 */
package com.cyvadex.tajsoft.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {


    public static String decryptWithPassword(String input, String password) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException {
        int SALT_LEN = 16;
        int PBKDF2_ITERATIONS = 32767;
        int KEY_SIZE = 128;

        byte[] allBytes = Base64.decode(input, Base64.DEFAULT);
        byte [] salt = new byte[SALT_LEN];
        // Decoded input shorter than 16 bytes makes this size negative and throws. For example, 49
        // bytes leave 33 here, 21 after the IV, and 5 of plaintext once the 16-byte tag is
        // checked.
        byte [] text = new byte[allBytes.length - SALT_LEN];

        System.arraycopy(allBytes, 0, salt, 0, SALT_LEN);
        System.arraycopy(allBytes, SALT_LEN, text, 0, text.length);


        // Salt, iteration count and key size must match the ones used to encrypt, or a different
        // key results and the tag check fails.
        PBEKeySpec spec = new PBEKeySpec(
                password.toCharArray(), salt, PBKDF2_ITERATIONS,
                KEY_SIZE);

        SecretKeyFactory factory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA256");

        byte[] keyBytes = factory.generateSecret(spec).getEncoded();

        byte[] decrypted = decryptAesGcm(text, keyBytes);

        return new String(decrypted, StandardCharsets.UTF_8);
    }


    public static byte[] decryptAesGcm(byte[] allBytes, byte[] aesKey) throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {

        byte[] iv = new byte[12];
        byte [] encrypted = new byte[allBytes.length - 12];

        System.arraycopy(allBytes, 0, iv, 0, 12);
        System.arraycopy(allBytes, 12, encrypted, 0, encrypted.length);

        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        final SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
        final GCMParameterSpec parameterSpec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, parameterSpec);
        return cipher.doFinal(encrypted);
    }

}
