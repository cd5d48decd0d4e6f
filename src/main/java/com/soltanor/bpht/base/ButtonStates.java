/*
 * Three button states. The static ints hold each constant's ordinal (disabled 0, clickable 1,
 * progress 2) for code that needs plain indices.
 */
package com.soltanor.bpht.base;

public enum ButtonStates {
	DISABLED, CLICKABLE, PROGRESS;
	public static int disabled = DISABLED.ordinal();
	public static int clickable = CLICKABLE.ordinal();
	public static int progress = PROGRESS.ordinal();
}
