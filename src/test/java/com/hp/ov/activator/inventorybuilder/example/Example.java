/*
 * Runs the Port bean end to end on an in-memory database and prints each result. It loads both
 * schema scripts, stores P1 and P2, and finds P1 by name. It then searches vendors for et,
 * rewrites P1 with update, deletes P2 and lists what remains.
 */
package com.hp.ov.activator.inventorybuilder.example;

import com.hp.ov.activator.inventorybuilder.beans.Port;
import com.hp.ov.activator.inventorybuilder.data.Bean;
import com.hp.ov.activator.inventorybuilder.stubs.OracleStandIn;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDString;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The library at work on the Oracle stand-in: stores two ports, finds one by key, searches,
 * updates and deletes, printing what comes back.
 */
public class Example {

  public static void main( String[] args ) throws Exception {
    // The database lives only while this connection is open, so every step runs inside the block
    // that closes it.
    try (Connection conn = OracleStandIn.open("example"); Statement statement = conn.createStatement()) {
      statement.execute("RUNSCRIPT FROM 'classpath:/extended_attributes.sql'");
      statement.execute("RUNSCRIPT FROM 'classpath:/ports.sql'");

      Port p1 = new Port("P1", "acme", 100, new Date(), "C1");
      Port p2 = new Port("P2", "zeta", 1000, new Date(), "C2");
      p1.store(conn);
      p2.store(conn);
      System.out.println("stored P1 and P2");

      Map<String, Object> byName = new HashMap<String, Object>();
      byName.put("name", new QDString("P1"));
      print("find by name P1", Port.findBy(conn, "name", byName, null));

      // zeta contains et, so the search prints P2.
      print("search vendor like 'et'", Port.search(conn, Collections.singletonMap("vendor", Port.searchText("et")), false, 0));

      // A new Port with key P1 overwrites the stored vendor, speed and card.
      new Port("P1", "omega", 10, new Date(), "C2").update(conn);
      print("P1 updated", Port.findBy(conn, "name", byName, null));

      System.out.println("P2 deleted: " + p2.delete(conn));
      print("all ports", Port.findAll(conn, null));
    }
  }

  private static void print( String title, Bean[] beans ) {
    System.out.println(title + ":");
    for (Bean bean : beans)
      System.out.println("  " + bean.get("NAME") + " vendor " + bean.get("VENDOR") + " speed " + bean.get("SPEED"));
  }
}
