package com.dorvimex.yganxi.tools;

/**
 * File names for cached files: the MD5 of the source name (as Universal-Image-Loader names them).
 */
public class Md5FileNameGenerator {
	/**
	 * Fully qualified because it shares this class's simple name; one instance serves every call.
	 */
	private static final com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator generator =
			new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();

	public static String generate(String name) {
		return generator.generate(name);
	}
}
