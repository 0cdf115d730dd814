package com.hp.ov.activator.inventorybuilder.utils.jsql;

//***********************************************************
/**
 * Represents a control line of a JSQL file: a name (alias, order, opt, map_field, ...) and its
 * arguments, the rest of the line. The statements read the arguments according to the name.
 */
public class ControlLine
{
	private String name;
	/**
	 * The arguments are as the decoder passes them: trimmed, and empty rather than null when the
	 * line holds only a name.
	 */
	private String args;

	//***********************************************************
	public ControlLine(String name, String args)
	{
		this.name = name;
		this.args = args;
	}

	//***********************************************************
	public String getName()
	{
		return name;
	}

	//***********************************************************
	/**
	 * @return The string representation of the control line without the control
	 *         line identification
	 */
	public String getArgs()
	{
		return args;
	}

	//***********************************************************
	/**
	 * @return a new control line equal to this one
	 */
	protected ControlLine copy()
	{
		// Built through the getters into a plain ControlLine, so a subclass's overridden getters
		// decide what is copied.
		return new ControlLine(getName(), getArgs());
	}
}
