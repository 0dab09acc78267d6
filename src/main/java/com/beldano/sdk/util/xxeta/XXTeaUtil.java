/*
 * Encrypts and decrypts strings with the XXTEA block cipher, turning UTF-8 text into Base64
 * ciphertext and back. Encryption packs the bytes into little-endian 32-bit words with the byte
 * length appended as an extra word, runs the rounds with a 16-byte key, and unpacks every word.
 * Decryption undoes the rounds and uses that last word to trim the output. When the stored length
 * is out of range, or decoding throws, the public decrypt method returns null.
 */
package com.beldano.sdk.util.xxeta;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA 加解密（密钥取前16字节，不足补0；明文末尾带长度），密文以 Base64 传输。
 * 配置接口下发的密钥用 AppKey 加密。
 */
public class XXTeaUtil {
    private static final int DELTA = 0x9E3779B9;

    /**
     * Per-word mixing step shared by both directions; p & 3 ^ e picks one of the four key words.
     */
    private static int MX(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static byte[] encrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        // The length word is added on input and not stripped on output, so it is encrypted along
        // with the data.
        return toByteArray(encrypt(toIntArray(data, true), toIntArray(fixKey(key), false)), false);
    }

    private static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        // Here the length word is checked and stripped only after decryption.
        return toByteArray(decrypt(toIntArray(data, false), toIntArray(fixKey(key), false)), true);
    }

    /**
     * 加密后转 Base64
     */
    public static String encryptToBase64String(String data, String key) {
        byte[] bytes = encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Base64 密文解密为字符串，失败返回 null
     */
    public static String decryptBase64StringToString(String data, String key) {
        try {
            // Base64.DEFAULT accepts both wrapped and unwrapped input; malformed Base64 throws and
            // is turned into null below.
            byte[] bytes = decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes(StandardCharsets.UTF_8));
            if (bytes == null) {
                return null;
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        // Inputs of a single word are left unchanged; encrypt(byte[]) always gives at least two
        // words, because the length word is added to at least one data word.
        if (n < 1) {
            return v;
        }
        // Round count is 6 + 52 / word count, e.g. 3 words (n = 2) gives 6 + 17 = 23 rounds;
        // longer inputs get fewer rounds, never fewer than 6.
        int p, q = 6 + 52 / (n + 1);
        int z = v[n], y, sum = 0, e;
        while (q-- > 0) {
            sum = sum + DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += MX(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += MX(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int p, q = 6 + 52 / (n + 1);
        // Decryption starts from the sum the final encryption round reached (q times DELTA with
        // int wraparound) and steps it back down to zero, giving the same number of rounds.
        int z, y = v[0], sum = q * DELTA, e;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            // Words are processed from last to first, undoing the forward pass in reverse.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= MX(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= MX(sum, y, z, p, e, k);
            sum = sum - DELTA;
        }
        return v;
    }

    /**
     * Keys of exactly 16 bytes are used as they are; shorter keys are padded with zero bytes and
     * longer ones are cut to 16.
     */
    private static byte[] fixKey(byte[] key) {
        if (key.length == 16) {
            return key;
        }
        byte[] fixedKey = new byte[16];
        System.arraycopy(key, 0, fixedKey, 0, Math.min(key.length, 16));
        return fixedKey;
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Word count rounds up, e.g. 5 bytes need 2 words, and 8 bytes need exactly 2.
        int n = ((data.length & 3) == 0) ? (data.length >>> 2) : ((data.length >>> 2) + 1);
        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        n = data.length;
        for (int i = 0; i < n; ++i) {
            // Byte i goes into word i/4 at bit offset 8*(i%4), which is little-endian: byte 5
            // lands in bits 8 to 15 of word 1.
            result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // The stored length must lie within the last four bytes of the data words: with 3 data
            // words (n = 12) only lengths 9 to 12 are accepted, and anything else returns null.
            if ((m < n - 3) || (m > n)) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; ++i) {
            // Reads bytes back in the same little-endian order and stops at n, so the padding
            // bytes of the last word are dropped.
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
