/*
 * Static string helpers for null and empty checks against the shared empty-string constant, HTML
 * and SQL escaping, regex lookups and conversions between arrays and bracketed strings. The
 * emptiness checks build on one another. The public regex lookups compile a Pattern, with or
 * without case folding, and hand it to private helpers that return the first match or its start
 * index.
 */
package com.syrivel.android.core.utils;

import com.syrivel.domain.Constants;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class StringUtils {
    public static boolean isNotNullAndNotEmpty(String string) {
        return string != null && !string.equals(Constants.EMPTY_STRING);
    }

    /**
     * Returns true for zero arguments, since the loop never runs, and stops at the first null or
     * empty string.
     */
    public static boolean isAllStringNotNullAndNotEmpty(String... strings) {
        for (String string : strings) {
            if (!isNotNullAndNotEmpty(string)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String string) {
        return !isNotNullAndNotEmpty(string);
    }

    public static String unescapeHTML(String string) {
        return StringEscapeUtils.unescapeHtml(string);
    }

    /**
     * metodo para substituir ocorrencias (case insensitive) de uma string (do) por outra (para) dentro de uma string (to_modifie).
     */
    public static String replaceWithIgnoreCase(String to_modifie, String from, String to) {
        String string = to_modifie;
        // from is compiled as a regular expression, so its metacharacters are not taken literally.
        Pattern pattern = Pattern.compile(from, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(to_modifie);

        // Each match text is replaced literally across the whole string while the matcher keeps
        // scanning the original: with from "ab" and to "x", "Ab ab" becomes "x ab" and then "x x".
        while (matcher.find()) {
            String toReplace = matcher.group();
            string = string.replace(toReplace, to);
        }

        return string;
    }

    public static String encodeURL(String word) {
        // The single-argument form encodes with the platform default charset.
        return URLEncoder.encode(word);
    }

    public static String escapeSQL(String param) {
        if (isNullOrEmpty(param)) return "";

        // Backslashes are doubled first so the ones added before double quotes are not doubled
        // again; single quotes are doubled, so a'b"c becomes a''b\"c.
        return param.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "''");
    }

    public static String unescapeSQL(String param) {
        // Only null is short-circuited; an empty string passes through the replacements unchanged.
        if (param == null) return "";

        return param.replace("\\\\", "\\")
                .replace("\\\"", "\"")
                .replace("''", "'");
    }

    public static String resolveMatchedCaseInsensitiveString(String sourceString, String regexMatch) {
        Pattern patterns = Pattern.compile(regexMatch, Pattern.CASE_INSENSITIVE);
        return resolvedMatchedString(sourceString, patterns);
    }

    public static String resolveMatchedString(String sourceString, String regexMatch) {
        Pattern patterns = Pattern.compile(regexMatch);
        return resolvedMatchedString(sourceString, patterns);
    }

    /**
     * An empty string means no match, which callers cannot tell apart from a pattern that matched
     * empty text.
     */
    private static String resolvedMatchedString(String sourceString, Pattern patterns) {
        Matcher matcher = patterns.matcher(sourceString);
        if (matcher.find()) {
            return matcher.group();
        }

        return "";
    }

    public static int resolveFirstIndexOfCaseInsensitiveMatchedString(String sourceString, String regexMatch) {
        Pattern patterns = Pattern.compile(regexMatch, Pattern.CASE_INSENSITIVE);
        return resolveFirstIndexOfMatchedString(sourceString, patterns);
    }

    /**
     * Returns -1 when nothing matches, like String.indexOf.
     */
    private static int resolveFirstIndexOfMatchedString(String sourceString, Pattern patterns) {
        Matcher matcher = patterns.matcher(sourceString);
        if (matcher.find()) {
            return matcher.start();
        }

        return -1;
    }

    public static String capitalize(String str) {
        return org.apache.commons.lang.StringUtils.capitalize(str);
    }

    public static String[] split(String string, String regex) {
        String[] result = string.split(regex);
        // Splitting an empty string yields one empty element; that case maps to the shared empty
        // array, so "" gives length 0.
        if(result.length == 1 && result[0].equals(Constants.EMPTY_STRING)){
            return Constants.EMPTY_STRING_ARRAY;
        }
        return result;
    }

    public static boolean stringStartsWithInsensitivePrefix(String string, String prefix) {
        // Both sides are lowercased with the default locale before comparing.
        return string.toLowerCase().startsWith(prefix.toLowerCase());
    }

    public static boolean parseBoolean(String val) {
        // True for "1" or any value starting with t or T, such as "true"; val must be non-empty,
        // since substring(0, 1) throws otherwise.
        return ("1".equalsIgnoreCase(val) || "t".equalsIgnoreCase(val.substring(0, 1)));
    }

    public static String arrayStrToSingleStr(String[] args){
        return Arrays.toString(args);
    }

    /**
     * Converte uma string que representa um array em um de Strings.
     * Exemplo: [elemento1, elemento2] vira {elemento1, elemento2}
     * @param singleStr
     */
    public static String[] singleStrToArrayStr(String singleStr){
        if(singleStr == null) return null;

        // The first and last characters are dropped as brackets: "[a, b]" becomes "a, b", then
        // "a,b", then {"a", "b"}, matching the output form of arrayStrToSingleStr.
        String strNoBrackets = singleStr.substring(1, singleStr.length()-1);
        strNoBrackets = strNoBrackets.replaceAll(", ", ",");
        return strNoBrackets.split(",");
    }

    public static String replaceNullWithEmptyString(String text) {
        return text != null ? text : "";
    }
}
