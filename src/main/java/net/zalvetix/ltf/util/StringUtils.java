/*
 * Static string helpers with no shared state: joining a Long list into a parenthesized comma list,
 * regex-based whitespace trimming, random digit strings and padding. trim chains rtrim, ltrim and
 * then itrim.
 */
package net.zalvetix.ltf.util;

import java.util.List;
import java.util.Random;

public class StringUtils {

    // Builds "(a,b,c)" from the list, or "(null)" when it is empty
    public static String list2csv(List<Long> tmpLongList) {
        String result = "";

        if (tmpLongList.size() == 0) {
            return "(null)";
        }

        for (Long tmpLong : tmpLongList) {
            result += String.valueOf(tmpLong) + ",";
        }

        if (tmpLongList.size() > 0) {
            // Drops the trailing comma, so [1, 2] builds "1,2," and returns "(1,2)".
            result = result.substring(0, result.length() - 1);
            result = "(" + result + ")";
        }

        return result;
    }

    public static String ltrim(String source) {
        if (source == null) {
            return null;
        }

        return source.replaceAll("^\\s+", "");
    }

    public static String rtrim(String source) {
        if (source == null) {
            return null;
        }

        return source.replaceAll("\\s+$", "");
    }

    // Collapses runs of two or more whitespace characters between words into a single space
    public static String itrim(String source) {
        if (source == null) {
            return null;
        }

        // The word-boundary anchors skip runs next to punctuation, so "a  ,b" stays unchanged.
        return source.replaceAll("\\b\\s{2,}\\b", " ");
    }

    public static String trim(String source) {
        if (source == null) {
            return null;
        }

        return itrim(ltrim(rtrim(source)));
    }

    public static String lrtrim(String source) {
        if (source == null) {
            return null;
        }

        return ltrim(rtrim(source));
    }

    public static String getRandomNumber(int digCount) {
        StringBuilder sb = new StringBuilder(digCount);
        // Each digit is 0 to 9, so leading zeros can occur; a digCount of 0 returns "".
        Random rand = new Random();

        for(int i=0;i < digCount; i++){
            sb.append(String.valueOf(rand.nextInt(10)));
        }

        return sb.toString();
    }

    public static String lpad(String str, Integer len, String pad) {
        String s = str;
        // len becomes the shortfall, and pad is prepended that many times, so lpad("7", 3, "0")
        // gives "007"; a longer pad overshoots the length.
        len = len - s.length();
        for (int i = 1; i <= len; i++) { s = pad + s; };
        return s;
    }

    public static String rpad(String str, Integer len, String pad) {
        String s = str;
        // Same shortfall count as lpad, with pad appended instead.
        len = len - s.length();
        for (int i = 1; i <= len; i++) { s = s + pad; };
        return s;
    }

}
