/*
 * Enumerates the supported shift systems, each with a lookup value, a display name returned by
 * toString, and a preferences path that only USER_DEFINED and BRIGADES fill.
 */
package pl.welrerex.calendar.model;

public enum ShiftSystem {
	THREE_24H("THREE_24H", "24/48 straż pożarna", ""),
	FOUR_24H("FOUR_24H", "24/72 straż pożarna", ""),
	FOUR_12H("FOUR_12H", "12/24/48 straż pożarna", ""),
	USER_DEFINED("USER_DEFINED", "Utwórz własny system zmianowy", "userShift.days"),
	UNKNOWN("UNKNOWN", "Nieznany system", ""),
	BRIGADES("BRIGADES", "Praca brygadowa", "userShift.brigades.days"),
	PS_FIVE_8H("PS_FIVE_8H", "SW 1", ""),
	PS_12H_36H_12H("PS_12H_36H_12H", "SW ", ""),
	PS_12H_24H_48H("PS_12H_24H_48H", "SW 3", ""),
	PGE("SHIFT_SYSTEM_PGE", "PGE", "");


	/**
	 * Linear scan by value; any unmatched string, including null, yields UNKNOWN, and PGE matches
	 * only "SHIFT_SYSTEM_PGE", not its constant name.
	 */
	public static ShiftSystem getShiftSystemForValue(String value) {
		for(ShiftSystem shiftSystem : values()) {
			if(shiftSystem.getValue().equals(value)) {
				return shiftSystem;
			}
		}
		return UNKNOWN;
	}

	private String value;
	private String name;
	private String preferencesPath;

	ShiftSystem(String value, String name, String preferencesPath) {
		this.value = value;
		this.name = name;
		this.preferencesPath = preferencesPath;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns an empty string for systems without a preferences path.
	 */
	public String getPreferenesPath() {
		return preferencesPath;
	}

	@Override
	public String toString() {
		return name;
	}

}
