package com.solsavio.sdk.net.utilss.json;

import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON转对象：按字段名赋值，支持嵌套的静态内部类与带泛型的List
 */
public class JsonUtility {

	public static Object createStrongObjectFromJSON(Type type, String json) throws Exception {
		// A null input gives null rather than an exception.
		if (json == null) {
			return null;
		}
		String text = json.trim();
		// Text starting with "[" is parsed as an array. Anything else must be an object, or the
		// parse throws.
		if (text.startsWith("[")) {
			return convert(new JSONArray(text), type);
		}
		return convert(new JSONObject(text), type);
	}

	private static Object convert(Object value, Type type) throws Exception {
		// JSON null and a missing value both give null.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		Class<?> raw = rawClass(type);
		if (raw == String.class) {
			// Any JSON value, including numbers and objects, becomes its text form.
			return value.toString();
		}
		// Blank text for a numeric type gives null, so {"ret":""} leaves int ret at 0 instead of
		// throwing. A blank boolean falls through and becomes false.
		boolean blank = !(value instanceof Number) && value.toString().trim().length() == 0;
		if (blank && (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) && raw != boolean.class) {
			return null;
		}
		if (raw == int.class || raw == Integer.class) {
			// Numbers are truncated, so 3.7 becomes 3. Non-numeric text such as "abc" throws
			// NumberFormatException.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		}
		if (raw == long.class || raw == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
		}
		if (raw == double.class || raw == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		}
		if (raw == float.class || raw == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
		}
		if (raw == boolean.class || raw == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			String s = value.toString().trim();
			// Only "true" in any case, or "1", gives true. Every other text is false.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (List.class.isAssignableFrom(raw)) {
			Type itemType = Object.class;
			if (type instanceof ParameterizedType) {
				// Without a generic argument, items are returned as raw JSON values.
				itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
			}
			List<Object> list = new ArrayList<Object>();
			// A value that is not an array gives an empty list, not null.
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					list.add(convert(array.opt(i), itemType));
				}
			}
			return list;
		}
		if (value instanceof JSONObject && raw != Object.class) {
			JSONObject obj = (JSONObject) value;
			// Needs a no-arg constructor of any access. Nested bean classes must therefore be
			// static.
			Constructor<?> constructor = raw.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object bean = constructor.newInstance();
			for (Field field : ReflectionUtils.getInstanceFields(raw)) {
				// Keys absent from the JSON keep the field default. JSON keys with no matching
				// field are ignored.
				if (!obj.has(field.getName())) {
					continue;
				}
				Object fieldValue = convert(obj.opt(field.getName()), field.getGenericType());
				// Null cannot be set on a primitive field, so such fields keep their default
				// value.
				if (fieldValue != null || !field.getType().isPrimitive()) {
					field.set(bean, fieldValue);
				}
			}
			return bean;
		}
		// A JSONObject for an Object-typed target, or any unmatched type, is returned unchanged.
		return value;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		// Wildcards and type variables fall back to Object, so values pass through unconverted.
		return Object.class;
	}

}
