package com.dorvimex.yganxi.activities;

import java.io.Serializable;

/**
 * Base of the app's serializable data objects.
 */
public class BaseObj implements Serializable {
	/**
	 * Explicit, so this class's serialized form does not depend on a computed id.
	 */
	private static final long serialVersionUID = 1L;
}
