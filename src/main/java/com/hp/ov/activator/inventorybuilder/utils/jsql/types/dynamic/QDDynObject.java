/*
 * Base for single-comparison query data. It holds a comparator, the text it compares against (a
 * "?" placeholder or an expression around it) and the raw string values that a subclass binds in
 * apply. The WHERE fragment ignores both position and values, and the class reports no replacement
 * and no cleanup work.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.SQLException;
import java.util.Arrays;

public abstract class QDDynObject implements QueryData 
{
	protected String comparator;
	protected String comparateTo;
	/**
	 * Raw values, one for each placeholder in comparateTo; subclasses convert them and bind them
	 * in order.
	 */
	protected String values[];
	
	public QDDynObject( String comparator, String comparateTo, String[] values )
	{
		this.comparator = comparator;
		this.comparateTo = comparateTo;
		this.values = values;
	}
	
	public String getWhereClauseSentence() 
	{
		// For "=" and "?" this yields "= ?".
		return comparator + " " + comparateTo;
	}
	
	public String getWhereClauseSentence(int position) 
	{
		return getWhereClauseSentence();
	}
	
	public boolean IsAReplacement()
	{
		return false;
	}
	
	public String getReplacement()
	{
		return null;
	}

	public String getReplacementMarkAsRegExp()
	{
		return null;
	}
	
	public boolean hasToBeCleaned() throws SQLException
	{
		return false;
	}
	
	public boolean clean() throws SQLException
	{
		return true;
	}
	
	public String toString()
	{
		// A null values array prints as "null" instead of failing.
		return  ( values == null ? null : Arrays.asList( values ) ) + " (" + comparator +  " " + comparateTo + ")";
	}
	
}
