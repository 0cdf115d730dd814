/*
 * Base for statements built from JSQL text: control lines given to addControl fill alias lists and
 * a map from SQL placeholder position to literal id. executeSql then compiles the text, can wrap
 * it for Oracle row-range paging, prepares it on the connection and binds each QueryData, looked
 * up by literal id, in placeholder order. Binding walks the static positions first, then any
 * dynamic positions registered by compile, then extra parameters a subclass binds through
 * setMoreParameters, and finally the two paging bounds. Subclasses supply execute, which turns the
 * bound statement into a result, and copy; compile and both parameter hooks may be overridden.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class is an abstract representation of the different types of SQL
 * actions (queries, insert, update, delete, ...). It keeps the control lines of
 * the statement, the values registered for every alias name and the ordering of
 * the question marks in the sql clause.
 * 
 */
public abstract class JSQLStatement {
    /**
     * Every control line passed to addControl, kept in arrival order.
     */
    protected Vector controlLines;
    protected String sql_code;
    /**
     * Text that is actually prepared: reset from sql_code on each compile and rewritten by the
     * paging wrapper, so it holds the form last executed.
     */
    protected String compiled_sql_code;
    /**
     * Alias name mapped to every value given for it, with duplicates and order kept; filled by
     * fillAlias.
     */
    protected HashMap<String, List<String>> alias;
    /**
     * Placeholder position (the sql order of an order line) mapped to its literal; executeSql and
     * getSqlOrder read keys 1..size, so positions are expected to run without gaps.
     */
    protected Map<Integer, ParameterEquivalency> static_parameters_equivalency;
    /**
     * Positions after the static ones, which compile may fill; the default compile empties it, so
     * it only reflects the latest compile.
     */
    protected Map<Integer, ParameterEquivalency> dynamic_parameters_equivalency;
    /**
     * Counts accepted order lines, so two lines with the same sql order count twice while the
     * static map keeps a single entry.
     */
    protected int max_number_of_parameters;
    
    /**
     * Builds a JSQLStatement for the given sql code
     */
    public JSQLStatement(String sql_code) {
        this.controlLines = new Vector();
        this.alias = new HashMap();
        this.static_parameters_equivalency = new HashMap();
        this.dynamic_parameters_equivalency = new HashMap();
        this.max_number_of_parameters = 0;
        this.sql_code = sql_code;
    }

    /**
     * Adds a control line to the statement
     * 
     * @param controlLine
     */
    public void addControl(ControlLine controlLine) throws BadControlLineException, UnknownControlLineException {
        controlLines.add(controlLine);

        String control_line_name = controlLine.getName();
        
        // Names are compared case-sensitively here, unlike the case-insensitive
        // isAnOrderControlLine check.
        if (control_line_name.equals(AliasControlLine.NAME)) {
            AliasControlLine alias_cl = new AliasControlLine(controlLine.getArgs());
            fillAlias(alias_cl);
        }
        else if (OrderControlLine.NAME.equals(control_line_name)) {
            OrderControlLine order_cl = new OrderControlLine(controlLine.getArgs());
            // A later order line with the same sql order replaces the earlier entry.
            static_parameters_equivalency.put(new Integer(order_cl.getSql_order()), ParameterEquivalency.fromOrderControlLine(order_cl));
            
            max_number_of_parameters++;
        }
        else {
            throw new UnknownControlLineException(control_line_name, controlLine.getArgs());
        }
    }
    
    public List getControlLines() {
        return controlLines;        
    }
    
    /**
     * Wraps the compiled query so that Oracle only returns a limited group of
     * rows: ROWNUM <= ? ) WHERE RNUM >= ?
     */
    public void addOraclePaginationToQuery() {
        // The inner ROWNUM bound comes first and the RNUM bound second, so executeSql binds the
        // end index and then the start index after all query placeholders. Each call wraps the
        // current text again; executeSql calls it once, after compile has run.
        compiled_sql_code = "SELECT * FROM ( SELECT IB_HELPER_TABLE.*, ROWNUM RNUM FROM ( " + compiled_sql_code
                + ") IB_HELPER_TABLE WHERE ROWNUM <= ? )" + "WHERE RNUM >= ?";
    }

    /**
     * Executes the query given by the statement and returns an Object with the
     * result.
     * 
     * @throws SQLException
     */
    public Object executeSql(Connection con, QueryData[] paramsArray) throws SQLException, JSQLException {
        // Array element i becomes literal id "i+1", so order lines must name literals 1, 2, 3 and
        // so on.
        return executeSql(con, fieldFromArray2Map(paramsArray));
    }

    /**
     * Executes the query given by the statement and returns an Object with the
     * result.
     * 
     * @throws SQLException
     */
    public Object executeSql(Connection con, Map<String, QueryData> paramsArray) throws SQLException, JSQLException {
        //Default compilation parameters 
        return executeSql(con, paramsArray, -1, -1, false, JSQLCompileParameters.generateDefault());
    }

    public Object executeSql(Connection con, QueryData[] paramsArray, int initial_search_index, int max_results,
            boolean pagination, JSQLCompileParameters compileParameters) throws SQLException, JSQLException {
        return executeSql(con, fieldFromArray2Map(paramsArray), initial_search_index, max_results, pagination,
                compileParameters);
    }

    public Object executeSql(Connection con, Map<String, QueryData> paramsArray, int initial_search_index,
            int max_results, boolean pagination, JSQLCompileParameters compileParameters) throws SQLException, JSQLException {
        // Compile runs outside the try, so a JSQLException from it leaves no statement to close.
        compile(paramsArray, compileParameters);
        PreparedStatement statement = null;
        int position = 1;
        int offset = 0;

        try {
            // Parameters whose hasToBeCleaned is true; they are released after execute returns.
            List dataToClean = new Vector();

            if (pagination) {
                addOraclePaginationToQuery();
            }

            if (pagination) {
                // Paged queries get a default cursor, and unpaged ones a scroll-insensitive,
                // read-only cursor.
                statement = con.prepareStatement(compiled_sql_code);
            } else {
                statement = con
                        .prepareStatement(compiled_sql_code, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            }
            Log.debug(MessageFormat.format(MsgHandler.getString("5", "To execute: "), new Object[] {}));
            Log.debug(MessageFormat.format(MsgHandler.getString("6", "{0}"), compiled_sql_code));

            String literal;
            QueryData qdata;

            // set the static parameters
            int static_parameters = static_parameters_equivalency.size();
            for (position = 1; position <= static_parameters; position++) {
                literal = static_parameters_equivalency.get(new Integer(position)).getLiteral_id();
                // A literal missing from the map gives null here, and the apply call below then
                // throws a NullPointerException.
                qdata = paramsArray.get(literal);

                Log.debug(MessageFormat.format(MsgHandler.getString("7", "Setting static param {0}: {1}"), literal, qdata));
                Log.debug(MessageFormat.format(MsgHandler.getString("8", "position: {0}"), position + offset));
                // apply returns how many JDBC placeholders it filled, and any surplus over one
                // shifts later indexes. Example: if position 2 fills indexes 2 to 4, offset
                // becomes 2 and position 3 binds at index 5.
                offset += qdata.apply(statement, position + offset) - 1;

                if (qdata.hasToBeCleaned()) {
                    dataToClean.add(qdata);
                }

            }

            // set the dynamic parameters
            int dynamic_parameters = dynamic_parameters_equivalency.size();
            ParameterEquivalency pe;

            for (int dp = 1; dp <= dynamic_parameters; dp++) {
                // If position has no dynamic parameter, it will be ignored and
                // offset is decreased

                pe = dynamic_parameters_equivalency.get(new Integer(position));
                if (pe == null) {
                    // Offset drops by one while position still advances below, so position +
                    // offset stays on the same JDBC index and no index is skipped.
                    offset -= 1;
                } else {
                    literal = pe.getLiteral_id();
                    qdata = paramsArray.get(literal);

                    Log.debug(MessageFormat.format(MsgHandler.getString("9", "Setting dynamic param {0}: {1}"), literal, qdata));
                    Log.debug(MessageFormat.format(MsgHandler.getString("8", "position: {0}"), position + offset));
                    offset += qdata.apply(statement, position + offset) - 1;

                    if (qdata.hasToBeCleaned()) {
                        dataToClean.add(qdata);
                    }
                }
                position++;
            }

            // set the more parameters
            position = static_parameters + dynamic_parameters;
            position += setMoreParameters(statement, position + offset + 1);

            // set the max results to get
            if (pagination) {
                // After the extras, position + offset is the next free index. Example:
                // initial_search_index 11 and max_results 10 bind 20 to ROWNUM <= ? and 11 to RNUM
                // >= ?, giving rows 11 to 20.
                position++;

                Log.debug(MessageFormat.format(MsgHandler.getString("8", "position: {0}"), position + offset));
                Log.debug(MessageFormat.format(MsgHandler.getString("10", "Setting end search index: {0}"), initial_search_index
                        + max_results - 1));
                statement.setInt(position + offset, initial_search_index + max_results - 1);
                position++;
                Log.debug(MessageFormat.format(MsgHandler.getString("8", "position: {0}"), position + offset));
                Log.debug(MessageFormat.format(MsgHandler.getString("11", "Setting initial search index: {0}"), initial_search_index));
                statement.setInt(position + offset, initial_search_index);
            }

            // Execute the compiled statement
            Object o = execute(statement, initial_search_index, max_results, pagination);

            // clean the necessary parameters
            for (int cl = 0; cl < dataToClean.size(); cl++) {
                qdata = (QueryData) dataToClean.get(cl);
                Log.debug(MessageFormat.format(MsgHandler.getString("12", "Cleaning param {0}"), qdata));
                if (qdata.clean()) {
                    Log.debug(MessageFormat.format(MsgHandler.getString("3", "Parameter {0} cleaned"), qdata));
                } else {
                    Log.warning(MessageFormat.format(MsgHandler.getString("13", "Parameter {0} was not cleaned correctly"), qdata));
                }
            }
            // Its boolean result is ignored.
            freeMoreParameters();

            return o;

        } catch (SQLException e) {
            Log.error(MessageFormat.format(MsgHandler.getString("14", "Error in sql: {0}"), compiled_sql_code));
            e.printStackTrace();
            // Rethrown after the compiled SQL is logged; the finally block still closes the
            // statement.
            throw e;

        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Gets the position of a given literal id in the sql code.
     * 
     * @param literal_id
     * @return
     */
    public int getSqlOrder(String literal_id) {
        // Static positions 1..n are scanned first, then dynamic positions n+1..n+m. A key missing
        // in either range makes the lookup return null and throws. Returns -1 when the literal is
        // found in neither.
        int spe_size = static_parameters_equivalency.size();
        for (int i = 1; i <= spe_size; i++) {
            if (literal_id.equals(static_parameters_equivalency.get(new Integer(i)).getLiteral_id())) {
                return i;
            }
        }

        int dpe_size = dynamic_parameters_equivalency.size();
        for (int j = 1, i = spe_size + 1; j <= dpe_size; j++, i++) {
            if (literal_id.equals(dynamic_parameters_equivalency.get(new Integer(i)).getLiteral_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * returns the JSQL literal regarding the JSQL SQL_ORDER
     * @param sql_order
     * @return
     */
    public String getLiteral(int sql_order){
        // Positions up to the static count come from the static map and higher ones from the
        // dynamic map; an unregistered position gives null, and getLiteral_id then throws.
        if (sql_order <= static_parameters_equivalency.size())
            return static_parameters_equivalency.get(new Integer(sql_order)).getLiteral_id();
        else
            return dynamic_parameters_equivalency.get(new Integer(sql_order)).getLiteral_id();
    }

    /**
     * @param alias_name
     * @return the values registered for the given alias name
     */

    public List<String> getAlias(String alias_name) {
        return alias.get(alias_name);
    }

    /**
     * @return the number of parameters defined in this JSQLStatement
     */
    public int getMax_number_of_parameters() {
        return max_number_of_parameters;
    }

    /**
     * Counts the questions marks in a sql query
     * 
     * @return
     */
    public int getNumberQuestionsMarks() {
        int count = 0;
        int index = 0;
        // Counts every '?' in the raw sql_code, not in the compiled or paged text, including any
        // inside quoted literals; for example "a = ? AND b = ?" gives 2.
        while ((index = sql_code.indexOf('?', index)) != -1) {
            count++;
            index++;
        }
        return count;
    }

    // Hook for subclasses to bind extra parameters; returns how many were set
    protected int setMoreParameters(PreparedStatement statement, int position) throws SQLException {
        // Receives the first unused JDBC index; the count returned advances position before the
        // paging bounds are bound.
        return 0;
    }

    /**
     * Called once by executeSql, after parameter cleaning; the default does nothing.
     */
    protected boolean freeMoreParameters() throws SQLException {
        return true;
    }

    public void clearDynamicData() {
        // Only dynamic positions are dropped; static order lines and aliases stay.
        dynamic_parameters_equivalency = new HashMap();
    }

    /**
     * Called with every placeholder bound; pagination tells whether the paging wrapper is present.
     */
    protected abstract Object execute(PreparedStatement statement, int initial_search_index, int max_results,
            boolean pagination) throws SQLException;

    protected abstract JSQLStatement copy();

    public static Map<String, QueryData> fieldFromArray2Map(QueryData[] qdArray) {
        // Sized at twice the element count; an empty array gives an empty map.
        Map<String, QueryData> map = new HashMap<String, QueryData>(qdArray.length * 2);
        for (int i = 0; i < qdArray.length; i++) {
            map.put(String.valueOf(i + 1), qdArray[i]);
        }
        return map;
    }

    protected void compile(Map<String, QueryData> paramsArray, JSQLCompileParameters compileParameters)
            throws JSQLException {
        // The default keeps the text unchanged and drops dynamic positions, so each execution
        // starts from the static ones only.
        compiled_sql_code = sql_code;
        dynamic_parameters_equivalency = new HashMap();
    }

    private void fillAlias(AliasControlLine alias_cl) {
        // Creates the list the first time a name is used; repeated values are appended, not
        // merged.
        List l = alias.get(alias_cl.getAliasName());
        if (l == null) {
            l = new Vector();
            alias.put(alias_cl.getAliasName(), l);
        }
        l.add(alias_cl.getAliasValue());
    }

}
