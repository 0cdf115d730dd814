package com.hp.ov.activator.inventorybuilder.rmi;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class AuditRMI
{
  //********************************************************

  public AuditRMI(String url) throws MalformedURLException,RemoteException,NotBoundException
  {
  }

  //********************************************************
  public synchronized void addMessage( String moduleCode,
                                       String fileName,
                                       String className,
                                       String methodName,
                                       String eventCode,
                                       String text)
  {
  }
}
