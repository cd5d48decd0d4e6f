/*
 * Callback for a grouping: one method for a result, one for a Volley error.
 */
package com.soltanor.bpht.request;

import com.android.volley.VolleyError;

public interface RequestGroupingListener<T> {
    public void onResponse(T response);
    public void onError(VolleyError error);
}
