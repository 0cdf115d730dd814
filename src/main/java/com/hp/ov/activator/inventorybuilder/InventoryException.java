/*
 * Checked exception whose four constructors pass an optional message and an optional cause
 * unchanged to Exception, adding no state of its own.
 */
package com.hp.ov.activator.inventorybuilder;

public class InventoryException extends Exception {

  private static final long serialVersionUID = 325160386625440308L;

  public InventoryException() {
    super();
  }

  public InventoryException(String message, Throwable cause) {
    super(message, cause);
  }

  public InventoryException(String message) {
    super(message);
  }

  public InventoryException(Throwable cause) {
    super(cause);
  }

}
