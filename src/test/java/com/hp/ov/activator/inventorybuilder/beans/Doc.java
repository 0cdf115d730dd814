package com.hp.ov.activator.inventorybuilder.beans;

import com.hp.ov.activator.inventorybuilder.data.Bean;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDBlob;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDClob;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDString;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Bean of the DOC table, with a CLOB and a BLOB column, written the way the generator writes one.
 */
public class Doc extends Bean {

  public static final String BEAN_NAME = "Doc";

  private String name;
  private String text;
  private byte[] data;

  public Doc( String name, String text, byte[] data ) {
    this.name = name;
    this.text = text;
    this.data = data;
  }

  public void store( Connection conn ) throws SQLException {
    // The values are positional: the name, then the text as a CLOB, then the data as a BLOB.
    // Reordering them moves values to other columns.
    store(conn, BEAN_NAME, new QueryData[] { new QDString(name), new QDClob(text), new QDBlob(data) }, false, false);
  }
}
