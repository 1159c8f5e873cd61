/*
 * Replaces occurrences of a pattern with a replacement by working on char arrays. replaceAll
 * converts its strings, delegates to replaceCharAll, and keeps the original text if anything
 * throws. replaceCharAll scans left to right. On each full match it builds a new array from the
 * prefix, the replacement and the shifted suffix, trims that array with capacity, and resumes
 * scanning after the inserted text.
 */
package org.cyvirix.lib.sticker.util;

public class StringUtils {

    /**
     * Returns a fresh array of exactly size chars, zero-padding or truncating data, and
     * replaceCharAll uses it to cut each rebuilt array to the chars actually written.
     */
    private static char[] capacity(char[] data, int size) {
        char[] s = new char[size];
        //使用size 或是data  取最小值
        int len = size < data.length ? size : data.length;
        for (int i = 0; i < len; i++) {
            s[i] = data[i];
        }
        return s;
    }

    public static String replaceAll(String text, String p, String r) {
        // Starts as text so that a throw, such as toCharArray on a null p or r, returns the input
        // unchanged.
        String result = text;
        try {
            char[] buff_s = text.toCharArray();
            char[] module = p.toCharArray();
            char[] buff_r = r.toCharArray();
            result = String.valueOf(replaceCharAll(buff_s, module, buff_r));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 替换的对象是字符数组
     */
    public static char[] replaceCharAll(char[] buff_s, char[] module, char[] buff_r) {
        // A null or empty input, pattern or replacement returns buff_s as is, so an empty
        // replacement never deletes matches.
        if (buff_s == null || module == null || buff_r == null) {
            return buff_s;
        } else if (buff_s.length == 0 || module.length == 0 || buff_r.length == 0) {
            return buff_s;
        } else {
            int ml = module.length;
            int rl = buff_r.length;

            for (int i = 0; i < buff_s.length; i++) {
                // Only positions with room for the whole pattern and a matching first char are
                // compared in full.
                if (buff_s.length - i >= ml && buff_s[i] == module[0]) {
                    //开始匹配判断是否一致
                    boolean equals = false;
                    for (int s = 0; s < module.length; s++) {
                        if (buff_s[i + s] == module[s]) {
                            equals = true;
                        } else {
                            equals = false;
                            break;
                        }
                    }
                    if (equals) { //全部匹配
                        //开始替换
                        int temp = 0;
                        // The needed length is length - ml + rl. A longer replacement gets length
                        // + rl slots instead, and the final capacity call cuts off the surplus:
                        // "abcab" with "ab"→"xyz" gets 8 slots and uses 6.
                        char[] buff_temp = new char[ml < rl ? buff_s.length + rl : buff_s.length - (ml - rl)];
                        // temp counts every char written and becomes the result's length.
                        for (int n = 0; n < i; n++) {
                            if (n > buff_temp.length)
                                buff_temp = capacity(buff_temp, buff_temp.length + i);
                            buff_temp[n] = buff_s[n];
                            temp++;
                        }
                        //插入替换内容
                        for (int n = i, j = 0; j < buff_r.length; j++, n++) {
                            if (n > buff_temp.length)
                                buff_temp = capacity(buff_temp, buff_temp.length + buff_r.length);
                            buff_temp[n] = buff_r[j];
                            temp++;
                        }

                        // Copies the chars after the match, shifted by rl - ml.
                        for (int n = i + buff_r.length, j = i + module.length; j < buff_s.length; j++, n++) {
                            if (n > buff_temp.length)
                                buff_temp = capacity(buff_temp, buff_temp.length + buff_s.length - i - 1);
                            buff_temp[n] = buff_s[j];
                            temp++;
                        }
                        //替换后从替换内容长度处重新扫描
                        if (i + buff_r.length > 1) {
                            // With the loop's i++, scanning resumes just past the replacement, so
                            // text inside it is never matched again; the else case only arises
                            // when i is 0 and rl is 1, and it yields the same next index, 1.
                            i = i + buff_r.length - 1;
                        } else i = 0;
                        // Continuing the example, "abcab" becomes "xyzcab" here, and the later
                        // match at index 4 then gives "xyzcxyz".
                        buff_s = capacity(buff_temp, temp);
                    } //全部匹配
                }
            }
        }
        return buff_s;
    }

}
