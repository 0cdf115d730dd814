package com.hp.ov.activator.inventorybuilder.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote audit service that AuditRMI looks up and hands each audit message to.
 */
public interface AuditService extends Remote
{
  /**
   * Each call carries one audit message. A failed remote call comes back as RemoteException.
   */
  public void addMessage( String moduleCode,
                          String fileName,
                          String className,
                          String methodName,
                          String eventCode,
                          String text) throws RemoteException;
}
