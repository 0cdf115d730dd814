/*
 * Exercises the Port bean's writes on a fresh database. It covers store and update of plain
 * columns and storeExtended and updateExtended for class attributes, which become a PORT_EXT
 * column plus a catalog entry. It also covers instance attributes, which become rows in
 * HPIA_instance_attributes. Deletes, moves to the history tables and back, and the
 * attribute-column helpers are tested as well. The helpers build a port P9 carrying given
 * attributes, and assertions read the tables back with plain SQL through query.
 */
package com.hp.ov.activator.inventorybuilder.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ov.activator.inventorybuilder.beans.Doc;
import com.hp.ov.activator.inventorybuilder.beans.Port;
import com.hp.ov.activator.inventorybuilder.stubs.OracleStandIn;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDString;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * store, update, delete, the history moves and the extended attributes through the Port bean.
 */
public class WriteTest extends StandInTestCase {

  /**
   * Attributes are keyed by their name, so a later attribute with the same name replaces an
   * earlier one.
   */
  private static Port port( ExtendedAttribute... attributes ) {
    Port port = new Port("P9", "acme", 10, new Date(), "C1");
    for (ExtendedAttribute attribute : attributes)
      port.getExtendedAttributes().put(attribute.getName(), attribute);
    return port;
  }

  private static ExtendedAttribute instance( String name, String value, boolean isNew ) {
    return new ExtendedAttribute(name, value, Bean.EXTENDED_ATTRIBUTE_TYPE_INSTANCE, isNew);
  }

  private static ExtendedAttribute classAttribute( String name, String value, String description, boolean isNew ) {
    return new ExtendedAttribute(name, value, description, Bean.EXTENDED_ATTRIBUTE_TYPE_CLASS, isNew);
  }

  /**
   * Lists the instance attributes of P9 as name=value sorted by name, from whichever table is
   * passed.
   */
  private List<String> instanceAttributes( String table ) throws SQLException {
    return query("SELECT name || '=' || value FROM " + table + " WHERE classname = 'Port' AND pk = 'P9' ORDER BY name");
  }

  @Test
  public void storesAPort() throws Exception {
    port().store(conn);
    assertEquals(asList("P9 acme 10 C1"), query("SELECT NAME || ' ' || VENDOR || ' ' || SPEED || ' ' || CARD FROM PORT"));
  }

  @Test
  public void storesClassAndInstanceAttributesThatAFindReturns() throws Exception {
    // The class attribute becomes a COLOR value in PORT_EXT with its description in the catalog,
    // and the instance attribute becomes a row in HPIA_instance_attributes.
    port(classAttribute("COLOR", "red", "Colour", true), instance("serial", "S1", true)).storeExtended(conn, false);

    assertEquals(asList("red"), query("SELECT COLOR FROM PORT_EXT WHERE NAME = 'P9'"));
    assertEquals(asList("PORT_EXT COLOR Colour"), query("SELECT Table_Name || ' ' || Column_Name || ' ' || Description FROM Extended_Attributes_Catalog"));
    assertEquals(asList("serial=S1"), instanceAttributes("HPIA_instance_attributes"));

    // A find through the extended statement returns the class attributes grouped in a list under
    // their table name.
    Bean found = Port.findBy(conn, "extended", map("name", new QDString("P9")), null)[0];
    List attributes = (List) found.getClassExtendedAttributes().get("PORT_EXT");
    assertEquals("COLOR", ((ExtendedAttribute) attributes.get(0)).getName());
    assertEquals("red", ((ExtendedAttribute) attributes.get(0)).getValue());
  }

  @Test
  public void failingStoreRollsBackAndGivesTheAutoCommitBack() throws Exception {
    // This row makes the attribute insert collide. With auto-commit off, PORT is still empty after
    // the failure, so the whole store was rolled back, and auto-commit stays off.
    sql("INSERT INTO HPIA_instance_attributes VALUES ('Port', 'P9', 'serial', 'S0', 'I')");
    conn.setAutoCommit(false);
    try {
      port(instance("serial", "S1", true)).storeExtended(conn, false);
      fail("the instance attribute is there already");
    } catch (SQLException e) {
      assertFalse(conn.getAutoCommit());
      assertEquals(Collections.emptyList(), query("SELECT NAME FROM PORT"));
    }
    conn.setAutoCommit(true);
    // With auto-commit on and P9 already stored, storeExtended fails on the port itself and still
    // leaves auto-commit true.
    port().store(conn);
    try {
      port().storeExtended(conn, false);
      fail("the port is there already");
    } catch (SQLException e) {
      assertTrue(conn.getAutoCommit());
    }
  }

  @Test
  public void updatesAPortAndItsAttributes() throws Exception {
    port(classAttribute("COLOR", "red", null, true), instance("serial", "S1", true), instance("size", "big", true)).storeExtended(conn, false);

    Port changed = new Port("P9", "omega", 20, new Date(), "C2");
    changed.update(conn);
    assertEquals(asList("P9 omega 20 C2"), query("SELECT NAME || ' ' || VENDOR || ' ' || SPEED || ' ' || CARD FROM PORT"));

    // isNew false marks attributes to update: COLOR and serial change, the empty size value
    // removes that attribute, and the new owner attribute is inserted. The COLOR description
    // changes to Paint as well.
    changed = port(classAttribute("COLOR", "blue", "Paint", false), instance("serial", "S2", false), instance("size", "", false),
        instance("owner", "ann", true));
    changed.updateExtended(conn);
    assertEquals(asList("owner=ann", "serial=S2"), instanceAttributes("HPIA_instance_attributes"));
    assertEquals(asList("blue"), query("SELECT COLOR FROM PORT_EXT"));
    assertEquals(asList("Paint"), query("SELECT Description FROM Extended_Attributes_Catalog WHERE Column_Name = 'COLOR'"));
  }

  @Test
  public void deletesAPortWithItsAttributesLiveOrInHistory() throws Exception {
    port(instance("serial", "S1", true)).storeExtended(conn, false);
    // deleteExtended reports removing P9 and its attributes, so a plain delete afterwards finds
    // nothing and returns false.
    assertTrue(port().deleteExtended(conn, false));
    assertFalse(port().delete(conn));
    assertEquals(Collections.emptyList(), instanceAttributes("HPIA_instance_attributes"));

    port(classAttribute("COLOR", "red", null, true), instance("serial", "S1", true)).storeExtended(conn, false);
    port(classAttribute("COLOR", "red", null, false), instance("serial", "S1", false)).moveToHistory(conn);
    // After the move, deleteExtended with true empties all three history tables, giving the counts
    // 0 0 0.
    assertTrue(port().deleteExtended(conn, true));
    assertEquals(asList("0 0 0"), query("SELECT (SELECT COUNT(*) FROM PORT_HIST) || ' ' || (SELECT COUNT(*) FROM PORT_EXT_HIST) || ' '"
        + " || (SELECT COUNT(*) FROM HIST_instance_attributes)"));
  }

  @Test
  public void movesToHistoryAndBack() throws Exception {
    port(classAttribute("COLOR", "red", null, true), instance("serial", "S1", true)).storeExtended(conn, false);
    // The same port with isNew false attributes describes the stored state that moveToHistory and
    // recoverFromHistory then move.
    Port stored = port(classAttribute("COLOR", "red", null, false), instance("serial", "S1", false));

    // The move empties PORT, PORT_EXT and the live attribute table, and fills the matching history
    // tables.
    stored.moveToHistory(conn);
    assertEquals(Collections.emptyList(), query("SELECT NAME FROM PORT UNION ALL SELECT NAME FROM PORT_EXT"));
    assertEquals(asList("P9 acme"), query("SELECT NAME || ' ' || VENDOR FROM PORT_HIST"));
    assertEquals(asList("red"), query("SELECT COLOR FROM PORT_EXT_HIST WHERE NAME = 'P9'"));
    assertEquals(asList("serial=S1"), instanceAttributes("HIST_instance_attributes"));
    assertEquals(Collections.emptyList(), instanceAttributes("HPIA_instance_attributes"));
    // PARAMETER_HISTORY makes the extended find read the class attributes from the history tables.
    Bean inHistory = Port.findBy(conn, "extended", map("name", new QDString("P9")), map(Bean.PARAMETER_HISTORY, true))[0];
    assertEquals("red", ((ExtendedAttribute) ((List) inHistory.getClassExtendedAttributes().get("PORT_EXT")).get(0)).getValue());

    // Recovery reverses the move and leaves the three history tables empty.
    stored.recoverFromHistory(conn);
    assertEquals(asList("P9 acme"), query("SELECT NAME || ' ' || VENDOR FROM PORT"));
    assertEquals(asList("red"), query("SELECT COLOR FROM PORT_EXT WHERE NAME = 'P9'"));
    assertEquals(asList("serial=S1"), instanceAttributes("HPIA_instance_attributes"));
    assertEquals(Collections.emptyList(), query("SELECT NAME FROM PORT_HIST UNION ALL SELECT NAME FROM PORT_EXT_HIST"));
    assertEquals(Collections.emptyList(), instanceAttributes("HIST_instance_attributes"));
  }

  @Test
  public void updatesIsParent() throws Exception {
    insertPorts();
    // Only P1 gets 1; P2, untouched, still reads 0.
    Port.updateIsParent(conn, "P1", true);
    assertEquals(asList("1", "0"), query("SELECT isParent__ FROM PORT WHERE NAME IN ('P1', 'P2') ORDER BY NAME"));
  }

  @Test
  public void createsListsAndDropsAttributes() throws Exception {
    // createExtendedAttr adds a column with a catalog description, and dropExtendedAttr removes
    // both, since INFORMATION_SCHEMA shows no COLOR column afterwards.
    Port.createExtendedAttr(conn, "COLOR", "Colour");
    HashMap names = Port.getExtAttributeNames(conn);
    assertEquals("Colour", ((ExtendedAttribute) names.get("COLOR")).getDescription());
    Port.dropExtendedAttr(conn, "COLOR");
    assertTrue(Port.getExtAttributeNames(conn).isEmpty());
    assertEquals(Collections.emptyList(), query("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE COLUMN_NAME = 'COLOR'"));

    sql("INSERT INTO HPIA_instance_attributes VALUES ('Port', 'P9', 'serial', 'S1', 'I')",
        "INSERT INTO HIST_instance_attributes VALUES ('Port', 'P9', 'serial', 'S0', 'I')");
    // The static field histInstanceAttributesExists is set to null by reflection before the two
    // look-ups below.
    Field cached = Bean.class.getDeclaredField("histInstanceAttributesExists");
    cached.setAccessible(true);
    cached.set(null, null);
    Connection closed = OracleStandIn.open("closed");
    closed.close();
    // On a closed connection the look-up answers false rather than throwing, and the next call on
    // the open connection still answers true.
    assertFalse("a failed look-up finds no table", Bean.doesHistInstanceAttributesExist(closed));
    assertTrue(Bean.doesHistInstanceAttributesExist(conn));
    // The flag picks the table: false returns S1 from the live rows and true returns S0 from
    // history, each under the key Aserial.
    assertEquals("S1", ((ExtendedAttribute) Port.getInstanceExtendedAttributes(conn, "P9", false).get("Aserial")).getValue());
    assertEquals("S0", ((ExtendedAttribute) Port.getInstanceExtendedAttributes(conn, "P9", true).get("Aserial")).getValue());
  }

  @Test
  public void storesLobsOnANonOracleConnection() throws Exception {
    // The text and the byte array are written as LOBs over H2 and read back unchanged.
    new Doc("D1", "a long text", new byte[] { 1, 2, 3 }).store(conn);
    try (Statement statement = conn.createStatement(); ResultSet rs = statement.executeQuery("SELECT TEXT, DATA FROM DOC")) {
      assertTrue(rs.next());
      assertEquals("a long text", rs.getString(1));
      assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(2));
    }
  }
}
