/*
 * Parses string values as floats and binds them to consecutive JDBC parameters, returning how many
 * it set.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

public class QDDynfloat extends QDDynObject
{
	
	public QDDynfloat( String value )
	{
		super( "=", "?", new String[] {value} );
	}
	
	public QDDynfloat( String comparator, String comparateTo, String[] values )
	{
		super( comparator, comparateTo, values );
	}
	
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int count = 0;
		float toInsert;
		
		for( int i = 0; i < values.length; i++ )
		{
			// Float's string constructor rounds to the nearest float, so "0.1" binds a value that
			// is slightly off from the decimal. A null or non-numeric string throws an unchecked
			// exception, and the earlier ones stay bound.
			toInsert = new Float( values[i] );
			Log.debug( MessageFormat.format( MsgHandler.getString("38", "({0}) aplying for float = {1}"), position + count, toInsert ) ); 
			pst.setFloat( position + count, toInsert );
			count++;
		}
		
		return count;
	}
	
}
