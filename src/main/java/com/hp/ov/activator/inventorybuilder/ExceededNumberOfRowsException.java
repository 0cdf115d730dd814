/*
 * Checked exception with no message or fields of its own, so only its type tells it apart from
 * other exceptions.
 */
package com.hp.ov.activator.inventorybuilder;

public class ExceededNumberOfRowsException extends Exception {
  private static final long serialVersionUID = 8255661287609524603L;
}
