/*
 * Static console logger that prefixes every line with a fixed tag. error, fatal, warning and info
 * always print with a level marker. debug prints only while the shared debug flag is on, and the
 * verbose methods do nothing, with isVerbose fixed to false. All output goes to standard output.
 */
package com.hp.ov.activator.inventorybuilder.utils;

import java.text.MessageFormat;

//**************************************************************************
public class Log
{
	private static final String PREFIX_LOG = "{ib-rt_V51-1A}";
	/**
	 * A single switch for the whole class, off until setDebug(true) is called.
	 */
	private static boolean debug = false;

	//**************************************************************************
	public static void verbose(String msg)
	{
	}
	
	//**************************************************************************
	public static void verbose(String msg, Object[] params)
	{
	}
	
	//**************************************************************************
	public static void debug(String msg)
	{
		if (debug)
		{
			System.out.println(PREFIX_LOG+msg);
		}
	}
	
	//**************************************************************************
	public static void error(String msg)
	{
		// msg is passed as the {0} argument, so braces or quotes inside it are copied as text, not
		// read as pattern syntax.
		String strLog = MessageFormat.format(" [ERROR] {0}", new Object[]{msg});
		System.out.println(PREFIX_LOG+strLog);
	}
	
	//**************************************************************************
	public static void fatal(String msg)
	{
		String strLog = MessageFormat.format(" [FATAL] {0}", new Object[]{msg});
		System.out.println(PREFIX_LOG+strLog);
	}
	
	//**************************************************************************
	public static void warning(String msg)
	{
		String strLog = MessageFormat.format(" [WARNING] {0}", new Object[]{msg});
		System.out.println(PREFIX_LOG+strLog);
	}
	
	//**************************************************************************
	public static void info(String msg)
	{
		String strLog = MessageFormat.format(" [INFO] {0}", new Object[]{msg});
		System.out.println(PREFIX_LOG+strLog);
	}
	
	//**************************************************************************
	public static boolean isVerbose()
	{
		return false;
	}
	
	//**************************************************************************
	public static void setVerbose(boolean verbose)
	{
	}

	//**************************************************************************
	public static boolean isDebug()
	{
		return debug;
	}
	
	//**************************************************************************
	public static void setDebug(boolean b)
	{
		debug = b;
		// The message is logged after the assignment, so it prints when debug is switched on and
		// not when it is switched off.
		debug("Debug active");
	}
}
