package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This implementation is specific for InventoryBuilder purposes, this class
 * extends the generic one defined in this package, to implement a special
 * method, used in IB at some point.
 * 
 *
 */
public class GeIbUpdateJSQLStatement extends UpdateJSQLStatement {
    
    protected final static String
	IS_PARENT_COLUMN = "isParent__";

    /**
     * False by default; when false the update follows whatever auto-commit mode the connection
     * already has.
     */
    private boolean
    do_not_commit;

	/**
	 * Constructs a UPDATE sql statement from a given sql code.
	 * 
	 * @param statement The code of the sql beeing parsed.
	 * 
	 * @throws JSQLException If there is an exception thrown from the inferior
	 * methods.
	 */
	public GeIbUpdateJSQLStatement(String statement) throws JSQLException {
		super(statement);
	}


    public void executeIsParentSQL(Connection conn, QueryData isparent, QueryData[] whereData) throws SQLException, JSQLException {
        super.executeSpecificSql(conn, IS_PARENT_COLUMN, isparent, whereData);
    }    


	protected Object execute(PreparedStatement pstmt) throws SQLException {


		boolean
		last_commit_state = false;
		
		Connection
		connection = null;
		
		try {
			connection = pstmt.getConnection();
			
			// To do the commit manually
			if (do_not_commit) {
				// Stores the caller's auto-commit mode so the finally block can put it back.
				last_commit_state = connection.getAutoCommit();
				// Auto-commit is turned off for the update, so committing is left to the caller.
				connection.setAutoCommit(false);
			}
			
			// Doing the real update
			pstmt.executeUpdate();
			
		} catch (SQLException e) { 
			// Doing the rollback when necessary
			if (do_not_commit) connection.rollback();
			// The original exception is rethrown after the rollback; if the rollback fails, that
			// error replaces it.
			throw e;
		} finally {
			// The saved auto-commit mode is restored and the statement closed whether the update
			// worked or not. If the saved mode was true, the JDBC setAutoCommit contract commits
			// the pending work.
			if (do_not_commit) connection.setAutoCommit(last_commit_state);
			if (pstmt != null) pstmt.close();
		}
		return null;
	}

	
	
    protected JSQLStatement copy() {
    	JSQLStatement update;
        try {
        	// Only the SQL text and control lines are copied; do_not_commit goes back to false in
        	// the copy.
        	update = new GeIbUpdateJSQLStatement(sql_code);
			for(int i = 0; i < controlLines.size(); i++) {
				update.addControl( (ControlLine) controlLines.get(i));
			}
	        return update;

		} catch (JSQLException e) {
			e.printStackTrace();
		}
        return null;
		
    }


	public void setDo_not_commit(boolean do_not_commit) {
		this.do_not_commit = do_not_commit;
	}	


}
