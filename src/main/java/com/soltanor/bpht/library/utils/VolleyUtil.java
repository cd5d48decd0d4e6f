/*
 * Static Volley helpers: turning a failed request into a message to show, blocking until a map of
 * per-request completion flags is all true, and building a cache entry that ignores the server's
 * caching headers. cancelWait sets every flag in the same map to true, so a thread waiting in
 * awaitRequestsCompletion can leave its loop.
 */
package com.soltanor.bpht.library.utils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.soltanor.bpht.library.dotcom.ErrorResponseMap;
import com.soltanor.bpht.library.dotcom.ErrorResponseString;
import com.soltanor.bpht.library.gson.GsonFactory;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

public class VolleyUtil {

	private static final Gson gson = GsonFactory.createGson();
	public static boolean customCachingEnabled = false;
	public static final String BLANK_RESPONSE_DESCRIPTION = "End of input at character 0";

	/**
	 * Tries the map-shaped error body, then the string-shaped body, then the exception's own
	 * message. Whatever throws falls through to the next source, and a blank result gets the fixed
	 * default.
	 */
	public static String parseErrorMessages(VolleyError error) {

		String errorMsgs = "";

		try {
			// Throws when error.networkResponse is null. The string-shaped attempt below then
			// throws the same way, so the text comes from getMessage.
			ErrorResponseMap errorResponse = gson.fromJson(new String(error.networkResponse.data),
							ErrorResponseMap.class);
			errorMsgs = errorResponse.getErrorReasons();
		}
		catch (Exception e) {
			try {
				ErrorResponseString errorResponse = gson.fromJson(new String(error.networkResponse.data),
								ErrorResponseString.class);
				errorMsgs = errorResponse.getErrors();
			}
			catch (Exception f) {
				try {
					errorMsgs = error.getMessage();
				}
				catch (Exception g) {
					// Leave errorMsgs as blank, default message added below
				}
			}
		}

		if (StringUtils.isBlank(errorMsgs)) {
			errorMsgs = "Sorry, an unspecified error has occurred.";
		}

		return errorMsgs;
	}

	/**
	 * Blocks the calling thread and rescans every 150 ms until all values are true, so another
	 * thread must set the flags or call cancelWait. An empty map returns at once.
	 */
	public static void awaitRequestsCompletion(Map<Object, Boolean> requestsCompleteMap) {
		boolean complete = false;
		while (!complete) {
			complete = true;

			for (boolean requestComplete : requestsCompleteMap.values()) {
				if (!requestComplete) {
					complete = false;
					try {
						Thread.sleep(150);
					}
					catch (InterruptedException e) {
					}
					break;
				}
			}
		}
	}

	public static void cancelWait(Map<Object, Boolean> requestsCompleteMap) {
		if (requestsCompleteMap != null && requestsCompleteMap.size() > 0) {
			Iterator<Object> keys = requestsCompleteMap.keySet().iterator();
			while (keys.hasNext()) {
				requestsCompleteMap.put(keys.next(), true);
			}
		}
	}

	/**
	 * Both lifetimes are now plus five minutes, so soft and hard expiry coincide: with now =
	 * 1,000,000 ms, softTtl and ttl are both 1,300,000. serverDate stays 0 when there is no Date
	 * header.
	 */
	public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;
		long serverDate = 0;
		String headerValue;

		headerValue = headers.get("Date");
		if (headerValue != null) {
			serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
		}

		String serverEtag = null;
		serverEtag = headers.get("ETag");

		final long cacheHitButRefreshed = 5 * 60 * 1000; // in 5 minutes cache
																											// will be hit, but also refreshed
		final long cacheExpired = 5 * 60 * 1000; // in 5 minutes this cache entry
																							// expires completely
		final long softExpire = now + cacheHitButRefreshed;
		final long ttl = now + cacheExpired;

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = softExpire;
		entry.ttl = ttl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}

}
