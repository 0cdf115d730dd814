package com.hp.ov.activator.inventorybuilder.utils.jsql;

//***********************************************************
/**
 * Represents an exception of a control line in an HF2 sql file.
 * This exception is thrown by ControlLine objects when a bad
 * control line configuration is detected. 
 */
public class BadControlLineException extends JSQLException
{
	//****************************************************************
	private static final long serialVersionUID = -7132668922081772807L;
	
	//****************************************************************
	public BadControlLineException()
	{
		// Every constructor passes straight to JSQLException, so code that catches JSQLException
		// also catches bad control lines, with any message and cause kept.
		super();
	}

	//****************************************************************
	public BadControlLineException(String message)
	{
		super(message);
	}

	//****************************************************************
	public BadControlLineException(Throwable cause)
	{
		super(cause);
	}

	//****************************************************************
	public BadControlLineException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
