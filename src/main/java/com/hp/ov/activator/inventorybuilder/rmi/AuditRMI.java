/*
 * Sends audit messages to a remote AuditService found through RMI naming. The constructor resolves
 * the stub once and propagates the lookup exceptions if the URL is malformed, unbound or
 * unreachable. addMessage forwards its six strings and logs any RemoteException instead of
 * rethrowing it.
 */
package com.hp.ov.activator.inventorybuilder.rmi;

import com.hp.ov.activator.inventorybuilder.utils.Log;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class AuditRMI
{
  //********************************************************

  private AuditService service;

  //********************************************************
  public AuditRMI(String url) throws MalformedURLException,RemoteException,NotBoundException
  {
    service = (AuditService) Naming.lookup(url);
  }

  //********************************************************
  public synchronized void addMessage( String moduleCode,
                                       String fileName,
                                       String className,
                                       String methodName,
                                       String eventCode,
                                       String text)
  {
    try
    {
      service.addMessage(moduleCode, fileName, className, methodName, eventCode, text);
    } catch (RemoteException e)
    {
      // The failure is only logged, so the caller gets no signal that the message was lost.
      Log.error("The audit message could not be sent: " + e.getMessage());
    }
  }
}
