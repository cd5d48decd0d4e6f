/*
 * Base for work that subclasses start with execute and stop with cancel, reporting a result of
 * type T to the stored listener.
 */
package com.soltanor.bpht.request;

import android.content.Context;

public abstract class RequestGrouping<T> {
    protected Context context;
    protected RequestGroupingListener<T> listener;
    
    protected final String TAG = getClass().getSimpleName();
    
    protected RequestGrouping(Context context, RequestGroupingListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }
    
    public abstract void cancel();
    public abstract void execute();
}
