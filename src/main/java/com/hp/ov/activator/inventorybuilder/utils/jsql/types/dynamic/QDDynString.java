/*
 * Binds string values unchanged to consecutive JDBC parameters, and sets an SQL NULL of type
 * VARCHAR for a null entry. createLikeQD builds a substring match whose fragment wraps the
 * placeholder in wildcards inside SQL, so the bound value needs no percent signs of its own.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

public class QDDynString extends QDDynObject
{
	public static QDDynString createLikeQD( String value )
	{
		// For the value "abc", the fragment is LIKE '%'||?||'%' and "abc" is bound as it is,
		// matching any text that contains it.
		return new QDDynString( "LIKE", "'%'||?||'%'", new String[] {value} );
	}
	
	public QDDynString( String value )
	{
		super( "=", "?", new String[] {value} );
	}
	
	public QDDynString( String comparator, String comparateTo, String[] values )
	{
		super( comparator, comparateTo, values );
	}
	
	/**
	 * Returns the number of values bound, so the next query data starts at position plus that
	 * count.
	 */
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int count = 0;
		String toInsert;
		
		for( int i = 0; i < values.length; i++ )
		{
			toInsert = values[i];
			Log.debug( MessageFormat.format( MsgHandler.getString("35", "({0}) aplying for string = {1}"), position + count, toInsert ) ); 
			if ( toInsert == null )
			{
				pst.setNull( position + count , Types.VARCHAR );
			}
			else
			{
				pst.setString( position + count , toInsert );
			}
			count++;
		}
		
		return count;
	}
	
}
