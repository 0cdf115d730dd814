/*
 * Checked base exception for the JSQL package, carrying an optional message and cause; the
 * configuration and decoder exceptions extend it.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

public class JSQLException extends Exception {

	private static final long serialVersionUID = -7132668922081772807L;

	public JSQLException() {
		// Implicitly calling super()
	}

	public JSQLException(String message) {
		super(message);
	}

	public JSQLException(Throwable cause) {
		super(cause);
	}

	public JSQLException(String message, Throwable cause) {
		super(message, cause);
	}

}
