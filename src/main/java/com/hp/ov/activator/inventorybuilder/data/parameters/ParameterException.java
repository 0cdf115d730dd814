/*
 * Unchecked exception for rejected parameters; because it extends RuntimeException, callers need
 * not declare it.
 */
package com.hp.ov.activator.inventorybuilder.data.parameters;

public class ParameterException extends RuntimeException {

  private static final long serialVersionUID = -8948707514291741617L;

  public ParameterException(String message) {
    super(message);
  }
}
