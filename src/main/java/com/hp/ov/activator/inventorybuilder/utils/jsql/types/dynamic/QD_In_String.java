/*
 * Binds a string array to the consecutive placeholders of an IN list, one parameter per element,
 * starting at the given position.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

public class QD_In_String extends QD_In_Object
{
	public QD_In_String( String[] params )
	{
		super( params, params.length );
	}
	
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int i = 0;
		String[] values = (String[]) params;
		for ( i=0 ; i < this.length; i++ )
		{
			Log.debug( MessageFormat.format( MsgHandler.getString("35", "({0}) aplying for string = {1}"), position + i, this.params ) );
			// A null element is bound as an SQL NULL of type VARCHAR instead of going through
			// setString.
			if ( values[i] == null )
			{
				pst.setNull( position + i, Types.VARCHAR );
			}
			else
			{
				pst.setString( position + i , values[i] );
			}
		}
		
		// Equals length after the loop, so the caller's next parameter index is position plus this
		// count.
		return i;
	}
	
}
