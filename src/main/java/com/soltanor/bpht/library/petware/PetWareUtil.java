/*
 * Shared helpers for PetWare requests: a timeout, URL assembly and header assembly. buildTargetUrl
 * resolves the base URL through getBaseUrl and formats base, endpoint and API key into
 * URL_TEMPLATE. It then appends any path params, which start with '&' so they extend the query the
 * key opens.
 */
package com.soltanor.bpht.library.petware;

import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.SoltanorParams;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

public class PetWareUtil {
    /**
     * Initial timeout in milliseconds for both request classes' retry policies.
     */
    public static final int TIMEOUT_MS = 50000;

    /**
     * Base, then endpoint, then the key as the first query parameter.
     */
    private static final String URL_TEMPLATE = "%s%s?APIKey=%s";

    protected static String getBaseUrl(String overrideUrl) {
        // A blank override falls back to the dev or production base, chosen by
        // UrlConstants.IS_PETWARE_DEV_ENV. A non-blank override is returned unchanged.
        if (StringUtils.isBlank(overrideUrl)) {
            if (UrlConstants.IS_PETWARE_DEV_ENV) {
                overrideUrl = UrlConstants.PETWARE_DEV_URL;
            } else {
                overrideUrl = "https://petware.example:8089";
            }
        }
        return overrideUrl;
    }

    public static String buildTargetUrl(String overrideBaseUrl, String endpoint) {
        return buildTargetUrl(overrideBaseUrl, endpoint, null);
    }

    public static String buildTargetUrl(String overrideBaseUrl, String endpoint, SoltanorParams pathParams) {
        // Example: base B, endpoint /Agreement/Patient/ and patient params for 42 yield
        // B/Agreement/Patient/?APIKey=<key>&ID=42.
        StringBuilder url = new StringBuilder(String.format(URL_TEMPLATE, getBaseUrl(overrideBaseUrl), endpoint, "YOUR_API_KEY"));
        if (pathParams != null) {
            url.append(pathParams.asString());
        }
        return url.toString();
    }

    public static Map<String, String> buildHeaders(String token) {
        Map<String, String> headers = new HashMap<>();

        // The Authorization header is added only for a non-blank token, as "Token " followed by
        // the token.
        if (!StringUtils.isBlank(token)) {
            String auth = "Token " + token;
            headers.put("Authorization", auth);
        }

        String versionName = SoltanorLibraryApplication.getPackageVersionString();
        headers.put("RFI-App-Version", "a-sampleapp-" + versionName);
        headers.put("ApiKey", "YOUR_API_KEY");
        return headers;
    }
}
