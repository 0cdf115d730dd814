/*
 * Runs the Port and Rack find and count jobs against the rows insertPorts adds before every test.
 * It checks the JSQL control lines they depend on: paging, extra clauses and filters, nullable
 * comparison, map_field renames, inheritance from a father file, read dirs, and refusal of missing
 * files and unknown lines. Results are compared by their NAME values, with map and values taken
 * from the base class.
 */
package com.hp.ov.activator.inventorybuilder.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ov.activator.inventorybuilder.beans.Port;
import com.hp.ov.activator.inventorybuilder.beans.Rack;
import com.hp.ov.activator.inventorybuilder.data.parameters.types.FilterBean_Like;
import com.hp.ov.activator.inventorybuilder.utils.jsql.JSQLConfigurationException;
import com.hp.ov.activator.inventorybuilder.utils.jsql.JSQLFactory;
import com.hp.ov.activator.inventorybuilder.utils.jsql.OrderControlLine;
import com.hp.ov.activator.inventorybuilder.utils.jsql.UnknownControlLineException;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDString;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDint;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * findAll, findBy and their counts through the Port bean, with the JSQL format's control lines.
 */
public class FindTest extends StandInTestCase {

  /**
   * Ordering by name keeps the expected lists P1 to P5 stable.
   */
  private static final String[] BY_NAME = { "PORT.NAME" };

  @Before
  public void ports() throws Exception {
    insertPorts();
  }

  @Test
  public void findAllAndCountAll() throws Exception {
    assertEquals(asList("P1", "P2", "P3", "P4", "P5"), values(Port.findAll(conn, map(Bean.PARAMETER_ORDER_BY_FIELDS, BY_NAME)), "NAME"));
    assertEquals(5, Port.countAll(conn, null));
  }

  @Test
  public void pagesWithRownumOnOracleAndByScrollingElsewhere() throws Exception {
    // Starting index 2 with two results gives P2 and P3, so the index counts from 1, and both
    // settings of the Oracle flag must give that same page.
    Map<String, Object> page = map(Bean.PARAMETER_ORDER_BY_FIELDS, BY_NAME, Bean.PARAMETER_STARTING_INDEX, 2, Bean.PARAMETER_NUMBER_OF_RESULTS, 2);
    Port.useOracle(true);
    assertEquals(asList("P2", "P3"), values(Port.findAll(conn, page), "NAME"));
    Port.useOracle(false);
    assertEquals(asList("P2", "P3"), values(Port.findAll(conn, page), "NAME"));
  }

  @Test
  public void extraFromAndWhereOrderFieldsAndFilter() throws Exception {
    // Only ports on rack R1 cards with a vendor like ac% remain: two of them, ordered by speed
    // descending as P1 then P5.
    Map<String, Object> pps = map(Bean.PARAMETER_EXTRA_FROM_CLAUSE, "CARD c", Bean.PARAMETER_EXTRA_WHERE_CLAUSE, "PORT.CARD = c.NAME AND c.RACK = 'R1'",
        Bean.PARAMETER_FILTER, new FilterBean_Like("PORT.VENDOR", "'ac%'"));
    assertEquals(2, Port.countAll(conn, pps));
    pps.put(Bean.PARAMETER_ORDER_BY_FIELDS, new String[] { "PORT.SPEED DESC" });
    assertEquals(asList("P1", "P5"), values(Port.findAll(conn, pps), "NAME"));
  }

  @Test
  public void nullableOrderLineComparesNullWithIsNull() throws Exception {
    // The test expects the null value to match only P4, through the nullable order line's IS NULL
    // comparison.
    Map<String, Object> noVendor = map("vendor", new QDString(null));
    assertEquals(asList("P4"), values(Port.findBy(conn, "vendor", noVendor, null), "NAME"));
    assertEquals(1, Port.countBy(conn, "vendor", noVendor, null));
    assertEquals(asList("P3"), values(Port.findBy(conn, "vendor", map("vendor", new QDString("zeta")), null), "NAME"));
  }

  @Test
  public void mapFieldRenamesAColumn() throws Exception {
    // The card query is expected to give NAME, card_name renamed by a map_field line, and RACK.
    Bean port = Port.findBy(conn, "card", map("name", new QDString("P3")), null)[0];
    assertEquals("P3", port.get("NAME"));
    assertEquals("C1", port.get("card_name"));
    assertEquals("R1", port.get("RACK"));

    Bean twoNames = Port.findBy(conn, "names", map("name", new QDString("P3")), null)[0];
    // With both NAME columns renamed to p.NAME and c.NAME, a plain NAME lookup gives null.
    assertEquals(asList("P3", "C1", null), asList(twoNames.get("p.NAME"), twoNames.get("c.NAME"), twoNames.get("NAME")));
  }

  @Test
  public void inheritsTheFathersPartsAndOrderLines() throws Exception {
    Map<String, Object> fields = map("speed", new QDint(100), "vendor", new QDString("acme"));
    // The fast query is expected to take its father file's parts and order lines; speed 100 and
    // vendor acme leave P1 and P2.
    assertEquals(asList("P1", "P2"), values(Port.findBy(conn, "fast", fields, map(Bean.PARAMETER_ORDER_BY_FIELDS, new String[] { "p.NAME" })), "NAME"));
  }

  @Test
  public void orderLinesAtOnePositionDifferByTheirLiteral() throws Exception {
    // Order lines at position 1 differ by field, but the nullable flag takes no part in equality.
    assertFalse(new OrderControlLine("1;name").equals(new OrderControlLine("1;vendor")));
    assertEquals(new OrderControlLine("1;name"), new OrderControlLine("1;name;nullable"));
  }

  @Test
  public void readDirWinsOverTheClassPath() throws Exception {
    Path dir = Files.createTempDirectory("jsql");
    Files.createDirectories(dir.resolve("jsql/findAll"));
    // A Rack findAll file in the read dir keeps only site north, so R1 alone shows the directory
    // won over the class path.
    Files.write(dir.resolve("jsql/findAll/Rack.jsql"), "SELECT RACK.NAME FROM RACK WHERE RACK.SITE = 'north'".getBytes());
    try {
      JSQLFactory.setReadDirs(new File[] { dir.toFile() });
      assertEquals(asList("R1"), values(Rack.findAll(conn, null), "NAME"));
      JSQLFactory.setReadDirs(new File[] { dir.resolve("jsql/findAll/Rack.jsql").toFile() });
      // A plain file given as a read dir must be refused with JSQLConfigurationException; fail
      // throws AssertionError, which this catch does not swallow.
      fail("a file is no read dir");
    } catch (JSQLConfigurationException e) {
      assertTrue(e.getMessage().endsWith("is not a directory"));
    } finally {
      // Empties the read dirs so later tests go back to the class path.
      JSQLFactory.setReadDirs(new File[0]);
    }
  }

  @Test
  public void missingJsqlIsNotFound() throws Exception {
    try {
      Port.findBy(conn, "nothing", map(), null);
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("JSQL not found: jsql/selects/Port.nothing.jsql"));
    }
  }

  @Test
  public void unknownControlLineIsRefused() throws Exception {
    try {
      Port.findBy(conn, "unknown", map("1", new QDString("P1")), null);
      fail();
    } catch (RuntimeException e) {
      // The failure comes wrapped in a RuntimeException whose cause names colour, the control line
      // the unknown JSQL uses.
      assertTrue(e.getCause() instanceof UnknownControlLineException);
      assertEquals("colour", ((UnknownControlLineException) e.getCause()).getKey());
    }
  }
}
