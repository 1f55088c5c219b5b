/*
 * Converts between bytes and little-endian int words and runs XXTEA over those words, with byte,
 * string and hex helpers on top. Encryption adds the byte length as an extra last word, encrypts
 * all words and outputs every word as bytes. Decryption reverses this and uses that last word to
 * cut the padding off. encryptText and decryptText chain string bytes, the fixed key and hex, so
 * each undoes the other.
 */
package com.solsatra.android2d.iap.sms;

import com.solsatra.android2d.iap.IapConstants;

public class CryptoUtil
  implements IapConstants
{
    static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    // Packs bytes little-endian into ints; optionally appends the byte length as a trailing int
    public static int[] bytesToInts(byte[] b, boolean includeLength, int[] v)
    {
        // Rounds the byte count up to whole words: 5 bytes give 2 words, and 8 give exactly 2.
        int i = b.length;
        int intLength;
        if ((i & 0x3) == 0)
            intLength = i >>> 2;
        else
            intLength = (i >>> 2) + 1;
        int[] result;
        if (includeLength)
        {
            if (v == null)
                result = new int[intLength + 1];
            else
                result = v;
            // With includeLength the array holds one extra slot after the data words, so 5 bytes
            // become 3 ints with 5 in the last.
            result[intLength] = i;
        }
        else
        {
            if (v == null)
            {
                result = new int[intLength];
            }
            else
            {
                result = v;
            }
        }
        i = b.length;

        for (int j = 0; j < i; ++j)
        {
            // ORs each byte into its word at a bit offset of 8 times its position in the word, so
            // byte 4 lands in bits 0-7 of word 1. A caller-supplied array must start zeroed, or
            // old bits mix in.
            result[j >>> 2] |= (0xff & b[j]) << ((j & 0x3) << 3);
        }

        return result;
    }

    // Unpacks ints into bytes; with includeLength the last int gives the byte count
    public static byte[] intsToBytes(int[] v, boolean includeLength, byte[] b)
    {
        int vLen = v.length;
        int n = vLen << 2;

        if (includeLength)
        {
            // The stored length may not exceed the bytes the words can hold; a larger value
            // returns null.
            int m = v[(vLen - 1)];

            if (m > n)
            {
                return null;
            }
            n = m;
        }
        byte[] result;
        if (b == null)
        {
            result = new byte[n];
        }
        else
        {
            result = b;
        }
        for (int i = 0; i < n; ++i)
        {
            // Takes word i/4 shifted right by 8 times i%4, the inverse of the packing in
            // bytesToInts.
            result[i] = (byte)(0xff & v[(i >>> 2)] >>> ((i & 0x3) << 3));
        }

        return result;
    }

    // XXTEA block decryption, in place
    public static int[] xxteaDecrypt(int[] v, int[] k)
    {
        int n = v.length - 1;

        // Arrays with fewer than two words are returned untouched.
        if (n < 1)
        {
            return v;
        }
        // A short key is zero-padded to four words. The index (p & 3) ^ e is always 0 to 3, so key
        // words beyond the fourth are ignored.
        if (k.length < 4)
        {
            int[] Key = new int[4];
            System.arraycopy(k, 0, Key, 0, k.length);
            k = Key;
        }

        int y = v[0];

        // The round count is 6 + 52 / words, for example 23 rounds for 3 words. sum starts at that
        // many times the constant and falls by it to zero, undoing the encryption rounds in
        // reverse.
        for (int sum = (6 + 52 / (n + 1)) * 0x9E3779B9; sum != 0; sum -= 0x9E3779B9)
        {
            int e = sum >>> 2 & 0x3;
            int p;

            // Walks from the last word down to word 1. Each step uses the already restored right
            // neighbour y and the still unchanged left neighbour w.
            for (p = n; p > 0; --p)
            {
                int w = v[(p - 1)];
                y = v[p] -= (w >>> 5 ^ y << 2) + (y >>> 3 ^ w << 4) ^ (y ^ sum) + (k[(p & 0x3 ^ e)] ^ w);
            }

            int w = v[n];

            y = v[0] -= (w >>> 5 ^ y << 2) + (y >>> 3 ^ w << 4) ^ (y ^ sum) + (k[(p & 0x3 ^ e)] ^ w);
        }

        return v;
    }

    // XXTEA block encryption, in place
    public static int[] xxteaEncrypt(int[] v, int[] k)
    {
        int n = v.length - 1;

        if (n < 1)
        {
            return v;
        }

        if (k.length < 4)
        {
            int[] Key = new int[4];
            System.arraycopy(k, 0, Key, 0, k.length);
            k = Key;
        }

        int z = v[n];
        int y = v[0];
        int sum = 0;

        for (int q = 6 + 52 / (n + 1); q > 0; --q)
        {
            sum += 0x9E3779B9;
            int e = sum >>> 2 & 0x3;
            int p;
            for (p = 0; p < n; ++p)
            {
                y = v[(p + 1)];
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (k[(p & 0x3 ^ e)] ^ z);
            }
            y = v[0];
            z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (k[(p & 0x3 ^ e)] ^ z);
        }

        return v;
    }

    public static byte[] decrypt(byte[] aData, byte[] aKey)
    {
        if ((aData == null) || (aData.length == 0))
        {
            return aData;
        }
        // Input words carry no length, but the decrypted last word does, so intsToBytes trims to
        // the original size. For example, 12 encrypted bytes decrypt to 3 words and, with 5 in the
        // last, to 5 bytes.
        return intsToBytes(xxteaDecrypt(bytesToInts(aData, false, null), bytesToInts(aKey, false, null)), true, null);
    }

    public static byte[] decryptWithKey(byte[] aData, String key)
    {
        byte[] byte_key = null;

        if (("".equals(key)) || (key == null))
        {
            byte_key = null;
        }
        else
        {
            // String.getBytes uses the platform default charset, so the key bytes depend on it.
            // Key bytes beyond the 16th have no effect.
            byte_key = key.getBytes();
        }
        return decrypt(aData, byte_key);
    }

    public static String decryptText(String data) {
        return CryptoUtil.decryptFromHex(data, "ENCRYPTION_KEY_PLACEHOLDER");
    }

    public static String decryptFromHex(String data, String key_) {
        byte[] bData = CryptoUtil.hexToBytes(data);

           bData = CryptoUtil.decryptWithKey(bData, key_);

        return new String(bData);
    }

    public static int[] xxteaDecryptWithKey(int[] data, String key)
    {
        byte[] byte_key = null;

        if (("".equals(key)) || (key == null))
        {
            byte_key = null;
        }
        else
        {
            byte_key = key.getBytes();
        }

        return xxteaDecrypt(data, toIntArray(byte_key));
    }

    public static byte[] encrypt(byte[] data, byte[] aKey)
    {
        if (data.length == 0)
        {
            return data;
        }

        // Adds the length word before encrypting and outputs all words, so 5 input bytes yield 12
        // encrypted bytes, or 24 hex characters.
        return intsToBytes(xxteaEncrypt(bytesToInts(data, true, null), bytesToInts(aKey, false, null)), false, null);
    }

    public static byte[] encryptWithKey(byte[] data, String key)
    {
        byte[] byte_key = null;

        if (("".equals(key)) || (key == null))
        {
            byte_key = null;
        }
        else
        {
            byte_key = key.getBytes();
        }
        return encrypt(data, byte_key);
    }

    public static String encryptText(String data) {
        return CryptoUtil.encryptToHex(data, "ENCRYPTION_KEY_PLACEHOLDER");
    }

    public static String encryptToHex(String data, String key_) {
        byte[] bData = encryptWithKey(data.getBytes(), key_);
        return CryptoUtil.toHex(bData);
    }

    public static int[] xxteaEncryptWithKey(int[] data, String key)
    {
        byte[] byte_key = null;

        if (("".equals(key)) || (key == null))
        {
            byte_key = null;
        }
        else
        {
            byte_key = key.getBytes();
        }

        return xxteaEncrypt(data, toIntArray(byte_key));
    }

    public static byte[] hexToBytes(String hexString) {
        byte[] bytes = null;
        try {
            // An odd trailing character is dropped. A null string or a non-hex pair ends in null
            // through the catch.
            bytes = new byte[hexString.length() >> 1];

            for (int i = 0; i < bytes.length; ++i) {
                bytes[i] = ((byte)(0xFF & Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16)));
            }

        }
        catch (Exception e)
        {
            bytes = null;
        }
        return bytes;
    }

    public static byte[] toByteArray(int[] aData)
    {
        byte[] aEncrypted = intsToBytes(aData, false, null);

        return aEncrypted;
    }

    public static int[] toIntArray(byte[] aData)
    {
        int[] aEncrypted = bytesToInts(aData, false, null);

        return aEncrypted;
    }

    public static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length * 2);

        for (int i = 0; i < data.length; ++i) {
            // Masks the sign-extended high nibble, so byte -1 becomes "FF".
            sb.append(CryptoUtil.HEX_DIGITS[((data[i] >> 4) & 0xF)]);
            sb.append(CryptoUtil.HEX_DIGITS[(data[i] & 0xF)]);
        }

        return sb.toString();
    }
}
