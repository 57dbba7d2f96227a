/*
 * Splits a url string at '?' into a path and a query, and turns the query into a map from
 * parameter names to their raw values, with no percent-decoding.
 */
package com.belbetro.moshengren.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * Returns the text between the first and second '?', or null when there is none; a trimmed url
     * of one character or less also gives null.
     */
    private static String getQuery(String url) {
        url = url.trim();
        String queryString = null;
        String[] strings = url.split("[?]");
        if(url.length() > 1) {
            if(strings.length > 1) {
                if(strings[1] != null) {
                    queryString = strings[1];
                }
            }
        }
        return queryString;
    }

    public static Map<String, String> parseParams(String url){
        Map<String, String> map=new HashMap<String, String>();
        String query = getQuery(url);
        if(query == null) {
            return map;
        }
        String[] params = query.split("[&]");

        for (String param : params)
        {
            // Splits at every '=', so a=b=c keeps only b; a name with no value maps to empty, e.g.
            // ?x=1&flag gives {x=1, flag=""}, and a repeated name keeps its last value.
            String[] split = param.split("[=]");
            if(split.length > 1) {
                map.put(split[0], split[1]);
            }else {
                if(split.length > 0 && !split[0].isEmpty()) {
                    map.put(split[0], "");
                }
            }
        }
        return map;
    }

    /**
     * Returns the part before the first '?', or null when there is no query; a url without '?' or
     * ending in a bare '?' gives null, since split drops the empty last piece.
     */
    public static  String getPath(String url) {
        url = url.trim();
        String[] strings = url.split("[?]");
        if(url.length() > 0) {
            if(strings.length > 1) {
                if(strings[0] != null) {
                    return strings[0];
                }
            }
        }
        return null;
    }
}
