package com.hp.ov.activator.inventorybuilder.beans;

import com.hp.ov.activator.inventorybuilder.ExceededNumberOfRowsException;
import com.hp.ov.activator.inventorybuilder.LobUsedForSearchException;
import com.hp.ov.activator.inventorybuilder.data.Bean;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Bean of the CARD table, which ports point to, written the way the generator writes one.
 */
public class Card extends Bean {

  public static final String BEAN_NAME = "Card";

  public static Bean[] limitedSearch( Connection conn, Map fields, boolean advanced, int maxResults, ClassLoader loader )
      throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    // Only the bean name distinguishes this from other beans' searches. It picks the Card JSQL
    // files used.
    return Bean.limitedSearch(conn, BEAN_NAME, fields, advanced, maxResults, loader);
  }
}
