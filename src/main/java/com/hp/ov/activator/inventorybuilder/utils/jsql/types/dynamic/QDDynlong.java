/*
 * Parses string values as longs and binds them to consecutive JDBC parameters, returning how many
 * it set.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

public class QDDynlong extends QDDynObject
{
	
	public QDDynlong( String value )
	{
		super( "=", "?", new String[] {value} );
	}
	
	public QDDynlong( String comparator, String comparateTo, String[] values )
	{
		super( comparator, comparateTo, values );
	}
	
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int count = 0;
		long toInsert;
		
		for( int i = 0; i < values.length; i++ )
		{
			// Long's string constructor takes whole numbers in long range, so "3000000000" works
			// here. Decimals, non-numeric text and null throw an unchecked exception.
			toInsert = new Long( values[i] );
			Log.debug( MessageFormat.format( MsgHandler.getString("40", "({0}) aplying for long = {1}"), position + count, toInsert ) ); 
			pst.setLong( position + count , toInsert );
			count++;
		}
		
		return count;
	}
	
}
