/*
 * Provides URL encoding and decoding in UTF-8, plus DES encryption and decryption with Base64.
 * desEncryptBase64 encrypts with desCipher and Base64-encodes the result; desEncryptUrlSafe then
 * URL-encodes that text so it can sit in a query string. desDecryptBase64 reverses the Base64 step
 * before decrypting. On bad input or any error, the string methods return an empty string and the
 * byte methods return null.
 */
package com.app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * URL加解密工具
 */
public class UrlCodec {
    public static String urlEncode(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        try {
            // Re-decodes the string's bytes as UTF-8 before encoding; on error it logs and returns
            // "" instead of throwing.
            return URLEncoder.encode(new String(str.getBytes(), "UTF-8"),
                    "UTF-8");
        } catch (Exception e) {
            Logger.errorTag("", "toURLEncoded error:" + str + ":" + e.toString());
            return "";
        }
    }

    public static String urlDecode(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        try {

            return URLDecoder.decode(new String(str.getBytes(),
                    "UTF-8"), "UTF-8");
        } catch (Exception e) {
            Logger.errorTag("", "toURLEncoded error:" + str + ":" + e.toString());

            return "";
        }
    }

    /**
     * mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE; the key must be exactly 8 bytes, so the key
     * string passed by the callers must give 8 bytes from getBytes.
     */
    private static byte[] desCipher(int mode, byte[] data, byte[] pk) {
        if (data == null || data.length <= 0) {
            return null;
        }
        if (pk == null || pk.length != 8) {
            return null;
        }
        byte[] result = null;
        try {
            // "DES" without mode or padding uses the provider's default transformation, so both
            // sides must use this same class to agree on it.
            Cipher cipher = Cipher.getInstance("DES");
            DESKeySpec desKeySpec = new DESKeySpec(pk);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            cipher.init(mode, keyFactory.generateSecret(desKeySpec));
            result = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String desEncryptBase64(String data, String pk) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(pk)) {
            return "";
        }
        byte[] result = desCipher(Cipher.ENCRYPT_MODE, data.getBytes(), pk.getBytes());
        // NO_WRAP keeps the Base64 text on one line, so it can be URL-encoded and put in a
        // request.
        return result == null ? "" : Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String desEncryptUrlSafe(String data, String pk) {
        String res = desEncryptBase64(data, pk);
        return TextUtils.isEmpty(res) ? "" : urlEncode(res);
    }

    public static byte[] desDecryptBase64(byte[] data, String pk) {
        if (data == null || TextUtils.isEmpty(pk)) {
            return null;
        }
        // The input bytes are Base64 text, which must be decoded before the cipher sees them;
        // NO_WRAP matches the encoder above.
        data = Base64.decode(data, Base64.NO_WRAP);
        byte[] result = desCipher(Cipher.DECRYPT_MODE, data, pk.getBytes());
        return result;
    }
}
