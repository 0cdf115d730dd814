package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.data.Bean;
import com.hp.ov.activator.inventorybuilder.data.ExtendedAttribute;
import com.hp.ov.activator.inventorybuilder.data.parameters.types.FilterBean;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Specific implementation of the SelectJSQLStatement with specific query data
 * elements. This way, allows the direct use of:<ul><li>FilterBeans</li><li>
 * dynamic objects</li></ul> This implementation also allows to use dynamically
 * some extended attributes, even if they are not in the configuration file.
 *
 */
public class GeIbSelectJSQLStatement extends SelectJSQLStatement {

    protected static final String ALIAS_EXTENDED_TABLE = "extended_table";

    protected static final String ALIAS_EXTENDED_HISTORY_TABLE = "history_extended_table";

    protected static final String ALIAS_EXTENDED_TABLE_ALIAS = "extended_table_alias";

    protected static final String ALIAS_EXTENDED_TABLE_PRIMARY_KEY = "primary_key";

    /**
     * Picks the history alias in getExtendedTables instead of the plain extended-table alias.
     */
    protected boolean history;

    protected boolean advanced;

    /**
     * Common constructor for this kind of InventoryBuilder specific
     * Select Statements.
     *
     * @param statement Statement to be used for generating this query.
     * @param history Whether the history extended tables are used.
     * @param advanced Advanced flag of this statement.
     * @throws JSQLException If an exception is thrown trying to generate the
     * JSQL.
     */
    public GeIbSelectJSQLStatement(String statement, boolean history,
            boolean advanced) throws JSQLException {
        super(statement);
        this.history = history;
        this.advanced = advanced;
    }
    
    public GeIbSelectJSQLStatement(String statement, String extraSelectPart,
			String extraFromTablePart, String extraWherePart, boolean history,
            boolean advanced) throws JSQLException {
    	
    	super(statement, extraSelectPart, extraFromTablePart, extraWherePart);
        this.history = history;
        this.advanced = advanced;
	}


    /**
     *  dynamic from is add to the previous from of sql
     *  dynamic where is add to the previous where of sql.
     *
     */

    public Object executeSql(Connection connection,
    		Map<String, QueryData> whereData,
            String extraFromTable, String dynamicWherePart, String[] orderFields, int startRow,
            int maxRows, boolean getAll,
            boolean forUpdateNoWait, String table_alias, FilterBean filter)
    throws SQLException, JSQLException {

	    // 1. ADDING FROM PART
        if (extraFromTable != null && !extraFromTable.equals("")) {
        	String trimmed = extraFromTable.trim();
        	// Makes sure the extra tables are joined with a comma, e.g. "t2 b" becomes ", t2 b"
        	// while ", t2 b" is left as is. A value that is only whitespace trims to empty and
        	// substring throws here.
        	extraFromTable = trimmed.substring(0, 1).equals(",") ? 
        			         trimmed : 
        			         ", " + trimmed;
        }

    	// INJECTING EXTENDED ATTRIBUTES

    	List
		tables = getExtendedTables();
	    // Extended attributes are injected only when the statement defines the extended_table
	    // alias, or the history_extended_table alias for a history statement.
	    if (tables != null) {
	        List
            descriptors_columns = getAlias(ALIAS_EXTENDED_TABLE_ALIAS);
	        // Without a column alias list, the table names themselves serve as column qualifiers,
	        // one per table.
	        if (descriptors_columns == null || descriptors_columns.isEmpty()) {
	            descriptors_columns = new Vector<String>(tables);
	        }
	        for (int i=0; i < tables.size(); i++) {
	        	String
	        	table_name = (String) tables.get(i);
	            List
	            extended_attributes = getExtendedAttributeNames(connection, table_name);
	            for (int k=0; k < extended_attributes.size(); k++) {
	                ExtendedAttribute
	                extended_atributte = (ExtendedAttribute) extended_attributes.get(k);
	                // The i-th table name is paired with the i-th column alias, so the column
	                // alias list must be at least as long as the table list.
	                addDynamicSelect((String)tables.get(i), (String)descriptors_columns.get(i), extended_atributte.getName());		                
	            }
	        }
	    }

        addDynamicFrom(extraFromTable);
        
        // 2.ADDING DYNAMIC WHERE PART
        addDynamicWhere(dynamicWherePart);

        // 3. ADDING FILTER FOR THE SELECT
        if (filter != null) {
        	// The filter SQL is added after dynamicWherePart, so it lands last in the dynamic
        	// WHERE.
        	addDynamicWhere(filter.getSql());
        }
        
        // 4. ADDING ORDER FIELDS
        setDynamicOrderFields(orderFields);
	    
	    // 5. EXECUTING THE SELECT
        return super.executeSql(connection, 
                		        whereData,
                		        startRow,
                		        maxRows,
                		        getAll,
                		        forUpdateNoWait,
                		        table_alias);
    }

    
    
    public int executeCount(Connection connection, 
    		Map whereData,
            String extraFromTable, String dynamicWherePart,
            int startRow, int maxRows, FilterBean filter)
    throws SQLException, JSQLException {

    	
	    // 1. ADDING FROM PART
        if (extraFromTable != null && !extraFromTable.equals("")) {
        	String trimmed = extraFromTable.trim();
        	extraFromTable = trimmed.substring(0, 1).equals(",") ? 
        			         trimmed : 
        			         ", " + trimmed;
        }
				        
        addDynamicFrom(extraFromTable);
        
        // 2.ADDING DYNAMIC WHERE PART
        addDynamicWhere(dynamicWherePart);

        // 3. ADDING FILTER FOR THE SELECT
        if (filter != null) {
        	addDynamicWhere(filter.getSql());
        }
        
        // 4. EXECUTING THE SELECT
        return super.executeCount(connection, 
				                  whereData, 
				                  startRow, 
				                  maxRows); 
    }


    protected  void setDynamic(Bean bean, DynamicSelect dyn, Object dyn_value) {
    	// dyn_value must be a String or null; any other type raises ClassCastException.
    	bean.setClassExtendedAttribute(dyn.getId(), dyn.getField(), (String) dyn_value);
    }



    protected JSQLStatement copy() {
    	GeIbSelectJSQLStatement copy;
        try {
        	copy = new GeIbSelectJSQLStatement(sql_code, extraSelectPart, extraFromPart, extraWherePart, history, advanced);
			for(int i = 0; i < controlLines.size(); i++) {
				copy.addControl( (ControlLine) controlLines.get(i));
			}
	        return copy;

		} catch (JSQLException e) {
			e.printStackTrace();
		}
        // Null is returned when the statement can't be rebuilt from its SQL text.
        return null;
    }


	protected static List getExtendedAttributeNames(Connection connection, String table_name) throws SQLException {
   		PreparedStatement
		statement = null;
	    ResultSet
		resultSet = null;
		java.util.List
		extended_attributes = new Vector<ExtendedAttribute>();	    
	    try {
	        statement = connection.prepareStatement("select column_name, description from Extended_Attributes_Catalog where table_name = ?");
	        // Catalog table names are matched in upper case, so the lookup ignores the case of the
	        // alias value.
	        statement.setString(1, table_name.toUpperCase());
	        resultSet = statement.executeQuery();
	        while(resultSet.next()) {
	            // Every catalog row becomes a class ExtendedAttribute that is not new.
	            extended_attributes.add(new ExtendedAttribute(resultSet.getString(1), table_name, resultSet.getString(2), Bean.EXTENDED_ATTRIBUTE_TYPE_CLASS, false));
	        }
	    } finally {
	        // Closing happens even if the query fails; the result set is closed before its
	        // statement.
	        if (resultSet != null) resultSet.close();
	        if (statement != null) statement.close();
	    }
	    return extended_attributes;
    }


	protected List getExtendedTables() {
		// Picks the history or the plain extended-table alias depending on the flag passed at
		// construction.
		return (history == true ? getAlias(ALIAS_EXTENDED_HISTORY_TABLE) : getAlias(ALIAS_EXTENDED_TABLE));
	}


	/**
	 * Might be overwritten to provide a different way of limiting the results.
	 * 
	 * @return the maximum number of beans retrieved, as given by {@link Bean}.
	 */
	@Override
	public int getMaxLimitBeansRetrieved() {
		return Bean.getMaxLimitBeansRetrieved();
	}
}
