/*
 * STAND-IN for the Oracle server the library is written for, which cannot be had here.
 * It opens an in-memory H2 database in Oracle mode (ROWNUM, sequences from dual, Oracle types)
 * for the tests and the example, and adds the USER_TABLES view of Oracle that Bean reads.
 * Paths that only Oracle runs (ROWID locks, SELECT UNIQUE, oracle.sql LOBs) fail on it.
 */
package com.hp.ov.activator.inventorybuilder.stubs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class OracleStandIn {

  /**
   * Opens the in-memory database NAME; it lives while a connection to it is open.
   */
  public static Connection open(String name) throws SQLException {
    Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + name + ";MODE=Oracle;NON_KEYWORDS=VALUE");
    try (Statement statement = conn.createStatement()) {
      // Unlike Oracle's USER_TABLES, this view has only TABLE_NAME.
      statement.execute("CREATE VIEW IF NOT EXISTS USER_TABLES AS SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'");
    }
    return conn;
  }
}
