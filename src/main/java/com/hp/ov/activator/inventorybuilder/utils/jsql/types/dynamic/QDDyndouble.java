/*
 * Parses string values as doubles and binds them to consecutive JDBC parameters, returning how
 * many it set.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

public class QDDyndouble extends QDDynObject
{
	public QDDyndouble( String value )
	{
		super( "=", "?", new String[] {value} );
	}
	
	public QDDyndouble( String comparator, String comparateTo, String[] values )
	{
		super( comparator, comparateTo, values );
	}
	
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int count = 0;
		double toInsert;
		
		for( int i = 0; i < values.length; i++ )
		{
			// Parsing uses Double's string constructor, so "1.5e3" gives 1500.0. A null or
			// non-numeric string throws an unchecked exception before this parameter is set, and
			// the earlier ones stay bound.
			toInsert = new Double( values[i] );
			Log.debug( MessageFormat.format( MsgHandler.getString("37", "({0}) aplying for double = {1}"), position + count, toInsert ) ); 
			pst.setDouble( position + count , toInsert );
			count++;
		}
		
		return count;
	}
	
}
