package com.solsavio.game.sdk.utils;

/**
 * 数组工具
 */
public class GRArrays {

	/**
	 * 数组中是否有与value相等的元素
	 */
	public static <T> boolean contain(T[] array, T value) {
		if (array == null) {
			return false;
		}
		for (T item : array) {
			// Null matches null, and other items compare with equals. A null array or no match
			// gives false.
			if (item == null ? value == null : item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
