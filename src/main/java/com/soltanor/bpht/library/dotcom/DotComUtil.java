/*
 * Builds full request URLs and the common header map shared by the DotCom request classes. The
 * base URL switches on UrlConstants.IS_DOTCOM_DEV_ENV, and the request classes call buildHeaders
 * from their getHeaders.
 */
package com.soltanor.bpht.library.dotcom;

import com.soltanor.bpht.library.SoltanorLibraryApplication;
import com.soltanor.bpht.library.SoltanorParams;
import com.soltanor.bpht.library.utils.StringUtils;
import com.soltanor.bpht.library.utils.UrlConstants;

import java.util.HashMap;
import java.util.Map;

public class DotComUtil
{
    private static final String URL_TEMPLATE = "%s%s";
    public static final int TIMEOUT_MS = 50000;

    public static String getBaseUrl()
    {
        return UrlConstants.IS_DOTCOM_DEV_ENV ? UrlConstants.DOTCOM_DEV_URL : "https://www.petclinic.example";
    }

    public static String buildTargetUrl(final String endPoint)
    {
        return buildTargetUrl(endPoint, null);
    }

    public static String buildTargetUrl(final String endpoint, final SoltanorParams params)
    {
        // The base and the endpoint are joined with nothing between them, and params.asString() is
        // appended as it stands. For example, an endpoint of /clients yields the base followed
        // directly by /clients, so any separator must come from the endpoint or the params.
        StringBuilder url = new StringBuilder(String.format(URL_TEMPLATE, getBaseUrl(), endpoint));
        if (params != null)
        {
            url.append(params.asString());
        }
        return url.toString();
    }

    public static Map<String, String> buildHeaders(final String token)
    {
        Map<String,String> headers = new HashMap<>();
        if (!StringUtils.isBlank(token))
        {
            // For example, a token of abc becomes the header value Token abc.
            String auth = "Token " + token;
            headers.put("Authorization", auth);
        }

        String versionName = SoltanorLibraryApplication.getPackageVersionString();
        headers.put("RFI-App-Version", "a-petclinic-" + versionName);
        headers.put("ApiKey", "YOUR_API_KEY");

        return headers;
    }
}
