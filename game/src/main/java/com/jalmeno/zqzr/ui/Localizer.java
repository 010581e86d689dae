package com.jalmeno.zqzr.ui;

final class Localizer {
	static ResourceManager table;
	
	/**
	 * Цель: Функция перевода пути
	 * @param path путь на перевод
	 * @return переведенный путь
	 **/
	public static String localize(String path) {
		// table must be assigned before the first call. The path goes through table first, and its
		// result is then resolved by InternalPath.
		return InternalPath.resolvePath(table.resolvePath(path));
	}
}
