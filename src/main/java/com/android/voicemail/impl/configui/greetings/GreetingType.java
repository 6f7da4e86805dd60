/*
 * Maps greeting type strings to constants, each carrying a maximum duration, with UNKNOWN as the
 * fallback.
 */
package com.android.voicemail.impl.configui.greetings;

public enum GreetingType {
	NORMAL("normal-greeting", 30),
	VOICE_SIGNATURE("voice-signature", 10),
	BUSY("busy-greeting", 30),
	EXTENDED_ABSENCE("extended-absence-greeting", 30),
	UNKNOWN("unknown", 0);
	
	private final int mMaxDuration;
	private final String mType;
	
	private GreetingType(String greetingType, int maxDuration) {
		mType = greetingType;
		mMaxDuration = maxDuration;
	}
	
	/**
	 * Exact, case-sensitive match, e.g. "busy-greeting" gives BUSY; null or unmatched input gives
	 * UNKNOWN.
	 */
	public static GreetingType fromValue(String greetingString) {
		GreetingType[] values = values();
		for (GreetingType type : values) {
			if (type.mType.equals(greetingString)) {
				return type;
			}
		}
		return UNKNOWN;
	}
	
	public int getMaxDuration() {
		return mMaxDuration;
	}
	
	public String getType() {
		return mType;
	}
}
