package com.belbetro.moshengren.config;

import java.util.Map;

/**
 * The result map of an Alipay auth call. Besides resultStatus, the result text is
 * a list of key="value" pairs joined by "&", e.g. success="true"&result_code="200"&auth_code="x";
 * its result_code ("200" = authorised) is kept. With removeBrackets the quotes around the value
 * are dropped, so result_code="200" gives 200.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = getValue("result_code=", pair, removeBrackets);
            }
        }
    }

    /**
     * The text after header, without a leading and a trailing quote when removeBrackets is set.
     */
    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        if (removeBrackets) {
            if (value.startsWith("\"")) {
                value = value.substring(1);
            }
            if (value.endsWith("\"")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
