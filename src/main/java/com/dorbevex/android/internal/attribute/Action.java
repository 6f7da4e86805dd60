/*
 * Enumerates set operations, each tied to a string code that fromValue matches back to the
 * constant.
 */
package com.dorbevex.android.internal.attribute;

public enum Action {

	SET_ADD("ADD"),

	SET_REMOVE("REMOVE"),

	SET_EMPTY("DEL"),

	NONE("none");

	final String action;

	Action(String action) {
		this.action = action;
	}

	/**
	 * The match ignores case, and null, blank or unmatched input yields NONE rather than null.
	 */
	static Action fromValue(String source) {

		if (null == source || source.trim().length() == 0) {
			return NONE;
		}

		for (Action action : Action.values()) {
			if (source.equalsIgnoreCase(action.action)) {
				return action;
			}
		}

		return NONE;
	}

	public String getAction() {
		return action;
	}
}
