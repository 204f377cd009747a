package com.solsavio.sdk.net.utilss.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具
 */
public class ReflectionUtils {

	/**
	 * 返回JSON解析的目标类型
	 */
	public static Type discoverType(Class<?> clazz) {
		// The type handed to the JSON parser is the class itself, so it carries no generic type
		// arguments.
		return clazz;
	}

	/**
	 * 类及父类中可赋值的字段（非static、非final）
	 */
	public static List<Field> getInstanceFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Static, final and compiler-generated fields are skipped because they are not
				// per-instance values that can be assigned.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) {
					continue;
				}
				// This lets private and protected fields be read and set through the returned
				// Field objects.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

}
