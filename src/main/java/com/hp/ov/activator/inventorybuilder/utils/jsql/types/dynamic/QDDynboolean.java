/*
 * Converts string values to booleans and binds them at consecutive JDBC parameter positions, using
 * the comparator and placeholder held by QDDynObject.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * String format. If the parameter is a 1, it is transformed in true, or otherwise it is transformed withith Boolean.valueOf(String)
 */
public class QDDynboolean extends QDDynObject
{
	/**
	 * Builds the same wildcard LIKE fragment as the string variant, but apply still binds the
	 * value through setBoolean.
	 */
	public static QDDynboolean createLikeQD( String value )
	{
		return new QDDynboolean( "LIKE", "'%'||?||'%'", new String[] {value} );
	}
	
	public QDDynboolean( String comparator, String comparateTo, String[] values )
	{
		super( comparator, comparateTo, values );
	}
	
	/**
	 * Returns values.length; for values at position 5 with length 2, parameters 5 and 6 are set.
	 */
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int count = 0;
		boolean toInsert;
		
		for( int i = 0; i < values.length; i++ )
		{
			// "1" maps to true. Any other text goes through Boolean.valueOf, which gives true only
			// for "true" in any case, so "0", "yes" and null all bind false.
			toInsert = Boolean.valueOf( "1".equals( values[i] ) ? "true" : values[i] );
			Log.debug( MessageFormat.format( MsgHandler.getString("36", "({0}) aplying for boolean = {1}"), position + count, toInsert ) ); 
			pst.setBoolean( position + count , toInsert );
			count++;
		}
		
		return count;
	}
	
}
