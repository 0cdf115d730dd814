/*
 * A JSQLException subtype offering the four usual message and cause constructors, so it is caught
 * by any JSQLException handler unless caught separately first.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

public class JSQLDecoderException extends JSQLException {

	private static final long serialVersionUID = -1156918289183678978L;

	public JSQLDecoderException() {
		// Implicitly calling super()
	}

	public JSQLDecoderException(String message) {
		super(message);
	}

	public JSQLDecoderException(Throwable cause) {
		super(cause);
	}

	public JSQLDecoderException(String message, Throwable cause) {
		super(message, cause);
	}

}
