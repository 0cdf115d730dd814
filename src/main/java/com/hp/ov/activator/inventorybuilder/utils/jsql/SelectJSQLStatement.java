package com.hp.ov.activator.inventorybuilder.utils.jsql;

import com.hp.ov.activator.inventorybuilder.data.Bean;
import com.hp.ov.activator.inventorybuilder.data.parameters.types.IndexOfExpressionBean;
import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventorybuilder.utils.SQLParser;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.CountPostMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.CountPreMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.DefaultPostMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.DistinctPreMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.ForUpdateNoWaitPostMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.IndexPostMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.IsParentPreMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.mods.select.UniquePreMod;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class extends the JSQLStatement facilities to support SELECT queries.  To
 * understand how to use this class correctly, take a look into the JSQLStatement
 * javadocs.
 * <P>
 * To create a SELECT query it has to respect the next syntax:
 * <P>
 *
 * SELECT [DISTINCT|UNIQUE] <SELECT_PART> FROM <FROM_PART> WHERE <WHERE_PART> [GROUP BY <GROUP_BY_PART>] [ORDER BY <ORDER_BY_PART>]
 *
 * Every column of the SELECT_PART has to be given explicitly, statements like "SELECT * FROM..." are not supported.
 * The other parts of the query work as in the JSQLStatement base class.
 * <P>
 * SelectJSQLStatement handles the following JSQL control lines besides the ones of its parent:
 * <P>
 * <li>opt: adds an optional comparison to the WHERE part when its literal is present in the query data.</li>
 * <li>map_field: renames a selected "Table.field" column to a local field name in the returned beans.</li>
 * <P>
 * When every selected column is a plain, non function column and no column name is repeated, each returned bean
 * also gets the value under the field name without its table.
 * <P>
 *
 * @see Bean
 * @see JSQLStatement
 * @see ControlLine
 *
 * @see SelectJSQLStatement.ColumnSelect
 * @see SelectJSQLStatement.ColumnSelects
 * @see SelectJSQLStatement.DynamicSelect
 */
public class SelectJSQLStatement extends JSQLStatement
{
  /**
   * Pattern used to parse the SELECT query.
   */
  protected static final Pattern SELECT_PATTERN = Pattern.compile("SELECT(\\s+DISTINCT|\\s+UNIQUE)?(?:\\s+(.*))?\\s+FROM(?:\\s+(.*))?\\s+WHERE(?:\\s+(.*?))?\\s*(?:GROUP BY\\s+(.*))?\\s*(?:ORDER BY\\s+(.*))?");

  /**
   * Patters fields in SELECT_PATTERN
   */
  protected static final int SELECT_GROUP_DISTINCT   = 1;
  protected static final int SELECT_GROUP_SELECT     = 2;
  protected static final int SELECT_GROUP_FROM       = 3;
  protected static final int SELECT_GROUP_WHERE      = 4;
  protected static final int SELECT_GROUP_GROUP_BY   = 5;
  protected static final int SELECT_GROUP_ORDER_BY   = 6;

  // This is the enum that codifies possible instances kind which
  // the user can call
  protected enum SqlVersion { NORMAL, COUNT, IS_PARENT, INDEX };

  // This indicate the type of version we are currently using
  protected SqlVersion sql_version = SqlVersion.NORMAL;

  // IF used this will be set for INDEX sentence execution
  protected IndexOfExpressionBean index_of_expression_bean;

  /**
   * Splits the SELECT Part in each selected column (string)
   */
  protected static final Pattern SELECT_PART_SEPARATOR = Pattern.compile(",");

  /**
   * Used to detect optional paramenters.
   */
  protected static String CONTROL_LINE_OPTIONAL = "opt";

  /**
   * Used to detect optional paramenters.
   */
  private Vector optControlLines = new Vector();

  /**
   * Control line key that maps a selected field to a local field name.
   */
  protected static String CONTROL_LINE_MAP_FIELD = "map_field";

  /**
   * Key of the alias of the statement's own table.
   */
  protected static String ALIAS_OWN_TABLE_KEY = "own_table_alias";

  /**
   * Keeps the "mapped_table.mapped_field" keys of the map_field control lines and the local field each one is
   * mapped to.
   */
  private HashMap mapFieldControlLines = new HashMap();

  /**
   * Contains the columns selected as described in the SELECT statement.
   */
  protected ColumnSelects columns;

  /**
   * SELECT part of the query before append dynamics and JSQL get SQL.
   */
  protected String selectPart;

  /**
   * SELECT created from dynamic selects.  This will be added dynamically at the end of the JSQLStatement SELECT part.
   */
  protected Vector dynamicSelects = new Vector();

  /**
   * Indicates if this statement is DISTINCT or not by the first SELECT keyword.
   */
  protected boolean distinct;

  /**
   * Indicates if this statement is UNIQUE or not by the first SELECT keyword.
   */
  protected boolean unique;

  /**
   * FROM part of the query.
   */
  protected String fromPart;

  /**
   * FROM part appended dynamically after the static FROM part.
   */
  protected String dynamicFrom = "";

  /**
   * WHERE part of the query.
   */
  protected String wherePart;

  /**
   * This String contains the comparisons of the optional parameters defined in the query if it exists.
   */
  protected String optionalWhere = "";

  /**
   * WHERE conditions appended dynamically after the static and optional WHERE parts.
   */
  protected String dynamicWhere = "";

  /**
   * ORDER BY fields that replace the static ORDER BY part when set.
   */
  protected String dynamicOrderFields = "";

  /**
   * GROUP BY part of the query.
   */
  protected String groupBy;

  /**
   * ORDER BY part of the query
   */
  protected String orderBy;

  /**
   * Extra SELECT part appended to the one of the query, kept to build copies of this statement.
   */
  protected String extraSelectPart;

  /**
   * Extra FROM part appended to the one of the query.
   */
  protected String extraFromPart;

  /**
   * Extra WHERE part appended to the one of the query.
   */
  protected String extraWherePart;

  /**
   * Indicate if compile part work was done.
   */
  private boolean compiled = false;

  /**
   * Builds a new select JSQLStatement
   *  @param statement is the SELECT statement to define the SelectJSQLQuery.
   */
  public SelectJSQLStatement (String statement) throws JSQLException
  {
    this (statement, "", "", "");
  }

  /**
   * Builds a new select JSQLStatement for the nesting stuff
   * @param statement
   * @param extraSelectPart
   * @param extraFromPart
   * @param extraWherePart
   * @throws JSQLException
   */
  public SelectJSQLStatement (String statement, String extraSelectPart, String extraFromPart, String extraWherePart) throws JSQLException
  {
    super(statement);
    // We store these parts since they will be added to the ones the query already has
    this.extraSelectPart = extraSelectPart;
    this.extraFromPart   = extraFromPart;
    this.extraWherePart  = extraWherePart;
    // This runs after super(statement), which must already have set sql_code, because the parsing
    // reads sql_code.
    divideInParts (extraSelectPart, extraFromPart, extraWherePart);
  }

  /**
   * Executes the prepared SELECT and builds the result according to the current SQL version.
   */
  protected Object execute (PreparedStatement ps, int startRow, int maxRows, boolean getAll) throws SQLException
  {
    Object objReturned;
    ResultSet rs = null;
    int countingRow = 0;

    try
    {
      rs = ps.executeQuery();

      // COUNT and INDEX read a single integer from the first row and give 0 when there are no
      // rows.
      if (sql_version == SqlVersion.COUNT || sql_version == SqlVersion.INDEX)
      {
        int value = 0;

        if (rs.next()) value = rs.getInt(1);

        objReturned = new Integer (value);
      }
      else if (sql_version == SqlVersion.IS_PARENT)
      {
        // IS_PARENT needs at least one row. An empty result is an error rather than false.
        if (rs.next())
          objReturned = rs.getBoolean(1);
        else
          throw new SQLException("No results found searching for isParent__");
      }
      else if (getAll)
      {
        Vector result = new Vector();

        while (rs.next())
        {
          // Generating Bean
          Bean b = new Bean(columns.size() + dynamicSelects.size());

          for (int i = 0; i < columns.size(); i++)
          {
            Object obj = rs.getObject (i + 1);

            // Date values are read again as TIMESTAMP since
            // the driver doesnt recover correctly the object
            if (obj instanceof Date)
              obj = rs.getTimestamp(i + 1);

            setStatic (b, columns.get(i), obj);
          }

          for (int i = 0; i < dynamicSelects.size(); i++)
            setDynamic (b, (DynamicSelect)dynamicSelects.get(i), rs.getObject (columns.size() + i + 1));

          // Insert Bean in the Vector
          result.add (b);
        } // while (rs.next())


        Bean [] beans = new Bean[result.size()];

        result.copyInto (beans);

        objReturned = beans;
      } // if (getAll)
      else
      {
        // Position the cursor just before startRow
        if (startRow > 1) rs.absolute(startRow - 1);

        if (rs.next())
        {
          Vector result = new Vector();
          // Generating Beans
          do
          {
            // Generating Bean
            Bean b = new Bean(columns.size() + dynamicSelects.size());

            // Unlike the getAll branch, this path stores Date values as getObject returns them,
            // without reading them again as a timestamp.
            for (int i = 0; i < columns.size(); i++)
              setStatic (b, columns.get(i), rs.getObject (i + 1));

            for (int i = 0; i < dynamicSelects.size(); i++)
              setDynamic (b, (DynamicSelect)dynamicSelects.get(i), rs.getObject (columns.size() + i + 1));

            // Indicate that the bean is supposed to be a fetched from DB
            b.setFetchedFromDB(true);

            // Insert Bean in the Vector
            result.add (b);

            // So far so good counting this to control the max returned rows
            countingRow++;
          } while (rs.next() && (countingRow < maxRows || maxRows == -1)); // while (rs.next())

          Bean [] beans = new Bean[result.size()];

          result.copyInto (beans);

          objReturned = beans;
        } // if (rs.next()) - Only construct beans if there are info in the result set
        else
          objReturned = null;

      } // else !getAll
    }
    catch (JSQLException e)
    {
      // Only a JSQLException from the bean setters is caught and turned into a null result. A
      // SQLException still propagates.
      Log.error ("Error executing the query: " + compiled_sql_code);
      e.printStackTrace();
      objReturned = null;
    }
    finally
    {
      // The result set is closed in every case, including when an exception is thrown.
      if (rs != null)
        rs.close();
    }

    return objReturned;
  }

  protected JSQLStatement copy()
  {
    try
    {
      // The copy is built from the original sql_code and extra parts, then the control lines are
      // replayed on it. Dynamic data and the SQL version are not carried over.
      JSQLStatement s = new SelectJSQLStatement(sql_code, extraSelectPart, extraFromPart, extraWherePart);

      for (int i = 0; i < controlLines.size(); i++)
        s.addControl( (ControlLine)controlLines.get(i) );

      return s;
    }
    catch (JSQLException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  protected void compile (Map<String,QueryData> data, JSQLCompileParameters compile_paramenters) throws JSQLException
  {
    // Did we already compiled all the static part of the SELECT?
    if (!compiled)
    {
      // Parsing SELECT part columns
      String [] cols = SELECT_PART_SEPARATOR.split(selectPart);

      columns = new ColumnSelects(cols.length);

      for (int i = 0; i < cols.length; i++)
      {
        // Parse now the column expression to manage AS
        ColumnSelect col = new ColumnSelect (cols[i].trim());

        // Check out if there were any mapping clause for that field
        String new_field = (String)mapFieldControlLines.get(col.getName());

        // The lookup key is the full "table.field" column text, which matches how addControl
        // stores map_field entries.
        if (new_field != null)
            col.setName (new_field);

        columns.add(col);
      }

      // Now, when the SELECT clause is prepared next round will not be needed to do this work again
      compiled = true;
    }

    // Now, some optionals has to included in the WHERE part if it is set
    if (isAnOptionalStatement()) createOptionalClauses (data);

    // Build the list of dynamic select columns
    String dynamicSelectCols = "";
    for (int i = 0; i < dynamicSelects.size(); i++) dynamicSelectCols += (i > 0 ? ", " : "") + dynamicSelects.get(i);

    // Static SELECT part the dynamic columns are appended to
    String tmpSelectPart = selectPart;

    // If there are some dynamic select to be compiled we just adds to the last position in the selectPart
    if (!selectPart.equals("") && !dynamicSelects.isEmpty())
      tmpSelectPart += ", ";

    // Saving the dynamic select to return to the user the dynamic one defined in the SELECT sentence
    // and the ones added to the instance with addDynamicSelect
    String select_clause = tmpSelectPart + dynamicSelectCols;

    //
    // Now, we ensure replacing @order fragments inside the WHERE clause to allow this sentence to
    // support to do something similar to orders inside SELECT clause.
    //

    String tmpWherePart = wherePart;

    // Static equivalencies are keyed 1..n, so the loop looks them up by i + 1. A literal that is
    // missing from data fails the whole compile.
    for (int i = 0, ni = static_parameters_equivalency.size(); i < ni; i++)
    {
      ParameterEquivalency pe = static_parameters_equivalency.get(new Integer(i + 1));

      QueryData qd = data.get(pe.getLiteral_id());

      if (qd != null)
      {
        if (qd.IsAReplacement())
          tmpWherePart = tmpWherePart.replaceFirst(qd.getReplacementMarkAsRegExp(),
                                                     qd.getReplacement());

        //
        // Managing nulls
        //
        if (pe.isNullable())
        {
          String tmpWherePart_copy = tmpWherePart;

          tmpWherePart = tmpWherePart.replaceFirst("\\[can_be_null_comparation_\\?\\]",
                                                   qd.getWhereClauseSentence(QueryData.STATE_IS_NULL_SELECT));

          // If the replace left the text unchanged, no [can_be_null_comparation_?] marker was left
          // for this nullable parameter, and that is reported as an error.
          if (tmpWherePart.equals(tmpWherePart_copy))
            throw new JSQLException("Error executing query, @order nullables found without [can_be_null_comparation_?] equivalent");
        }
      }
      else
        throw new JSQLException("Don't found @order equivalency for " + pe.getLiteral_id());

    }  // for

    // Finally we set new parts of the query
    String new_fromPart = fromPart;
    String new_wherePart = tmpWherePart;
    String new_selectClause = select_clause;

    // The pre mods receive both the value built so far and these unmodified originals, so the
    // originals stay fixed while the mods are chained.
    String old_fromPart = fromPart;
    String old_wherePart = tmpWherePart;
    String old_selectClause = select_clause;

    String temporalGroupBy = "";

    // Preparing mods
    List mods = new Vector();

    // Check the mod to apply before send sentence to the server
    if (isDistinct())
      mods.add(new DistinctPreMod());
    else if (isUnique())
      mods.add(new UniquePreMod());
    else if (sql_version == SqlVersion.COUNT)
      mods.add(new CountPreMod());

    if (sql_version == SqlVersion.IS_PARENT)
      mods.add(new IsParentPreMod(getAlias(ALIAS_OWN_TABLE_KEY), ALIAS_OWN_TABLE_KEY));

    // Applying mods
    for (Iterator iMods = mods.iterator(); iMods.hasNext();)
    {
        SelectJSQLStatementPreMod mod = (SelectJSQLStatementPreMod) iMods.next();
        // for all parts of the sentence
        new_selectClause = mod.getSelect (new_selectClause, old_selectClause);
        new_fromPart     = mod.getFrom(new_fromPart, old_fromPart);
        new_wherePart    = mod.getWhere(new_wherePart, old_wherePart);
    }

    // Now, adding or newly generated stuff to FROM and WHERE parts
    new_fromPart += " " + dynamicFrom;
    // Optional and dynamic conditions are joined with AND only when both sides are non-empty. With
    // an empty WHERE they are not appended at all.
    new_wherePart += (new_wherePart.equals("") || optionalWhere.equals("") ? "" : " AND ") + optionalWhere;
    new_wherePart += (new_wherePart.equals("") || dynamicWhere.equals("") ? "" : " AND ") + dynamicWhere;

    // Finally the ORDER BY part must be created, first we add the group by it exists
    if (groupBy != null)
      temporalGroupBy += " GROUP BY " + groupBy;

    // Next, we set the ORDER BY of the sentence.  If dynamic order fields exists then it has
    // to be set over the existing one.
    if (!dynamicOrderFields.equals(""))
      temporalGroupBy += " ORDER BY " + dynamicOrderFields;
    else
    {
      // In case there are no dynamic ordering the the static ones is picked
      if (orderBy != null)
        temporalGroupBy += " ORDER BY " + orderBy;
    }

    // Counting a DISTINCT or UNIQUE query wraps the current sql in a count
    if (((isDistinct() || isUnique()) && sql_version == SqlVersion.COUNT))
      compiled_sql_code = "SELECT count(*) FROM (" + compiled_sql_code + ")";

    //
    // Selecting a mod to apply before string for query is finally made
    //
    if (compile_paramenters.isForUpdateNoWait())
      applyPostMod(new ForUpdateNoWaitPostMod (new_selectClause, new_fromPart,
                                               new_wherePart, temporalGroupBy,
                                               static_parameters_equivalency,
                                               dynamic_parameters_equivalency,
                                               compile_paramenters.getTable_alias(),
                                               getAlias(ALIAS_OWN_TABLE_KEY),
                                               ALIAS_OWN_TABLE_KEY));
    else if (sql_version == SqlVersion.INDEX)
      applyPostMod(new IndexPostMod (new_fromPart, new_wherePart, temporalGroupBy, this.index_of_expression_bean));
    else if ((isDistinct() || isUnique()) && sql_version == SqlVersion.COUNT)
      applyPostMod(new CountPostMod(new_selectClause, new_fromPart, new_wherePart, temporalGroupBy));
    else
      applyPostMod(new DefaultPostMod(new_selectClause, new_fromPart, new_wherePart, temporalGroupBy));

  }

  /**
   * Executes the SelectJSQLStatement.  If maxRows is negative getAll is ignored and all the rows from startRow are
   * returned.  When getAll value = true all the rows are returned, otherwise the cursor is positioned to
   * startRow and at most maxRows Beans are obtained from there.
   *
   * @param data is the replacement for mark tokens and also provide some parts of the information to prepare the ?
   * parameters if it is needed in the SQL statement.
   * @param startRow indicates the row the cursor has to be located in the statement so maxRows has to be obtained
   * @param maxRows indicates how many Beans to obtain from the startRow, use -1 to obtain all the Beans
   * @param getAll indicates if all the data has to be returned in a Beans array.
   * @return object instance of Beans array.  If no data is found null is returned
   * @throws SQLException
   * @throws JSQLException
   */
  public Object executeSql (Connection connection, Map<String, QueryData> data, int startRow, int maxRows, boolean getAll, boolean forUpdateNoWait, String ownTableAlias) throws SQLException, JSQLException
  {
    sql_version = SqlVersion.NORMAL;

    // If the user has requested all returning rows getAll is not used
    if (maxRows < 0)
      return genericExecute(connection, data, startRow, maxRows, false, JSQLCompileParameters.generateSelect(forUpdateNoWait, ownTableAlias));

    return genericExecute(connection, data, startRow, maxRows, getAll, JSQLCompileParameters.generateSelect(forUpdateNoWait, ownTableAlias));
  }

  /**
   * Executes the count version of the SELECT query and returns the counted rows, 0 if nothing is returned.
   *
   * @throws SQLException
   * @throws JSQLException
   */
  public int executeCount (Connection connection, Map<String, QueryData> data, int startRow, int maxRows) throws SQLException, JSQLException
  {
    sql_version = SqlVersion.COUNT;

    Object retValue = genericExecute(connection, data, startRow, maxRows, false, JSQLCompileParameters.generateDefault());

    // A null result, which can come from a caught error, counts as 0.
    return (retValue != null ? ((Integer)retValue).intValue() : 0);
  }

  /**
   * Special execution to determine if a row is parent or not.  The query define for se this statement has to ensure wether
   * the row is parent or not.
   *
   * @throws SQLException
   * @throws JSQLException
   */
  public boolean executeIsParent (Connection connection, Map<String, QueryData> data, boolean forUpdateNoWait, String ownTableAlias) throws SQLException, JSQLException
  {
    sql_version = SqlVersion.IS_PARENT;

    // Passing -1, -1 means there is no start offset and no row limit.
    return ( (Boolean)genericExecute (connection, data, -1, -1, false, JSQLCompileParameters.generateSelect(forUpdateNoWait, ownTableAlias))).booleanValue();
  }

  /**
   * Executes the query associated with the index operation.
   *
   * @throws SQLException
   * @throws JSQLException
   */
  public int executeIndex (Connection connection, Map<String, QueryData> data, IndexOfExpressionBean io_bean) throws SQLException, JSQLException
  {
    sql_version = SqlVersion.INDEX;

    this.index_of_expression_bean = io_bean;

    Object retValue = genericExecute (connection, data, -1, -1, false, JSQLCompileParameters.generateDefault());

    return (retValue != null ? ((Integer)retValue).intValue() : 0);
  }

  private Object genericExecute (Connection connection, Map<String, QueryData> data, int startRow, int maxRows, boolean getAll, JSQLCompileParameters generate_scheme) throws SQLException, JSQLException
  {
    Object rs = super.executeSql(connection, data, startRow, maxRows, getAll, generate_scheme);

    // Since we are done with the execution now is time
    // to do all the stuff after an execution
    clearDynamicData();

    return rs;
  }

  /**
   * Overwrite to implement the OPT and map_field control lines
   */
  public void addControl(ControlLine new_controLine) throws BadControlLineException, UnknownControlLineException
  {
    try
    {
      // First we let the parent to work with known keys
      super.addControl(new_controLine);
    }
    catch (UnknownControlLineException e)
    {
      // OK if one especific of us then we shall parse it, otherwise it is thrown again
      if (e.getKey().equals(CONTROL_LINE_OPTIONAL))
      {
        OptControlLine optionalControlLine  = new OptControlLine (e.getArgs());
        optControlLines.add(optionalControlLine);
        // Each opt line reserves one more parameter slot.
        max_number_of_parameters++;
      }
      else if (e.getKey().equals(CONTROL_LINE_MAP_FIELD))
      {
        MapFieldControlLine mapFieldControlLine = new MapFieldControlLine(e.getArgs());
        // The key is "mapped_table.mapped_field", the same form that compile looks up for each
        // column.
        mapFieldControlLines.put(mapFieldControlLine.getMapped_table() + "." + mapFieldControlLine.getMapped_field(),
                                 mapFieldControlLine.getLocal_field());
      }
      else
        throw e;
    }
  }

  /**
   * Returns the number of ? marks found in the WHERE part.
   *
   * @return number of find ? marks
   */
  public int getNumberQuestionsMarks()
  {
    return SQLParser.numberOfInputParameters(getWherePart());
  }

  /**
   * It the same as the base class but also resets the dynamic parts used
   * to update the select clause.
   */
  public void clearDynamicData()
  {
    super.clearDynamicData();

    dynamicSelects = new Vector();
    dynamicFrom = "";
    dynamicWhere = "";
    dynamicOrderFields = "";

    Log.debug("Ending statement: cleanning stage");
  }

  /**
   * It is used by the de generated Beans to add dynamic field into the Bean instance.  It decouples
   * the Bean access approach.
   */
  protected void setDynamic(Bean oBean, DynamicSelect dynamicField, Object oValue )
  {
    oBean.setDynamic(dynamicField.getField(), oValue );
  }

  /**
   * It is used by the de generated Beans to add static fields into the Bean instance.  It decouples
   * the Bean access approach.
   */
  protected void setStatic(Bean oBean, ColumnSelect column, Object oValue ) throws SQLException, JSQLException
  {
    oBean.set(column.getName(), oValue);

    // The field without its table is also set only when every column qualifies; see
    // ColumnSelects.add.
    if (columns.hasToGenerateOldKeys())
    {
        oBean.set(column.getOldFashionKey(), oValue );
    }
  }

  /**
   * This is returns the No preparation SELECT of the SelectJSQLStatement class.
   * @return SELECT string.
   */
  public String getSelectPart()
  {
    return selectPart;
  }

  /**
   * This is returns the No preparation WHERE of the SelectJSQLStatement class.
   * @return WHERE string.
   */
  public String getWherePart()
  {
    return wherePart;
  }

  /**
   * This is returns the No preparation FROM of the SelectJSQLStatement class.
   * @return FROM string.
   */
  public String getFromPart()
  {
    return fromPart;
  }

  /**
   * Returns if the SELECT clause holds DISTINCT keyword
   * @return true if so, false otherwise
   */
  public boolean isDistinct()
  {
    return distinct;
  }

   /**
   * Returns if the SELECT clause is "UNIQUE"
   * @return true if so, false otherwise
   */
  public boolean isUnique()
  {
    return unique;
  }

  /**
   * Replaces the SELECT part, compiles the statement again and returns the resulting SQL.
   */
  protected String getNewSelectClauseVersion(String selectPart, Map<String, QueryData> data, JSQLCompileParameters compile_paramenters) throws JSQLException
  {
    this.selectPart = selectPart;
    compile(data, compile_paramenters);
    return compiled_sql_code;
  }

  /**
   * Returns the maximum quantity of Beans that a getAll can retrieve.
   */
  protected int getMaxLimitBeansRetrieved()
  {
    return 4000;
  }

  /**
   * Assigns the SELECT parts into the internal fields of the parameter "part" corresponding with the
   * clause.  Here the limit of where end and order by start is imports.  Also this tries to parse the
   * SELECT part checking for DISTINCT or UNIQUE SELECT.
   */
  protected void divideInParts(String extraSelectPart, String extraFromPart, String extraWherePart) throws JSQLException
  {
    // The whole trimmed statement has to match, so text outside the SELECT ... FROM ... WHERE
    // [GROUP BY] [ORDER BY] shape throws JSQLException. The WHERE group is lazy, so a trailing
    // GROUP BY or ORDER BY is split off into its own group instead of staying in the WHERE part.
    Matcher m = SELECT_PATTERN.matcher(sql_code.trim());

    if (m.matches())
    {
      // Distinct detection
      String modifier = m.group(SELECT_GROUP_DISTINCT);

      // there is some modifier in the original SELECT statement?
      if (modifier != null)
      {
        if (modifier.trim().equals("DISTINCT"))
          distinct = true;

        if (modifier.trim().equals("UNIQUE"))
          unique = true;
      }

      selectPart = m.group(SELECT_GROUP_SELECT);

      // A missing group gives null, so the extra part stands in for it. Otherwise a non-empty
      // extra part is joined with a comma, so "a.x" plus "b.y" gives "a.x,b.y".
      if (selectPart == null)
        selectPart = extraSelectPart;
      else
        if (!extraSelectPart.equals(""))
          selectPart += "," + extraSelectPart;

      fromPart = m.group(SELECT_GROUP_FROM);

      if (fromPart == null)
        fromPart = extraFromPart;
      else
        if (!extraFromPart.equals(""))
          fromPart += "," + extraFromPart;

      wherePart = m.group(SELECT_GROUP_WHERE);

      if (wherePart == null)
        wherePart = extraWherePart;
      else
        if (!extraWherePart.equals(""))
          wherePart += "(" + extraWherePart + ")";

      groupBy = m.group(SELECT_GROUP_GROUP_BY);
      orderBy = m.group(SELECT_GROUP_ORDER_BY);
    }
    else
      throw new JSQLException("Invalid SELECT query: " + sql_code.trim());
  }

  /**
   * Indicates if there any optional clause into the QUERY dynamic stuff.
   */
  protected boolean isAnOptionalStatement()
  {
    return (optControlLines.size() > 0);
  }

  /**
   * Builds the optional WHERE comparisons for the optional control lines whose literal is present in the data
   * and registers their parameter equivalencies.
   */
  protected void createOptionalClauses (Map data)
  {
    int size = optControlLines.size();
    QueryData qd;
    OptControlLine optControlLine;
    optionalWhere = "";
    // Optional equivalencies are numbered straight after the static ones. With 2 static
    // parameters, the first optional one gets 3.
    int equivalency_starting_pos = static_parameters_equivalency.size() + 1;

    for (int i = 0; i < size; i++)
    {
      // We get the optional ControlLines instance
      optControlLine  = (OptControlLine)optControlLines.get(i);

      qd = (QueryData)data.get(optControlLine.getLiteral());

      if (qd != null)
      {
        // Building the substatement
        if (!"".equals(optionalWhere))
          optionalWhere += " AND ";

        optionalWhere += optControlLine.getTable_alias() + "." +
                         optControlLine.getField_name() + " " + qd.getWhereClauseSentence();

        // Building up the equivalency element for return to the user.
        dynamic_parameters_equivalency.put(new Integer(equivalency_starting_pos++),
                                           ParameterEquivalency.fromOrderControlLine(optControlLine));
      }
    }  // for
  }

  /**
   * Sets the dynamic parte used to construct FROM part of the query.
   */
  public void setDynamicFrom(String dynamicFrom)
  {
    this.dynamicFrom = dynamicFrom;
  }

  /**
   * Appends to the list of tables to make the query, each item added must be a single table or join.
   * The dynamic tables are placed after the static FROM part inside the SQL query.
   */
  public void addDynamicFrom(String from)
  {
    // Avoiding colliding with possible user data modifications
    if (from == null) return;

    if (!dynamicFrom.equals(""))
      dynamicFrom += ", ";

    dynamicFrom += from;
  }

  /**
   * Adds to the select part of the query a new "table.field" selection.  The value is stored in the
   * returned beans as a dynamic field named after the field.
   */
  public void addDynamicSelect (String selectId, String table, String field)
  {
    dynamicSelects.add(new DynamicSelect(selectId, table, field));
  }

  /**
   * Assigns the WHERE part again.
   */
  public void setDynamicWhere(String dynamicWhere)
  {
    this.dynamicWhere = dynamicWhere;
  }

  /**
   * Adds a new WHERE clause fragment to the predefined "where" string.
   */
  public void addDynamicWhere(String where)
  {
    // Avoiding colliding with possible user data modifications
    if ((where == null) || (where.equals(""))) return;

    if (!dynamicWhere.equals(""))
      dynamicWhere += " AND ";

    dynamicWhere += where;
  }

  /**
   * Builds the dynamic ORDER BY fields joining the given fields with commas in the given order.
   */
  public void setDynamicOrderFields(String [] orderFields)
  {
    if ((orderFields == null) || (orderFields.length == 0)) return;

    dynamicOrderFields = orderFields[0];

    for (int i = 1; i < orderFields.length; i++)
    {
      dynamicOrderFields += ", " + orderFields[i];
    }

    Log.debug("Setting dynamic order fields: " + dynamicOrderFields);
  }

  // ---------------------------
  // Private methods of the class
  // ---------------------------

  /**
   * Does the copy of all the data already compiled inside a defined SelectJSQLStatementPostMod.
   * @param post_mod
   */
  private void applyPostMod (SelectJSQLStatementPostMod post_mod)
  {
    // A post mod that returns null for a value keeps the current value.
    this.compiled_sql_code               = post_mod.getSQL() == null ? compiled_sql_code : post_mod.getSQL();
    this.static_parameters_equivalency   = post_mod.getStatic_parameters_equivalency() == null ? static_parameters_equivalency : post_mod.getStatic_parameters_equivalency();
    this.dynamic_parameters_equivalency  = post_mod.getDynamic_parameters_equivalency() == null ? dynamic_parameters_equivalency : post_mod.getDynamic_parameters_equivalency();
  }

  // ---------------------------
  // Inner classes
  // ---------------------------
  /**
   * Used to encapsulate a SelectJSQLStatement Column allowing generate compatibility code, manage the AS
   * and the alias if there is not any alias.
   */
  protected class ColumnSelect
  {
    /**
     * Splits a selected column in its expression and alias
     */
    protected final Pattern SELECT_COLUMN_PATTERN = Pattern.compile("(.*?)(?:\\s+AS)?(?:\\s+(.*))?");

    /**
     * Patters fields in SELECT_COLUMN_PATTERN
     */
    protected final int SELECT_COLUMN_GROUP_COLUMN   = 1;
    protected final int SELECT_COLUMN_GROUP_ALIAS    = 2;

    /**
     * SQL function detection
     */
    protected final Pattern SQL_SELECT_FUNCTION_PATTERN      = Pattern.compile(".*\\(.*\\)");
    protected final Pattern SQL_TABLE_FIELD_PATTERN          = Pattern.compile(".*\\.(.*)");

    protected final int SELECT_TABLE_FIELD__GROUP_FIELD   = 1;

    /**
     * Column
     */
    private String name;

    /**
     * Column alias
     */
    private String alias;

    /**
     * This tells wether the compatibility code has to be generated or not
     */
    private boolean compatibilityCode = true;

    public ColumnSelect (String toParse) throws JSQLException
    {
      Matcher m = SELECT_COLUMN_PATTERN.matcher(toParse);

      if (m.matches())
      {
        this.name = m.group(SELECT_COLUMN_GROUP_COLUMN);
        // Selected functions do not generate compatibility code
        Matcher sq_test = SQL_SELECT_FUNCTION_PATTERN.matcher(name);
        // Anything that looks like a call, that is text containing parentheses, turns off the
        // table-less key for the whole statement.
        compatibilityCode = !sq_test.matches();

        this.alias = m.group(SELECT_COLUMN_GROUP_ALIAS);

        // With no alias given, the column text itself is used as the alias.
        if ((alias == null) || (alias.equals("")))
          this.alias = name;
      }
      else
        throw new JSQLException("Incorrect column, the SELECT part has to define Table.field no other way is accepted, neither *");
    }

    /**
     * Returns the name of the field withou the table to show the param. Example: Table.field --> field.
     * @return old fashion key, field name without its table source.
     */
    public String getOldFashionKey()
    {
      // We determine the field from each column
      Matcher sq_test = SQL_TABLE_FIELD_PATTERN.matcher(name);
      // The greedy match takes the text after the last dot, so "s.T.f" gives "f". A name without a
      // dot is returned unchanged.
      if (sq_test.matches())
        return sq_test.group(SELECT_TABLE_FIELD__GROUP_FIELD);
      else
        return name;
    }

    public String getAlias()
    {
      return alias;
    }

    public String getName()
    {
      return name;
    }

    public void setName(String n)
    {
      this.name = n;
    }

    public boolean hasToGenerateCompatibilityCode()
    {
      return compatibilityCode;
    }
  }

  /**
   * ColumnSelects is only a place holder for SelectJSQLStatement.ColumnSelect instances. This also calculate if
   * the SelectJSQL instance has or not to generate backward compatibility code like JSQL code mapping old keys
   * to the preloaded beans (the field without its table).
   */
  protected class ColumnSelects
  {
    private List columns;

    private Set fieldNames = new HashSet();

    private boolean generateOldKeys = true;

    public ColumnSelects ()
    {
      this (10);
    }

    public ColumnSelects (int size)
    {
      columns = new Vector (size);
    }

    /**
     * Adds a new column value to this object calculating if the compatibility code has to build
     * or not.
     * @param cSelect table field selected instance
     */
    public void add (ColumnSelect cSelect)
    {
      // First we see if the cSelect does not have the codification thing
      if (!cSelect.hasToGenerateCompatibilityCode())
        generateOldKeys = false;

      columns.add(cSelect);

      // OK and if the field name without its table is not unique inside SELECT fields we don't add
      // he old fashion field.
      if (generateOldKeys && !fieldNames.add(cSelect.getOldFashionKey()))
        generateOldKeys = false;
    }

    /**
     * Returns a column at the given index.
     * @return the column.
     */
    public ColumnSelect get (int index)
    {
      return (ColumnSelect)columns.get(index);
    }

    /**
     * Returns the no instances of the columns.
     * @return no of columns
     */
    public int size ()
    {
      return columns.size();
    }

    /**
     * Returns wether the instance of the SelectJSQLStatement into which this class instance is contained
     * supports old keys or not.
     * @return true if so or false otherwise.
     */
    public boolean hasToGenerateOldKeys()
    {
      return generateOldKeys;
    }
  }

  /**
   * Used to store dynamic select fields, mainly the data at the moment to be parametrized is the field to select
   * so this is what this class works.
   */
  protected class DynamicSelect
  {
    private String id;
    private String table;
    private String field;

    /**
     * Builds the condition of selecting the field from the table.
     */
    public DynamicSelect (String id, String table, String field)
    {
      this.id      = id;
      this.table   = table;
      this.field   = field;
    }

    public String getId()
    {
      return id;
    }

    public String getField()
    {
      return field;
    }

    public String getTable()
    {
      return table;
    }

    /**
     * Returns the full serialization of this type.
     */
    public String toString()
    {
      return table + "." + field;
    }
  }

}
