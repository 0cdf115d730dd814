/*
 * A JSQLException subtype with the four usual message and cause constructors; handlers catching
 * JSQLException also receive it, while a separate catch can single it out.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

public class JSQLConfigurationException extends JSQLException {

	private static final long serialVersionUID = 8646833739043516956L;

	public JSQLConfigurationException() {
		// Implicitly calling super()
	}

	public JSQLConfigurationException(String message) {
		super(message);
	}

	public JSQLConfigurationException(Throwable cause) {
		super(cause);
	}

	public JSQLConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

}
