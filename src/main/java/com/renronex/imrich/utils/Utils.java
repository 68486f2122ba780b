/*
 * getObjFromeJSONObject maps a reply body onto a model by field name. Primitives and strings are
 * read directly; arrays go through toJava, Maps are built entry by entry, and any other field type
 * is filled recursively as a nested model. Any failure is rethrown unchecked, so a partly filled
 * object is never returned. MD5 hex-encodes a digest.
 */
package com.renronex.imrich.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/** The lowercase hex MD5 of the text's UTF-8 bytes. */
	public static String MD5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// %02x on a byte prints two digits: byte -1 prints "ff" and 10 prints "0a".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Makes a cls and fills each of its fields that the JSON names: numbers and strings as they are,
	 * an array as lists of numbers or of maps, an object as a Map field's entries or as a model.
	 */
	public static Object getObjFromeJSONObject(JSONObject json, Class<?> cls) {
		try {
			// The model needs a no-argument constructor that newInstance can call.
			Object obj = cls.newInstance();
			for (Field field : cls.getDeclaredFields()) {
				String name = field.getName();
				// Static fields are skipped, and a missing or null key leaves the field at its
				// default.
				if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				Object value = json.get(name);
				if (type == int.class) {
					// getInt truncates numbers and parses numeric strings: 5.7 and "5" both give
					// 5.
					field.setInt(obj, json.getInt(name));
				} else if (type == double.class) {
					field.setDouble(obj, json.getDouble(name));
				} else if (type == String.class) {
					field.set(obj, json.getString(name));
				} else if (value instanceof JSONArray) {
					field.set(obj, toJava(value));
				} else if (Map.class.isAssignableFrom(type)) {
					// The field must be a parameterized Map. Keys become Integers when the
					// declared key type is Integer and stay Strings otherwise, and each value is
					// built as the second type argument.
					Type[] types = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
						String key = keys.next();
						map.put(types[0] == Integer.class ? Integer.valueOf(key) : key,
								getObjFromeJSONObject(((JSONObject) value).getJSONObject(key), (Class<?>) types[1]));
					}
					field.set(obj, map);
				} else {
					// Any other value must be a JSON object, and the field's type must be a class
					// that Utils can construct.
					field.set(obj, getObjFromeJSONObject((JSONObject) value, type));
				}
			}
			return obj;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Converts a JSON value recursively into the plain Java values that the model fields hold.
	 */
	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				list.add(toJava(((JSONArray) value).get(i)));
			}
			return list;
		}
		if (value instanceof JSONObject) {
			// A nested object becomes a map whose values are read with getString.
			HashMap<Object, String> map = new HashMap<Object, String>();
			for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, ((JSONObject) value).getString(key));
			}
			return map;
		}
		// Every number becomes a Double, so 3 reads as 3.0. Strings, booleans and JSONObject.NULL
		// pass through unchanged.
		return value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
	}
}
