package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

//***********************************************************
/**
 * Special jsql statement implementation of a Delete.
 * This class will execute a delete using the connection given into the PreparedStatement,
 * optionally not doing a commit associated to this execution.
 * A rollback may be used if a SQLException raises.
 *  
 */
public class GeIbDeleteJSQLStatement extends DeleteJSQLStatement
{
	private boolean do_not_commit;
	
	//***********************************************************
	public GeIbDeleteJSQLStatement(String sql_code) throws JSQLException
	{
		super(sql_code);
	}

	//***********************************************************
	/**
	 * Executes the sql into the PreparedStatement given, never closing the connection.
	 * If do_not_commit is set, auto commit is disabled during the execution and,
	 * if any exception raises, a rollback will be done inside this method.
	 * @param ps is the PreparedStatement created from the connection that will be used to execute
	 * the sql. This method closes the ps object.
	 * 
	 * @return Boolean object false if the delete fails, true in other case
	 */
	protected Object execute(PreparedStatement ps) throws SQLException
	{
		Connection conn = null;
		// Used only when do_not_commit is set; otherwise auto-commit is never changed.
		boolean orig_auto_commit = false;
		
		try
		{
			conn = ps.getConnection();
			
			if (do_not_commit)
			{
				orig_auto_commit = conn.getAutoCommit();
				conn.setAutoCommit(false);
			}
			
			// Returns TRUE only for exactly one deleted row.
			int i = ps.executeUpdate();
			
			return new Boolean(i == 1);
		} catch (SQLException se)
		{
			//This rollback wont be dangerous for other statements created with the same connection
			if (do_not_commit) conn.rollback();
			
			throw se;
		} finally
		{
			// This runs after the rollback in the catch, so a failed delete is undone before
			// auto-commit changes. Under JDBC, switching auto-commit back on commits the pending
			// work. The delete is left for the caller to commit only when the connection had
			// auto-commit off.
			if (do_not_commit) conn.setAutoCommit(orig_auto_commit);
			
			//The connection will be closed by its creator
			if (ps != null)	ps.close();
		}
	}

	//***********************************************************
	protected JSQLStatement copy()
	{
		try
		{
			GeIbDeleteJSQLStatement gidjss = 
				new GeIbDeleteJSQLStatement(sql_code);
			
			for (int i=0; i < controlLines.size(); i++)
			{
				gidjss.addControl((ControlLine) controlLines.get(i));
			}
			
			return gidjss;
		} catch (JSQLException e)
		{
			e.printStackTrace(); //this exception should not be thrown
			return null;
		}
	}
	
	/**
	 * Sets the do_not_commit property of the execute
	 * @param b
	 */
	public void setDo_not_commit(boolean b)
	{
		// Takes effect on the next execute. copy() builds a new statement without this flag, so a
		// copy starts with it false.
		do_not_commit=b;
	}

}
