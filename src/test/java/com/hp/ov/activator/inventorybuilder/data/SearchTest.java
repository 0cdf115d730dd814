/*
 * Runs the Port and Card searches against the five ports, two cards and two racks that insertPorts
 * loads before each test. It covers text, range and date conditions, row limits, paged parameter
 * maps, linked searches, array look-ups, index positions and locking selects. Most assertions
 * compare sorted NAME values, so they hold whatever order the rows come in. StandInTestCase opens
 * a new database for each test, so PORT_HIST rows added in one test do not reach another.
 */
package com.hp.ov.activator.inventorybuilder.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ov.activator.inventorybuilder.ExceededNumberOfRowsException;
import com.hp.ov.activator.inventorybuilder.LobUsedForSearchException;
import com.hp.ov.activator.inventorybuilder.beans.Card;
import com.hp.ov.activator.inventorybuilder.beans.Port;
import com.hp.ov.activator.inventorybuilder.data.parameters.types.IndexOfExpressionBean_Like;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDClob;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDString;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDint;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDynString;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Simple, advanced, limited, linked, by-array, index and is-parent searches through the beans.
 */
public class SearchTest extends StandInTestCase {

  /**
   * JUnit runs the superclass's openDatabase first, so the ports land in the newly created schema.
   */
  @Before
  public void ports() throws Exception {
    insertPorts();
  }

  private static List<Object> sorted( Bean[] beans ) {
    List<Object> names = values(beans, "NAME");
    names.sort(null);
    return names;
  }

  @Test
  public void searchesWithOptLinesAndTheBuildersQueryData() throws Exception {
    // All three acme ports contain cm, so the text matches inside the value; zeta and the NULL
    // vendor of P4 do not.
    assertEquals(asList("P1", "P2", "P5"), sorted(Port.search(conn, map("vendor", Port.searchText("cm")), false, 0)));
    // A null text selects the NULL vendor, which only P4 has.
    assertEquals(asList("P4"), sorted(Port.search(conn, map("vendor", Port.searchText(null)), false, 10)));
    // Both bounds count: speeds 100, 100 and 40 pass, while P3 at 10 and P2 at 1000 do not.
    assertEquals(asList("P1", "P4", "P5"), sorted(Port.search(conn, map("speed", Port.searchSpeed("40", "100")), false, 10)));
    assertEquals(asList("P2", "P3", "P4"), sorted(Port.search(conn, map("created", Port.searchCreated("01-02-2026", "30-04-2026")), false, 10)));
    // Conditions in one map combine: acme with speed 100 to 1000 leaves P1 and P2, so both counts
    // below are 2.
    Map<String, QueryData> acmeFast = map("vendor", Port.searchText("acme"), "speed", Port.searchSpeed("100", "1000"));
    assertEquals(2, Port.countSearch(conn, acmeFast));
    assertEquals(2, Port.countSearch(conn, acmeFast, null));

    // With the history flag true only PORT_HIST is read, so P7 comes back without the live acme
    // ports P1, P2 and P5.
    sql("INSERT INTO PORT_HIST (NAME, VENDOR) VALUES ('P7', 'acme')");
    assertEquals(asList("P7"), sorted(Port.search(conn, map("vendor", Port.searchText("acme")), true, 10)));
  }

  @Test
  public void searchKeepsTheCallersLimit() throws Exception {
    try {
      // No conditions match all five ports, one over the limit of 4, so the search throws.
      Port.search(conn, new QueryData[0], false, 4);
      fail("five ports are more than four");
    } catch (ExceededNumberOfRowsException e) {
    }
    try {
      Port.search(conn, map("vendor", new QDClob("acme")), false, 10);
      fail("a LOB is no search field");
    } catch (LobUsedForSearchException e) {
    }
  }

  @Test
  public void searchesByParameterMapAndWithItsOwnClassLoader() throws Exception {
    // Descending, the names run P5, P4, P3, P2, P1. Starting index 2 and two results give P4 and
    // P3, so the index counts from one. The returned order is checked unsorted here.
    Map<String, Object> page = map(Bean.PARAMETER_ORDER_BY_FIELDS, new String[] { "p.NAME DESC" }, Bean.PARAMETER_STARTING_INDEX, 2,
        Bean.PARAMETER_NUMBER_OF_RESULTS, 2);
    assertEquals(asList("P4", "P3"), values(Port.search(conn, new HashMap<String, QueryData>(), page), "NAME"));

    // The loader has no parent and reads only the /other/ resources; limitedSearch takes it as its
    // last argument.
    ClassLoader other = new URLClassLoader(new URL[] { getClass().getResource("/other/") }, null);
    assertEquals(asList("C2"), sorted(Card.limitedSearch(conn, map("rack", new QDDynString("R2")), true, 0, other)));
  }

  private static LinkedSearchParameterWrapperImpl wrapper( String bean, String key, Map parameters ) throws Exception {
    LinkedSearchParameterWrapperImpl wrapper = new LinkedSearchParameterWrapperImpl();
    wrapper.setBeanName(bean);
    wrapper.setKeyName(key);
    wrapper.setParameters(parameters);
    wrapper.setOperation_parameters(new HashMap());
    return wrapper;
  }

  @Test
  public void linkedSearchesOverOneAndTwoWrappers() throws Exception {
    // Rack R1 holds only card C1, whose ports are P1, P3 and P5; the pointed field reaches the
    // search through the operation parameters.
    List oneLink = asList(wrapper("Card", "rack", map("rack", new QDDynString("R1"))));
    Map<String, Object> pointed = map(Bean.LINKED_PW_PARAMETER_POINTED_FIELD, "c.NAME");
    assertEquals(asList("P1", "P3", "P5"), sorted(Port.linkedSearch(conn, "card", oneLink, new HashMap(), pointed)));
    assertEquals(3, Port.countLinkedSearch(conn, "card", oneLink, new HashMap<String, QueryData>(), pointed));

    // The Card link has no condition; the Rack link picks the south rack R2, which holds C2 with
    // ports P2 and P4.
    List twoLinks = asList(wrapper("Card", "rack", new HashMap()), wrapper("Rack", "site", map("site", new QDDynString("south"))));
    assertEquals(asList("P2", "P4"), sorted(Port.linkedSearch(conn, "card", twoLinks, new HashMap(), new HashMap())));

    sql("INSERT INTO PORT_HIST (NAME, CARD) VALUES ('P7', 'C1')");
    assertEquals(1, Port.countLinkedSearch(conn, "card", oneLink, new HashMap()));

    LinkedSearchParameterWrapperImpl noOperationParameters = new LinkedSearchParameterWrapperImpl();
    assertEquals(asList(null, false), asList(noOperationParameters.getPointedField(), noOperationParameters.isAdvanced()));
  }

  @Test
  public void findsByArrayInRounds() throws Exception {
    // P4 has a NULL vendor, so the two values match the other four ports, and the count agrees.
    QueryData[] vendors = { new QDString("zeta"), new QDString("acme") };
    assertEquals(asList("P1", "P2", "P3", "P5"), sorted(Port.findByArray(conn, "vendor", vendors, false)));
    assertEquals(4, Port.countByArray(conn, "vendor", vendors, false));
    // With one value per round the zeta row comes before the three acme rows; the last argument
    // caps the total at 4.
    Bean[] rounds = Port.findByArrayDivided(conn, "vendor", vendors, 1, 4);
    assertEquals(asList("zeta", "acme", "acme", "acme"), values(rounds, "VENDOR"));
    try {
      Port.findByArrayDivided(conn, "vendor", vendors, 1, 3);
      fail("four ports are more than three");
    } catch (ExceededNumberOfRowsException e) {
    }
  }

  @Test
  public void findsTheIndexOverAllAndThroughAKey() throws Exception {
    // Positions count from one. Over all five ports P3 is third; through the vendor key only P1,
    // P2 and P5 count, so P5 is third too.
    assertEquals(3, Port.findIndex(conn, null, null, new IndexOfExpressionBean_Like("PORT.NAME", "'P3'")));
    assertEquals(3, Port.findIndex(conn, "vendor", map("vendor", new QDString("acme")), new IndexOfExpressionBean_Like("p.NAME", "'P5'")));
  }

  @Test
  public void countsADistinctStatement() throws Exception {
    Map<String, Object> fast = map("speed", new QDint(40));
    assertEquals(2, Port.countBy(conn, "vendors", fast, null));
    assertEquals(2, Port.findBy(conn, "vendors", fast, null).length);
  }

  @Test
  public void locksForUpdateWithoutAnAlias() throws Exception {
    // A NOWAIT lock plus an extra clause on the unaliased PORT.VENDOR returns only P3 on this
    // connection.
    Map<String, Object> pps = map(Bean.PARAMETER_FOR_UPDATE_NOWAIT, true, Bean.PARAMETER_EXTRA_WHERE_CLAUSE, "PORT.VENDOR = 'zeta'");
    assertEquals(asList("P3"), values(Port.findAll(conn, pps), "NAME"));
    assertEquals(5, Port.findBy(conn, "any", map(), map(Bean.PARAMETER_FOR_UPDATE_NOWAIT, true)).length);
  }

  @Test
  public void preparesOraclesRowidLock() throws Exception {
    List<String> prepared = new ArrayList<String>();
    // The proxy records each SQL string given to prepareStatement and forwards every call to the
    // real connection.
    Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, (proxy, method, args) -> {
      if (method.getName().equals("prepareStatement"))
        prepared.add((String) args[0]);
      try {
        return method.invoke(conn, args);
      } catch (InvocationTargetException e) {
        // Rethrowing the cause passes the database's own SQLException on unwrapped.
        throw e.getCause();
      }
    });
    try {
      // findIsParent prepares a ROWID lock even though setup called useOracle(false), and the
      // database rejects it with a message naming ROWID.
      Port.findIsParent(recording, "vendor", map("vendor", new QDString("acme")));
      fail("the stand-in has no ROWID lock");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("ROWID"));
    }
    // The key condition appears both in the outer select and in the subquery that takes the first
    // matching rowid.
    assertEquals("SELECT p.isParent__ FROM PORT p  WHERE (p.VENDOR  = ?) AND p.rowid IN ( SELECT row__id FROM ( SELECT p.rowid row__id from PORT p "
        + " WHERE p.VENDOR  = ? ) WHERE rownum = 1) FOR UPDATE WAIT 1", prepared.get(0));
    try {
      // With the alias set to PORT, the rowid subquery uses PORT where p stood before.
      Port.findAll(recording, map(Bean.PARAMETER_TABLE_ALIAS, "PORT", Bean.PARAMETER_FOR_UPDATE_NOWAIT, true));
      fail("the stand-in has no ROWID lock");
    } catch (SQLException e) {
      assertTrue(prepared.get(1).contains("PORT.rowid IN ( SELECT row__id FROM ( SELECT PORT.rowid row__id from PORT"));
    }
  }
}
