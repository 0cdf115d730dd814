package com.hp.ov.activator.inventorybuilder.data;

import com.hp.ov.activator.inventorybuilder.beans.Port;
import com.hp.ov.activator.inventorybuilder.stubs.OracleStandIn;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;

/**
 * Opens a new database on the Oracle stand-in for every test, with the shipped schema and the
 * tables of the test beans.
 */
public abstract class StandInTestCase {

  /**
   * Each test gets a database of its own. A named in-memory H2 database is shared while it is
   * open, so reusing a name would carry rows over.
   */
  private static int databases;

  protected Connection conn;

  @Before
  public void openDatabase() throws SQLException {
    conn = OracleStandIn.open("test" + databases++);
    sql("RUNSCRIPT FROM 'classpath:/extended_attributes.sql'", "RUNSCRIPT FROM 'classpath:/ports.sql'");
    // Called on the class, so it resets state that outlives a single test.
    Port.useOracle(false);
  }

  @After
  public void closeDatabase() throws SQLException {
    // Closing the only connection drops the in-memory database.
    conn.close();
  }

  /** Ports P1 to P5, their cards C1 and C2 and the racks R1 and R2. */
  protected void insertPorts() throws SQLException {
    // P4 has a NULL vendor for the null searches. C1 holds P1, P3 and P5; C2 holds P2 and P4.
    sql("INSERT INTO RACK VALUES ('R1', 'north')", "INSERT INTO RACK VALUES ('R2', 'south')",
        "INSERT INTO CARD VALUES ('C1', 'R1')", "INSERT INTO CARD VALUES ('C2', 'R2')",
        "INSERT INTO PORT (NAME, VENDOR, SPEED, CREATED, CARD) VALUES ('P1', 'acme', 100, DATE '2026-01-10', 'C1')",
        "INSERT INTO PORT (NAME, VENDOR, SPEED, CREATED, CARD) VALUES ('P2', 'acme', 1000, DATE '2026-02-10', 'C2')",
        "INSERT INTO PORT (NAME, VENDOR, SPEED, CREATED, CARD) VALUES ('P3', 'zeta', 10, DATE '2026-03-10', 'C1')",
        "INSERT INTO PORT (NAME, VENDOR, SPEED, CREATED, CARD) VALUES ('P4', NULL, 100, DATE '2026-04-10', 'C2')",
        "INSERT INTO PORT (NAME, VENDOR, SPEED, CREATED, CARD) VALUES ('P5', 'acme', 40, DATE '2026-05-10', 'C1')");
  }

  protected void sql( String... statements ) throws SQLException {
    try (Statement statement = conn.createStatement()) {
      for (String sql : statements)
        statement.execute(sql);
    }
  }

  /** The first column of every row of a query, as strings. */
  protected List<String> query( String sql ) throws SQLException {
    List<String> values = new ArrayList<String>();
    try (Statement statement = conn.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      while (rs.next())
        values.add(rs.getString(1));
    }
    return values;
  }

  /** A map from pairs of keys and values. */
  protected static <T> Map<String, T> map( Object... pairs ) {
    Map<String, T> map = new HashMap<String, T>();
    // Takes key, value pairs. An odd count throws on pairs[i + 1]. The cast to T is unchecked, so
    // a value of the wrong type fails only where it is read.
    for (int i = 0; i < pairs.length; i += 2)
      map.put((String) pairs[i], (T) pairs[i + 1]);
    return map;
  }

  /** The values of one key in beans, in order. */
  protected static List<Object> values( Bean[] beans, String key ) {
    List<Object> values = new ArrayList<Object>();
    for (Bean bean : beans)
      values.add(bean.get(key));
    return values;
  }
}
