/*
 * Binds a double array to the consecutive placeholders of an IN list, one parameter per element.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

public class QD_In_double extends QD_In_Object
{
	
	public QD_In_double( double[] params )
	{
		super( params, params.length );
	}

	/**
	 * With three values at position 1, it sets parameters 1 to 3 and returns 3, the same as
	 * length.
	 */
	public int apply(PreparedStatement pst, int position) throws SQLException 
	{
		int i = 0;
		double[] values = (double[]) params;
		for ( i=0 ; i < this.length; i++ )
		{
			Log.debug( MessageFormat.format( MsgHandler.getString("37", "({0}) aplying for double = {1}"), position + i, values[i] ) );
			pst.setDouble( position + i , values[i] );			
		}
		return i;
	}

}
