/*
 * SQLException subtype that puts a fixed search-error line in front of whatever message the base
 * exception holds; a null base message appears as the text null.
 */
package com.hp.ov.activator.inventorybuilder;

import java.sql.SQLException;

public class LobUsedForSearchException extends SQLException {
  private static final long serialVersionUID = 8255661287609524603L;

  public String getMessage() {
    return "Error in search::It is forbidden to search using Clobs or Blobs\n" + super.getMessage();
  }
}
