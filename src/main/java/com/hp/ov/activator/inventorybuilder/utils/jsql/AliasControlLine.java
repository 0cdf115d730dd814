package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//***********************************************************
/**
 * Represents an alias HF2 control line. Alias control lines get replaced
 * by the value in the control line returned by getAliasValue().
 * For example, an alias control line for high availability could be 
 * replaced either for the following value:
 * SQL objectkey in (select objectkey from super ...))
 * ... in the case of using two NNM instances with the MEF
 * or for this another value:
 * SQL 1=1
 * ... in the case of using only one NNM instance into the MEF
 * The rule are defined in the MEF files.
 * 
 * Usage: --alias;aliasName;aliasValue
 * 
 */
public class AliasControlLine extends ControlLine
{
	//***********************************************************
	protected final static Pattern ARGS_PATTERN = Pattern.compile("(.*);(.*)");
	protected final static int GROUP_ARGS_NAME = 1;
	protected final static int GROUP_ARGS_VALUE = 2;
	protected final static String NAME = "alias"; 
	
	private String aliasName;
	private String aliasValue;
	
	//***********************************************************
	public AliasControlLine(ControlLine controlLine) throws BadControlLineException
	{
		// Only the args of the generic control line are parsed again; its name is not checked
		// here.
		this(controlLine.getArgs());
	}
	
	//***********************************************************
	public AliasControlLine(String args) throws BadControlLineException
	{
		super(NAME, args);
		
		// The first group is greedy, so the split falls at the last semicolon: "a;b;c" gives name
		// "a;b" and value "c". Args without a semicolon, or with a line break, fail to match.
		Matcher matcher = ARGS_PATTERN.matcher(args);
		
		if (matcher.matches())
		{
			aliasName = matcher.group(GROUP_ARGS_NAME);
			aliasValue = matcher.group(GROUP_ARGS_VALUE);
		} else
		{
			throw new BadControlLineException("Bad alias control arguments: "+args);
		}
	}
	
	//***********************************************************
	public static boolean isAnAliasControlLine(ControlLine controlLine)
	{
		// Names compare case-insensitively, so ALIAS also counts as an alias control line.
		return NAME.equalsIgnoreCase(controlLine.getName());
	}
	
	//***********************************************************
	public String getAliasName()
	{
		return aliasName;
	}

	//***********************************************************
	public String getAliasValue()
	{
		return aliasValue;
	}

	//***********************************************************
	protected ControlLine copy()
	{
		try
		{
			// The args already matched once when this object was built, so the catch below is not
			// expected to run.
			return new AliasControlLine(getArgs());
		} catch (BadControlLineException bcle)
		{
			bcle.printStackTrace(); //No supposed to happen
			throw new RuntimeException("FATAL error: " + bcle.getMessage());
		}
	}
	
	//***********************************************************
	public boolean equals(Object o)
	{
		// Equality and hashCode use only the alias name. Two aliases with different values
		// therefore count as equal and collide in sets and maps.
		if (o instanceof AliasControlLine)
		{
			AliasControlLine acl = (AliasControlLine) o;
			
			return getAliasName().equals(acl.getAliasName());
		} else
		{
			return false;
		}
	}
	
	//***********************************************************
	public int hashCode()
	{
		return getAliasName().hashCode();
	}
}
