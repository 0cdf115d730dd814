/*
 * STAND-IN for the host platform's audit service, which cannot be had here. It exports an
 * AuditService in an RMI registry on a loopback port, keeps every message it receives and prints
 * it, for the tests.
 */
package com.hp.ov.activator.inventorybuilder.stubs;

import com.hp.ov.activator.inventorybuilder.rmi.AuditService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuditServiceStandIn implements AuditService {

  private final List<List<String>> messages = new ArrayList<List<String>>();

  /**
   * Starts a registry on the loopback port and binds the service under name; the URL of the
   * service is then rmi://localhost:PORT/NAME.
   */
  public static AuditServiceStandIn start( int port, String name ) throws RemoteException {
    System.setProperty("java.rmi.server.hostname", "localhost");
    RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
    AuditServiceStandIn service = new AuditServiceStandIn();
    Registry registry = LocateRegistry.createRegistry(port, null, loopback);
    registry.rebind(name, UnicastRemoteObject.exportObject(service, 0, null, loopback));
    return service;
  }

  public synchronized void addMessage( String moduleCode, String fileName, String className, String methodName, String eventCode,
      String text ) {
    List<String> message = Arrays.asList(moduleCode, fileName, className, methodName, eventCode, text);
    System.out.println("audit: " + message);
    messages.add(message);
  }

  public synchronized List<List<String>> getMessages() {
    return new ArrayList<List<String>>(messages);
  }
}
