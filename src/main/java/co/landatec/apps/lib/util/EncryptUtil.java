package co.landatec.apps.lib.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes for passwords and the login token.
 */
public class EncryptUtil {

    /**
     * @return the md5 of the UTF-8 bytes of text, as 32 lower-case hex digits
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The token the server accepts after a login: md5(phone + ":" + md5(password) + ":" + salt),
     * with the salt the server handed out. The SMS and sign-up paths pass "" as password.
     */
    public static String generateToken(String phone, String password, String salt) {
        return md5(phone + ":" + md5(password) + ":" + salt);
    }
}
