/*
 * Escapes text for a single-quoted JS string literal by copying it character by character into a
 * StringBuilder and replacing the six characters that would end or break the literal; text must
 * not be null.
 */
package com.taltevo.android.browser.utils;

/**
 * Text helpers of the web engine.
 */
public class Utiles {

    /**
     * Escapes text so it can stand inside a single-quoted JS string literal.
     */
    public static String transcoding(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // U+2028 and U+2029 count as line terminators in older JS, so they are written as
                // escapes; for example it's comes out as it\'s.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
