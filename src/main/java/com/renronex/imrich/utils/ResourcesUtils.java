/*
 * Looks up resource ids by name through reflection.
 */
package com.renronex.imrich.utils;

public class ResourcesUtils {

	/** The value of the R class field with that name, or 0 where there is none. */
	public static int getId(Class<?> cls, String name) {
		try {
			// getInt(null) reads a static field. A missing field, one that is not public, or one
			// that is not an int all give 0.
			return cls.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
