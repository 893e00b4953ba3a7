package com.landarel.now.Utils.Amazon;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Computes the checksum that ADM sends with each message under "adm_message_md5", as the ADM
 * documentation defines it: the pairs are sorted by the UTF-8 bytes of their keys, joined as
 * "key1:value1,key2:value2" with no spaces, and the Base64 text of the MD5 of that string's UTF-8
 * bytes is the checksum.
 */
public class ADMSampleMD5ChecksumCalculator {

    private static final String ENCODING = "UTF-8";

    public static String calculateChecksum(Map<String, String> input) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                byte[] bytesA = utf8(a);
                byte[] bytesB = utf8(b);
                int length = Math.min(bytesA.length, bytesB.length);
                for (int i = 0; i < length; i++) {
                    // Bytes compare unsigned, so code units above 0x7F sort after ASCII.
                    int difference = (bytesA[i] & 0xFF) - (bytesB[i] & 0xFF);
                    if (difference != 0) {
                        return difference;
                    }
                }
                return bytesA.length - bytesB.length;
            }
        });
        sorted.putAll(input);

        StringBuilder serialized = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (serialized.length() > 0) {
                serialized.append(',');
            }
            serialized.append(entry.getKey()).append(':').append(entry.getValue());
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Base64.encodeToString(md5.digest(utf8(serialized.toString())), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
