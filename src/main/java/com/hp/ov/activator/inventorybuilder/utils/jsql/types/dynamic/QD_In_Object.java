/*
 * Base for IN-list query data. It keeps an array of parameters and its length, and renders one "?"
 * per element. It marks itself as a replacement: it exposes a bracketed marker in literal and
 * regex form, plus the parenthesised placeholder list that takes the marker's place. Subclasses
 * cast params back to their own array type in apply.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class QD_In_Object implements QueryData 
{
	/**
	 * Typed array held as Object; each subclass constructor supplies the matching array type and
	 * apply casts it back.
	 */
	protected Object params;
	/**
	 * Number of placeholders rendered and parameters bound, taken from the array length.
	 */
	protected int length;

	/** Dynamic Query constants*/
	public static final String IN_DYNAMIC_REPLACEMENT = "[in_dynamic_?]";
	/**
	 * The same marker with its brackets and question mark escaped for regular-expression matching.
	 */
	public static final String IN_DYNAMIC_REPLACEMENT_REG_EX = "\\[in_dynamic_\\?\\]";

	public QD_In_Object( Object params, int length )
	{
		this.params = params;
		this.length = length;
	}

	public abstract int apply(PreparedStatement pst, int position) throws SQLException;

	public Object getObject()
	{
		return params;
	}

	public String getWhereClauseSentence() 
	{
		String in_clause = "IN (";
		// Adds length-1 copies of "?," and then a closing "?)", so length 3 gives "IN (?,?,?)". A
		// length of 0 still yields "IN (?)".
		for( int i = 0; i < length - 1; i++ )
		{
			in_clause += "?,"; 
		}
		in_clause += "?)";
		return in_clause;
	}

	public String getWhereClauseSentence(int position) 
	{
		return getWhereClauseSentence();
	}
	

	public String getReplacementMarkAsRegExp()
	{
		return IN_DYNAMIC_REPLACEMENT_REG_EX;
	}
	
	public String getReplacement()
	{
		// Same list without the IN keyword, for example "(?,?)" for length 2.
		String in_clause = "(";
		for( int i = 0; i < length - 1; i++ )
		{
			in_clause += "?,"; 
		}
		in_clause += "?)";
		return in_clause;
	}
	
	public boolean IsAReplacement()
	{
		return true;
	}
	
	public boolean clean() throws SQLException
	{
		return true;
	}

	public boolean hasToBeCleaned() throws SQLException
	{
		return false;
	}

	public String toString()
	{
		return  params + " (IN form)";
	}

}
