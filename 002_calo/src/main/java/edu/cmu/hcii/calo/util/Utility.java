package edu.cmu.hcii.calo.util;

public class Utility {
	/**
	 * Casts an object to the type the caller expects, keeping the
	 * unchecked warning in this one place.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T unchecked_cast(Object o) {
		return (T) o;
	}
}
