/*
 * Maps the numeric appointment status codes to named constants with display text and looks them up
 * by number. The numbers 8 and 9 have no constant.
 */
package com.soltanor.bpht.appointments;

import java.util.HashMap;
import java.util.Map;

public enum AppointmentStatusCode {
	
	UNKNOWN("Appointment status unknown", 0), 
	SCHEDULED("Appointment scheduled", 1),
	CONFIRMED("Appointment confirmed", 2),
	MISSED("Appointment missed", 3),
	RESCHEDULED("Appointment rescheduled", 4),
	CHECKED_IN("Checked in", 5),
	COMPLETED("Appointment completed", 6),
	RECOMMENDED("Appointment recommended", 7),
	DECLINED("Appointment declined", 10),
	TENTATIVE("Appointment tentative", 11),
	REMOVED("Appointment removed", 12), 
	LEFT_MESSAGE("Appointment message was left", 13), 
	EXISTING("Appointment existing", 14), 
	NO_ANSWER("Appointment pending", 15);
	
	private String displayText;
	
	private int value;
	
	private static Map<Integer, AppointmentStatusCode> statusCodeMap = new HashMap<Integer, AppointmentStatusCode>();
	
	static {
		for (AppointmentStatusCode c : AppointmentStatusCode.values()) {
			// Built once when the class loads; every value is distinct, so no entry replaces
			// another.
			statusCodeMap.put(c.value, c);
		}
	}
	
	AppointmentStatusCode(String s, int i) {
		displayText = s;
		value = i;
	}
	
	public String getDisplayText() {
		return displayText;
	}
	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	public static AppointmentStatusCode lookup(int i) {
		// An unknown number falls back to UNKNOWN instead of returning null; for example,
		// lookup(2) gives CONFIRMED and lookup(9) gives UNKNOWN.
		return (statusCodeMap.get(i) != null) ? statusCodeMap.get(i) : UNKNOWN;
	}
}
