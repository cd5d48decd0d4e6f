package com.soltanor.bpht.utils;

/**
 * The app's log wrapper: the same android.util.Log calls as the library's.
 */
public class Log extends com.soltanor.bpht.library.utils.Log {
}
