/*
 * Parses string values as ints and binds them to consecutive JDBC parameters, returning how many
 * it set.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

public class QDDynint extends QDDynObject
{
	
	public QDDynint( String value )
	{
		super( "=", "?", new String[] {value} );
	}
	
	public QDDynint( String comparator, String comparateTo, String[] values )
	{
		super( comparator, comparateTo, values );
	}
	
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int count = 0;
		int toInsert;
		
		for( int i = 0; i < values.length; i++ )
		{
			// Integer's string constructor accepts only whole numbers in int range. "12" works,
			// while "1.5", "3000000000" or null throw an unchecked exception before this parameter
			// is set.
			toInsert = new Integer( values[i] );
			Log.debug( MessageFormat.format( MsgHandler.getString("39", "({0}) aplying for int = {1}"), position + count, toInsert ) ); 
			pst.setInt( position + count , toInsert );
			count++;
		}
		
		return count;
	}
	
}
