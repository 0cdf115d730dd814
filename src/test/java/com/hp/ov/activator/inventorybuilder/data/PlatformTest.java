/*
 * Checks Bean's platform services through the Port bean: audit messages sent over RMI, Struts
 * option maps, sequence reads, date formatting from several threads, and the association lookup
 * backed by two IT_EXT tables. Tests use the connection and the sql helper from the base class.
 */
package com.hp.ov.activator.inventorybuilder.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ov.activator.inventorybuilder.beans.Port;
import com.hp.ov.activator.inventorybuilder.stubs.AuditServiceStandIn;

import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.struts.util.LabelValueBean;
import org.junit.Test;

/**
 * Audit over RMI, Struts option lists, sequences and associations.
 */
public class PlatformTest extends StandInTestCase {

  @Test
  public void auditsThroughTheRmiService() throws Exception {
    Port port = new Port("P1", "acme", 100, null, "C1");
    try {
      // Without a URI the audit call must fail with a message naming setAudit_RMI_URI.
      port.auditStore("inventory", "Port", "P1", "ann", "stored");
      fail("no audit service is set");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage().contains("setAudit_RMI_URI"));
    }
    int rmiPort;
    // Port 0 lets the system choose a free port; the socket closes at the end of the try so the
    // RMI service can bind it.
    try (ServerSocket free = new ServerSocket(0)) {
      rmiPort = free.getLocalPort();
    }
    AuditServiceStandIn service = AuditServiceStandIn.start(rmiPort, "audit");
    Bean.setAudit_RMI_URI("rmi://localhost:" + rmiPort + "/audit");
    port.auditStore("inventory", "Port", "P1", "ann", "stored");
    // The event code store is added between the fourth argument and the text, giving six fields
    // that match addMessage's six parameters.
    assertEquals(asList(asList("inventory", "Port", "P1", "ann", "store", "stored")), service.getMessages());
    try {
      // setAudit_RMI_URI itself looks the name up, so an unbound name fails at once with
      // NotBoundException.
      Bean.setAudit_RMI_URI("rmi://localhost:" + rmiPort + "/nothing");
      fail("nothing is bound as nothing");
    } catch (NotBoundException e) {
    }
  }

  private static List<String> options( Map map ) {
    List<String> options = new ArrayList<String>();
    for (Object option : (List) map.get("listOfValues"))
      options.add(((LabelValueBean) option).getValue() + "=" + ((LabelValueBean) option).getLabel());
    return options;
  }

  @Test
  public void composesStrutsOptionLists() throws Exception {
    Bean[] ports = { new Port("P1", "acme", 100, null, "C1"), new Port("P2", "zeta", 10, null, "C1") };

    // Values are the primary keys and labels the vendor property; selected P2 picks zeta.
    Map chosen = Port.composeStrutsMap(ports, "P2", "vendor", true);
    assertEquals(asList("P2", "zeta", asList("P1=acme", "P2=zeta")), asList(chosen.get("value"), chosen.get("label"), options(chosen)));

    // P7 matches no port, so with ne true the first port is chosen; the two-part label path still
    // gives the vendor acme.
    Map firstByDefault = Port.composeStrutsMap(ports, "P7", new String[] { "ven", "DOR" }, true);
    assertEquals(asList("P1", "acme"), asList(firstByDefault.get("value"), firstByDefault.get("label")));

    // With ne false an empty option leads the list and becomes the selection.
    Map emptyFirst = Port.composeStrutsMap(ports, "P7", "vendor", false);
    assertEquals(asList("", "", asList("=", "P1=acme", "P2=zeta")), asList(emptyFirst.get("value"), emptyFirst.get("label"), options(emptyFirst)));

    Map none = Port.composeStrutsMap(null, "P1", "vendor", true);
    assertEquals(asList("", asList("=")), asList(none.get("value"), options(none)));
  }

  @Test
  public void readsSequences() throws Exception {
    // The three calls share PORT_SEQ, so each reads the next value: 1, 2, 3.
    assertEquals("1", Port.nextIdString(conn, "PORT_SEQ"));
    assertEquals(2, Port.nextIdInt(conn, "PORT_SEQ"));
    assertEquals(3L, Port.nextIdLong(conn, "PORT_SEQ"));
    // An unknown sequence gives an empty string, or -1 for the numeric forms, instead of an
    // exception.
    assertEquals("", Port.nextIdString(conn, "NO_SEQ"));
    assertEquals(-1, Port.nextIdInt(conn, "NO_SEQ"));
    assertEquals(-1L, Port.nextIdLong(conn, "NO_SEQ"));
  }

  @Test
  public void convertsDatesOnSeveralThreadsAtOnce() throws Exception {
    ExecutorService threads = Executors.newFixedThreadPool(4);
    List<Future<String>> wrong = new ArrayList<Future<String>>();
    for (int t = 0; t < 4; t++) {
      // 86400000 ms is one day; thread t covers days t*400 to t*400+399 from the epoch, so the
      // four ranges do not overlap.
      long first = t * 400L * 86400000L;
      wrong.add(threads.submit(() -> {
        // Each thread builds its own SimpleDateFormat, since its instances must not be shared
        // across threads, and returns the first string that differs, or null.
        SimpleDateFormat own = new SimpleDateFormat("dd-MM-yyyy");
        for (long day = first; day < first + 400L * 86400000L; day += 86400000L) {
          String converted = Bean.convertObjectDate2String(new Date(day));
          if (!converted.equals(own.format(new Date(day))))
            return converted;
        }
        return null;
      }));
    }
    threads.shutdown();
    // get rethrows any exception from a thread, and a non-null result is the first wrong string.
    for (Future<String> result : wrong)
      assertEquals(null, result.get());
  }

  @Test
  public void findsAssociations() throws Exception {
    Port port = new Port("P1", "acme", 100, null, "C1");
    // Without the IT_EXT tables the lookup gives false rather than failing.
    assertFalse(port.tieneAsociaciones(conn, "Port", "card"));
    sql("CREATE TABLE IT_EXT_BEAN_DEFS (pk_ext_bean NUMBER PRIMARY KEY, TIPO VARCHAR2(40))",
        "CREATE TABLE IT_EXT_ASOCIACIONES (fk_ext_bean NUMBER, nombre_bean_fijo VARCHAR2(40))",
        "INSERT INTO IT_EXT_BEAN_DEFS VALUES (1, 'card')", "INSERT INTO IT_EXT_ASOCIACIONES VALUES (1, 'Port')");
    // After a card definition gains a Port association, card is found but rack is not.
    assertTrue(port.tieneAsociaciones(conn, "Port", "card"));
    assertFalse(port.tieneAsociaciones(conn, "Port", "rack"));
  }
}
