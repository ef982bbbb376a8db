/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters. If hashing
 * fails, the input comes back unchanged.
 */
package clean.antivirus.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String input) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(input.getBytes("UTF-8"));
        } catch (Exception e) {
            return input;
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            int value = b & 0xFF;
            // Values below 16 get a leading zero so that each byte yields exactly two characters,
            // e.g. 0x0a becomes "0a".
            if (value < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }
}
