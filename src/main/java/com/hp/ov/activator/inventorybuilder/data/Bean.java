/*
 * Serves as the common base for data beans that keep one database row in a key-to-value map, and
 * holds the static helpers that find, count, search, store, update, delete and move those rows to
 * and from history. Each database helper wraps its arguments in a parameter object or array, asks
 * JSQLFactory for a statement template by bean name, runs it on the caller's Connection and turns
 * a JSQLException into a RuntimeException. Writes can also keep extended attributes: per-instance
 * name/value rows, or per-class values held in columns that are added to an extended table at run
 * time. Static state is shared by every bean: the JSQL class loader, the Oracle flag, the result
 * limit, the audit RMI client and the cached answer on whether the instance-attribute history
 * table exists. setAudit_RMI_URI must run before any audit call, and getClassLoader decides which
 * loader supplies each statement template.
 */
package com.hp.ov.activator.inventorybuilder.data;

import com.hp.ov.activator.inventorybuilder.ExceededNumberOfRowsException;
import com.hp.ov.activator.inventorybuilder.InventoryException;
import com.hp.ov.activator.inventorybuilder.LobUsedForSearchException;
import com.hp.ov.activator.inventorybuilder.data.parameters.CountParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.FindParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.GenericParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.LinkedSPWParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.SearchCountParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.SearchParameters;
import com.hp.ov.activator.inventorybuilder.data.parameters.types.IndexOfExpressionBean;
import com.hp.ov.activator.inventorybuilder.interfaces.GenericDataExtractable;
import com.hp.ov.activator.inventorybuilder.rmi.AuditRMI;
import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventorybuilder.utils.jsql.GeIbLinkedSelectJSQLStatement;
import com.hp.ov.activator.inventorybuilder.utils.jsql.GeIbSelectJSQLStatement;
import com.hp.ov.activator.inventorybuilder.utils.jsql.GeIbUpdateJSQLStatement;
import com.hp.ov.activator.inventorybuilder.utils.jsql.JSQLException;
import com.hp.ov.activator.inventorybuilder.utils.jsql.JSQLFactory;
import com.hp.ov.activator.inventorybuilder.utils.jsql.JSQLStatement;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDString;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDboolean;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDynDate;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDynString;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDynboolean;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDyndouble;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDynfloat;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDynint;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.dynamic.QDDynlong;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.struts.util.LabelValueBean;

/**
 * Row values live in the data map, keyed by column name; get and getInt rebuild it through
 * regenerateData when it is empty, and set turns Oracle LOB values into a String or byte[] before
 * storing them, so callers read plain Java values back.
 */
public class Bean implements Serializable, GenericDataExtractable {

  private static final long serialVersionUID = -8208196653462256001L;

  public static final String VERSION = "V51-1A";

  /**
   * Separator text and its regular-expression form: the regex escapes each pipe because an
   * unescaped '|' means alternation in java.util.regex, so
   * "a||b".split(PRIMARY_KEY_SEPARATOR_REG_EXP) gives {"a", "b"}.
   */
  protected static final String PRIMARY_KEY_SEPARATOR = "||";
  protected static final String PRIMARY_KEY_SEPARATOR_REG_EXP = "\\|\\|";
  public static final String EXTENDED_ATTRIBUTE_TYPE_INSTANCE = "I";
  public static final String EXTENDED_ATTRIBUTE_TYPE_CLASS = "N";
  public static final String EXTENDED_ATTRIBUTE_TYPE_FATHER_CLASS_STARS_WITH = "P";


  /**
   * Keys of the pps maps that FindParameters, CountParameters, SearchParameters and
   * LinkedSPWParameters read; the positional overloads near the end of the class fill a HashMap
   * with these keys and delegate to the map-based methods.
   */
  public static final String PARAMETER_EXTRA_FROM_CLAUSE = "extra.from.clause";
  public static final String PARAMETER_EXTRA_WHERE_CLAUSE = "extra.where.clause";
  public static final String PARAMETER_HISTORY = "history";
  public static final String PARAMETER_ORDER_BY_FIELDS = "order.by.fields";
  public static final String PARAMETER_STARTING_INDEX = "starting.index";
  /**
   * Holds the same string as PARAMETER_NUMBER_OF_RESULTS, so both constants address one and the
   * same map entry.
   */
  public static final String PARAMETER_NUMBER_OF_RESULTS = "max.number.results";
  public static final String PARAMETER_MAX_NUMBER_OF_RESULTS = "max.number.results";
  public static final String PARAMETER_ADVANCED = "advanced";
  
  public static final String PARAMETER_FOR_UPDATE_NOWAIT = "for.update.nowait";

  public static final String PARAMETER_TABLE_ALIAS = "table.alias";
  
  public static final String PARAMETER_JSQL_CLASSLOADER = "jsql.class.loader";
  public static final String PARAMETER_FILTER = "filter";
  
  
  public static final String LINKED_PW_PARAMETER_POINTED_FIELD = "pointed.field";

  /**
   * Pattern of day, month and four-digit year separated by dashes; the one-argument
   * convertObjectDate2String formats with it.
   */
  public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");

  /**
   * Tri-state cache for doesHistInstanceAttributesExist: null means no look-up has succeeded yet,
   * otherwise it holds the answer for every later call in this class loader.
   */
  private static Boolean histInstanceAttributesExists = null;

  /**
   * Passed as the isOracle argument to the find and pps-based search statements; set only through
   * setIsOracle, and it is false until then.
   */
  protected static boolean isOracle = false;


  /**
   * Only set and read through the accessors below; nothing in this class sets it while loading
   * rows.
   */
  protected boolean fetchedFromDB = false;


  /**
   * Default ceiling used by the search, limitedSearch and linkedSearch overloads without an
   * explicit maxResults, and as the window size in countByArray.
   */
  private static int max_number_beans_retrieved = 4000;
  public static final int MAX_NUMBER_OF_RESULTS_PP = 200;

  /**
   * Column name to value; values come from set, so LOB columns are held as String (CLOB) or byte[]
   * (BLOB).
   */
  private HashMap data;

  /**
   * Values given to setDynamic are kept apart from data, so get and the typed getters never see
   * them; getDynamicFields exposes this same map.
   */
  protected HashMap unboundDynamicFields = new HashMap();
  /**
   * Class name to a List of ExtendedAttribute, filled by setClassExtendedAttribute and returned
   * live by getClassExtendedAttributes.
   */
  protected HashMap classExtendedAttributes = new HashMap();
  

  /**
   * A capacity of 32 lets the map hold 24 entries at the default 0.75 load factor before it
   * resizes.
   */
  protected Bean() {
    data = new HashMap(32);
  }

  /**
   * Capacity is twice the field count so the map rarely resizes; for example 10 fields ask for 20,
   * which HashMap rounds up to 32, holding 24 entries before a resize.
   */
  public Bean( int numberOfFields ) {
    data = new HashMap(numberOfFields * 2);
  }

  /**
   * When set, this loader takes precedence over any per-call loader in getClassLoader, for every
   * bean at once.
   */
  private static ClassLoader jsqlClassLoader;

  public static ClassLoader getJsqlClassLoader() {
    return jsqlClassLoader;
  }

  public static void setJsqlClassLoader( ClassLoader jsqlClassLoader ) {
    Bean.jsqlClassLoader = jsqlClassLoader;
  }

  /**
   * Numeric columns are expected as BigDecimal; a missing key gives 0, and any other value type
   * fails the cast with ClassCastException. Example: a stored BigDecimal of 12.7 returns 12, since
   * intValue drops the fraction.
   */
  public int getInt( String key ) {
    // An empty map is treated like a missing one and rebuilt first; with the base regenerateData
    // this gives another empty map, so the lookup then finds nothing.
    if (data == null || data.isEmpty()) {
      data = regenerateData();
    }

    BigDecimal bd = (BigDecimal) data.get(key);
    if (bd == null) {
      return 0;
    }
    return bd.intValue();
  }

  /**
   * Same lazy rebuild as getInt, then a plain map lookup; a missing key gives null.
   */
  public Object get( String key ) {
    if (data == null || data.isEmpty()) {
      data = regenerateData();
    }
    return data.get(key);
  }

  /**
   * CLOB values are stored as their full text and BLOB values as a byte array; every other value,
   * null included, is stored unchanged.
   */
  public void set( String key, Object value ) {
    if (value instanceof CLOB) {
      try {
        CLOB clob = (CLOB) value;
        // JDBC LOB positions start at 1, so getSubString(1, length) takes the whole text; the long
        // length is narrowed to int, which the call needs.
        if (clob != null)
          data.put(key, clob.getSubString(1, new Long(clob.length()).intValue()));
      } catch (SQLException e) {
        Log.error("Can not cast CLOB to String. Value " + key + " has been lost");
        e.printStackTrace();
      }
    } else if (value instanceof BLOB) {
      // Reads the binary stream in 1024-byte chunks into a growing ByteArrayOutputStream until the
      // stream is exhausted.
      Blob blob = (BLOB) value;
      if (blob != null) {
        try {
          BufferedInputStream blobIS = new BufferedInputStream(blob.getBinaryStream());
          ByteArrayOutputStream blobOS = new ByteArrayOutputStream(1024);
          byte[] buffer = new byte[1024];
          int len = 0;

          // read returns -1 at end of stream; only the bytes actually read in each pass, len of
          // them, are copied.
          while ((len = blobIS.read(buffer, 0, buffer.length)) != -1) {
            blobOS.write(buffer, 0, len);
          }
          blobIS.close();
          // The key is written only after the whole stream is read, so on a SQLException or
          // IOException the entry keeps its earlier value and the failure is only logged.
          data.put(key, blobOS.toByteArray());
        } catch (SQLException e) {
          Log.error("Can not cast BLOB to String. Value " + key + " has been lost");
          e.printStackTrace();
        } catch (IOException e) {
          Log.error("Can not cast BLOB to String. Value " + key + " has been lost");
          e.printStackTrace();
        }
      }
    } else {
      data.put(key, value);
    }
  }

  /**
   * The label is first mapped to a column key through getLabel_key_equivalency, then that key is
   * looked up in data; a label with no mapping looks up the null key and so returns null.
   */
  public Object getByLabel( String key ) {
    String labelKey;
    if (data == null) {
      data = regenerateData();
    }
    labelKey = getKeyOfLabel(key);
    return data.get(labelKey);
  }

  /**
   * Joins the values of several labels with "||"; for labels {"a", "b"} whose values are "x" and
   * "y" the result is "x||y". The first label must map to a non-null value because toString is
   * called on it; later nulls appear as the text "null".
   */
  public Object getByLabel( String labels[] ) {
    String labelKey;
    if (data == null) {
      data = regenerateData();
    }
    labelKey = getKeyOfLabel(labels[0]);
    String toret = data.get(labelKey).toString();

    for (int i = 1; i < labels.length; i++) {
      labelKey = getKeyOfLabel(labels[i]);
      toret += "||" + data.get(labelKey);
    }
    return toret;
  }

  /**
   * Returns null when the label has no entry; the base getLabel_key_equivalency returns an empty
   * map, so here every label gives null unless that method is overridden.
   */
  public String getKeyOfLabel( String key ) {
    return (String) (getLabel_key_equivalency().get(key));
  }

  /**
   * Stores into unboundDynamicFields, not into data; a later set with the same key does not
   * replace it.
   */
  public void setDynamic( String key, Object value ) {
    unboundDynamicFields.put(key, value);
  }

  /**
   * The base form returns an empty map, so a bean built without values stays empty and get calls
   * this again on every lookup.
   */
  protected HashMap regenerateData() {
    return new HashMap();
  }

  /**
   * Creates the per-class list the first time a class name is seen; adding the same attrName twice
   * leaves two entries. Each entry is built with null as the third argument and false as the
   * fourth.
   */
  public void setClassExtendedAttribute( String className, String attrName, String attrValue ) {
    List extAttributes = (List) classExtendedAttributes.get(className);
    if (extAttributes == null) {
      extAttributes = new Vector();
      classExtendedAttributes.put(className, extAttributes);
    }
    extAttributes.add(new ExtendedAttribute(attrName, attrValue, null, false));
  }

  /**
   * Static, so it changes the isOracle argument for the queries of every bean class from then on.
   */
  protected static void setIsOracle( boolean isOracle ) {
    Bean.isOracle = isOracle;
  }

  public boolean isFetchedFromDB() {
    return fetchedFromDB;
  }

  public void setFetchedFromDB( boolean fetchedFromDB ) {
    this.fetchedFromDB = fetchedFromDB;
  }

  /**
   * Returns the shared ceiling that searches without an explicit maxResults check against.
   */
  public static int getMaxLimitBeansRetrieved() {
    return max_number_beans_retrieved;
  }

  /**
   * Static and shared: a change affects every later default search, linked search and countByArray
   * call in the class loader.
   */
  public static void setMaxLimitBeansRetrieved( int max_number_beans_retrieved ) {
    Bean.max_number_beans_retrieved = max_number_beans_retrieved;
  }

  /**
   * Shared RMI client for the audit methods; null until setAudit_RMI_URI succeeds.
   */
  private static AuditRMI auditRMI = null;

  /**
   * Builds a new client and replaces any earlier one; if the URI is malformed or the service is
   * not bound, the exception propagates and the previous client stays in place.
   */
  public static void setAudit_RMI_URI( String audit_RMI_URI ) throws MalformedURLException, RemoteException,
      NotBoundException {
    auditRMI = new AuditRMI(audit_RMI_URI);
  }
  
  /**
   * Always throws; a bean class that supports partial extension has to provide its own version.
   */
  public boolean canBePartiallyExtended(Connection conn) throws InventoryException, SQLException {
    throw new InventoryException("Not supported. It seems you are inheriting from an old InventoryBuilder generated beans");
  }

  /**
   * Sends one audit message with the operation name "store"; without a prior setAudit_RMI_URI it
   * throws RuntimeException instead of sending.
   */
  public void auditStore( String solution, String beanName, String pk, String user, String details ) {
    if (auditRMI == null)
      throw new RuntimeException("You must configure the RMI service calling the setAudit_RMI_URI method");
    auditRMI.addMessage(solution, beanName, pk, user, "store", details);
  }

  /**
   * Same as auditStore but records the operation as "update".
   */
  public void auditUpdate( String solution, String beanName, String pk, String user, String details ) {
    if (auditRMI == null)
      throw new RuntimeException("You must configure the RMI service calling the setAudit_RMI_URI method");
    auditRMI.addMessage(solution, beanName, pk, user, "update", details);
  }

  /**
   * Same as auditStore but records the operation as "remove".
   */
  public void auditRemove( String solution, String beanName, String pk, String user, String details ) {
    if (auditRMI == null)
      throw new RuntimeException("You must configure the RMI service calling the setAudit_RMI_URI method");
    auditRMI.addMessage(solution, beanName, pk, user, "remove", details);
  }

  /**
   * Maps a display label to a column key for getByLabel; a new empty map is returned on each call
   * here, so no label resolves.
   */
  protected Map getLabel_key_equivalency() {
    return new HashMap();
  }

  /**
   * Returns null here; callers that need field values from a bean must use a version that
   * overrides it.
   */
  public String[] get_Values() {
    return null;
  }

  /**
   * Returns null here; composeStrutsMap uses it as both option value and default label, so beans
   * passed there need a version that returns a key.
   */
  public String getPrimaryKey() {
    return null;
  }

  /**
   * get_Keys and the array getters below each walk get_Fields once and copy one property per
   * field, keeping the order get_Fields gives; with the empty base get_Fields every array has
   * length 0.
   */
  public String[] get_Keys() {
    Field[] fields = get_Fields();
    String[] keys = new String[fields.length];
    for (int i = 0; i < fields.length; i++) {
      keys[i] = fields[i].getName();
    }
    return keys;
  }

  /**
   * Type of each field, in the same positions as get_Keys.
   */
  public String[] get_Types() {
    Field[] fields = get_Fields();
    String[] types = new String[fields.length];
    for (int i = 0; i < fields.length; i++) {
      types[i] = fields[i].getType();
    }
    return types;
  }

  /**
   * Per-field ask-to-the-user setting, position-aligned with get_Keys.
   */
  public String[] get_AskToTheUserBehaviors() {
    Field[] fields = get_Fields();
    String[] ask = new String[fields.length];
    for (int i = 0; i < fields.length; i++) {
      ask[i] = fields[i].getAskToTheUserBehavior();
    }
    return ask;
  }

  /**
   * Per-field date format text, position-aligned with get_Keys.
   */
  public String[] get_DateFormats() {
    Field[] fields = get_Fields();
    String[] types = new String[fields.length];
    for (int i = 0; i < fields.length; i++) {
      types[i] = fields[i].getDateFormat();
    }
    return types;
  }

  /**
   * Per-field description, position-aligned with get_Keys.
   */
  public String[] get_Descriptions() {
    Field[] fields = get_Fields();
    String[] descriptions = new String[fields.length];
    for (int i = 0; i < fields.length; i++) {
      descriptions[i] = fields[i].getDescription();
    }
    return descriptions;
  }

  /**
   * true where the field is flagged as a password, position-aligned with get_Keys.
   */
  public boolean[] get_Passwords() {
    Field[] fields = get_Fields();
    boolean[] passwords = new boolean[fields.length];
    for (int i = 0; i < fields.length; i++) {
      passwords[i] = fields[i].isPassword();
    }
    return passwords;
  }

  /**
   * true where the field may be used in searches, position-aligned with get_Keys.
   */
  public boolean[] get_Searchables() {
    Field[] fields = get_Fields();
    boolean[] searchables = new boolean[fields.length];
    for (int i = 0; i < fields.length; i++) {
      searchables[i] = fields[i].isCanBeUsedInSearches();
    }
    return searchables;
  }

  /**
   * true where the field is mandatory, position-aligned with get_Keys.
   */
  public boolean[] get_Mandatories() {
    Field[] fields = get_Fields();
    boolean[] mandatories = new boolean[fields.length];
    for (int i = 0; i < fields.length; i++) {
      mandatories[i] = fields[i].isMandatory();
    }
    return mandatories;
  }

  /**
   * true where the field is shown to the user, position-aligned with get_Keys.
   */
  public boolean[] get_ShowToTheUser() {
    Field[] fields = get_Fields();
    boolean[] showToTheUser = new boolean[fields.length];
    for (int i = 0; i < fields.length; i++) {
      showToTheUser[i] = fields[i].isShowToTheUser();
    }
    return showToTheUser;
  }

  /**
   * A new empty array on each call, so every array getter above returns an empty array unless this
   * is overridden.
   */
  public Field[] get_Fields() {
    return new Field[0];
  }
  
  

  /**
   * Runs the find-all statement of the bean with every option read from pps through
   * FindParameters: extra FROM and WHERE text, order, paging window, history, for-update-nowait,
   * table alias and filter. A null result from the statement becomes an empty array in
   * convertObject2Bean.
   */
  protected static Bean[] findAll( Connection conn, String beanName, Map<String, Object> pps )
      throws SQLException {    
    try {
      FindParameters ppMap = new FindParameters(pps);
      Log.debug("(findAll) called for bean " + beanName + ". " + ppMap);
      // The template is chosen by bean name and history flag, loaded through getClassLoader, and
      // executed with an empty field map because find-all binds no key values.
      return convertObject2Bean(JSQLFactory.getFindAll(beanName, ppMap.isHistory(), getClassLoader(ppMap.getJsqlClassloader(),conn))
          .executeSql(conn, new HashMap(), ppMap.getExtraFromClause(), ppMap.getExtraWhereClause(), ppMap.getOrderByFields(), ppMap.getStartingIndex(), ppMap.getNumberOfResults(),
              isOracle, ppMap.isForUpdateNoWait(), ppMap.getTableAlias(), ppMap.getFilter()));
    } catch (JSQLException jsqlex) {
      // Statement-generation failures are printed and rethrown unchecked, so callers only have to
      // declare SQLException.
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }
  
  /**
   * Counts the rows find-all would return; paging is passed as -1, -1, the same pair search uses
   * when no limit applies, so the whole result is counted.
   */
  protected static int countAll( Connection conn, String beanName, Map pps ) 
      throws SQLException {    
    try {
      CountParameters ppMap = new CountParameters(pps);
      Log.debug("(countAll) called for bean " + beanName + ". " + ppMap);
      return JSQLFactory.getFindAll(beanName, ppMap.isHistory(), getClassLoader(ppMap.getJsqlClassloader(),conn))
          .executeCount(conn, new HashMap(), ppMap.getExtraFromClause(), ppMap.getExtraWhereClause(), -1, -1, ppMap.getFilter());
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Like findAll, but the template is the find-by statement for key, and fieldValues supplies the
   * values bound to that key's columns.
   */
  protected static Bean[] findBy( Connection conn, String beanName, String key, Map fieldValues, Map<String, Object> pps ) 
      throws SQLException {
    try {
      FindParameters ppMap = new FindParameters(pps);      
      Log.debug("(findBy) called for bean " + beanName + ", key " + key + ". " + ppMap);
      return convertObject2Bean(JSQLFactory.getFindBy(beanName, key, ppMap.isHistory(), getClassLoader(ppMap.getJsqlClassloader(),conn)).executeSql(conn, fieldValues, ppMap.getExtraFromClause(),
          ppMap.getExtraWhereClause(), ppMap.getOrderByFields(), ppMap.getStartingIndex(), ppMap.getNumberOfResults(), isOracle, ppMap.isForUpdateNoWait(), ppMap.getTableAlias(), ppMap.getFilter()));
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Counts the rows of the find-by statement for key with the same extra clauses and filter findBy
   * would use, over the whole result (-1, -1).
   */
  protected static int countBy( Connection conn, String beanName, String key, Map fieldValues, Map pps ) 
      throws SQLException {
    try {
      CountParameters ppMap = new CountParameters(pps);
      Log.debug("(countBy) called for bean " + beanName + ", key " + key + ". " + ppMap);
      return JSQLFactory.getFindBy(beanName, key, ppMap.isHistory(), getClassLoader(ppMap.getJsqlClassloader(),conn))
          .executeCount(conn, fieldValues, ppMap.getExtraFromClause(), ppMap.getExtraWhereClause(), -1, -1, ppMap.getFilter());
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Always uses the non-history find-by template; executeIsParent receives true and null as its
   * last two arguments, and the answer is its result.
   */
  protected static boolean findIsParent( Connection conn, String beanName, String key, Map<String, QueryData> fieldValues, Map<String, Object> pps )
      throws SQLException {
    try {
      GenericParameters ppMap = new GenericParameters(pps);
      Log.debug("(findIsParent) called for bean " + beanName + ", key " + key + ". " + ppMap);
      return JSQLFactory.getFindBy(beanName, key, false, getClassLoader(ppMap.getJsqlClassloader(),conn)).executeIsParent(conn, fieldValues, true, null);
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }
  
  /**
   * Index lookup over the whole table: passing a null key makes the full form use the find-all
   * statement.
   */
  protected static int findIndex( Connection conn, String beanName, IndexOfExpressionBean ioe, Map<String, Object> pps ) throws SQLException {
    return findIndex(conn, beanName, null, null, ioe, pps);
  }
  /**
   * A null key selects the find-all template with an empty value map; otherwise the find-by
   * template for key with the given values. Both use the non-history template, and executeIndex
   * evaluates ioe over that statement.
   */
  protected static int findIndex( Connection conn, String beanName, String key, Map<String, QueryData> fieldValues, IndexOfExpressionBean ioe, Map<String, Object> pps )
      throws SQLException {
    try {
      GenericParameters ppMap = new GenericParameters(pps);            
      GeIbSelectJSQLStatement jsql = null;
      if (key == null){
        Log.debug("(findIndex) called for bean " + beanName + ". " + ppMap);
        jsql = JSQLFactory.getFindAll(beanName, false, getClassLoader(ppMap.getJsqlClassloader(),conn));
        fieldValues = new HashMap<>();
      }else{
        Log.debug("(findIndex) called for bean " + beanName + ", key " + key + ". " + ppMap);
        jsql = JSQLFactory.getFindBy(beanName, key, false, getClassLoader(ppMap.getJsqlClassloader(),conn));
      }
      return jsql.executeIndex(conn, fieldValues, ioe);
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Counts rows matching the search fields, using the class loader named in pps; the history
   * option is not read here.
   */
  protected static int countSearch( Connection conn, String beanName, Map<String, QueryData> fields, Map<String, Object> pps ) 
      throws SQLException, LobUsedForSearchException {
    SearchCountParameters ppMap = new SearchCountParameters(pps);
    Log.debug("(countSearch) called for bean " + beanName);
    
    // LOB-valued criteria are rejected before any SQL is built; see checkForLOBs.
    if (checkForLOBs(fields))
      throw new LobUsedForSearchException();
    try {
      return JSQLFactory.getSearch(beanName, false, getClassLoader(ppMap.getJsqlClassloader(),conn)).executeCount(conn, fields, -1, -1);
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Same count as the pps form, but the loader comes from getClassLoader with no per-call loader.
   */
  protected static int countSearch( Connection conn, String beanName, Map fields ) 
    throws SQLException, LobUsedForSearchException {    
    Log.debug("(countSearch) called for bean " + beanName);
    if (checkForLOBs(fields))
      throw new LobUsedForSearchException();
    
    try {
      return JSQLFactory.getSearch(beanName, false, getClassLoader(null,conn)).executeCount(conn, fields, -1, -1);
    } catch (JSQLException coreex) {
      coreex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + coreex.getMessage(), coreex);
    }
  }
  
  /**
   * Searches with the shared ceiling from getMaxLimitBeansRetrieved as maxResults.
   */
  protected static Bean[] search( Connection conn, String beanName, Map fields, boolean advanced ) 
    throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {    
    Log.debug("(search) called for bean " + beanName + ", advanced " + advanced);
    return search(conn, beanName, fields, advanced, getMaxLimitBeansRetrieved());
  }

  /**
   * Counts first and fetches only if the count fits: with maxResults 200 and 250 matching rows it
   * throws ExceededNumberOfRowsException; with 150 it fetches rows 1 to 200 of the window; a count
   * of 0 returns an empty array without the select.
   */
  protected static Bean[] search( Connection conn, String beanName, Map fields, boolean advanced, int maxResults ) 
    throws SQLException, ExceededNumberOfRowsException, LobUsedForSearchException {    
    Log.debug("(search) called for bean " + beanName + ", advanced " + advanced + ", maxResults " + maxResults);
    if (checkForLOBs(fields))
      throw new LobUsedForSearchException();
    int si = -1;
    int nr = -1;
    // maxResults 0 means no window and no ceiling: -1, -1 is passed and the check below never
    // throws.
    if (maxResults == 0) {
      si = -1;
      nr = -1;
    } else {
      si = 1;
      nr = maxResults;
    }
    try {
      GeIbSelectJSQLStatement jsqlTemplate = JSQLFactory.getSearch(beanName, advanced, getClassLoader(null,conn));
      // The count is taken with the same window as the fetch so both see the same bounds.
      int resultCount = jsqlTemplate.executeCount(conn, fields, si, nr);
      if (maxResults > 0 && maxResults < resultCount) {
        throw new ExceededNumberOfRowsException();
      }
      if (resultCount == 0) {
        return new Bean[] {};
      }
      // The fetch passes no extra FROM or WHERE text, no order, isOracle false, no for-update and
      // no table alias or filter.
      return convertObject2Bean(jsqlTemplate.executeSql(conn, fields, "", "", null, si, nr, false, false, null, null));
    } catch (JSQLException coreex) {
      coreex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + coreex.getMessage(), coreex);
    }
  }

  /**
   * Same as search with the shared ceiling, except that the caller's class loader is offered to
   * getClassLoader.
   */
  protected static Bean[] limitedSearch( Connection conn, String beanName, Map fields, boolean advanced, ClassLoader searchClassLoader ) 
    throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {    
    Log.debug("(search) called for bean " + beanName + ", advanced " + advanced);
    return limitedSearch(conn, beanName, fields, advanced, getMaxLimitBeansRetrieved(), searchClassLoader);
  }

  /**
   * Same counting, ceiling and window rules as search with maxResults; searchClassLoader is used
   * only when no static JSQL loader is set.
   */
  protected static Bean[] limitedSearch( Connection conn, String beanName, Map fields, boolean advanced, int maxResults, ClassLoader searchClassLoader ) 
    throws SQLException, ExceededNumberOfRowsException, LobUsedForSearchException {    
    Log.debug("(search) called for bean " + beanName + ", advanced " + advanced + ", maxResults " + maxResults);
    if (checkForLOBs(fields))
      throw new LobUsedForSearchException();
    int si = -1;
    int nr = -1;
    if (maxResults == 0) {
      si = -1;
      nr = -1;
    } else {
      si = 1;
      nr = maxResults;
    }
    try {
      GeIbSelectJSQLStatement jsqlTemplate = JSQLFactory.getSearch(beanName, advanced, getClassLoader(searchClassLoader,conn));
      int resultCount = jsqlTemplate.executeCount(conn, fields, si, nr);
      if (maxResults > 0 && maxResults < resultCount) {
        throw new ExceededNumberOfRowsException();
      }
      if (resultCount == 0) {
        return new Bean[] {};
      }
      return convertObject2Bean(jsqlTemplate.executeSql(conn, fields, "", "", null, si, nr, false, false, null, null));
    } catch (JSQLException coreex) {
      coreex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + coreex.getMessage(), coreex);
    }
  }

  /**
   * Paged search driven by pps through SearchParameters; unlike the positional overloads it does
   * no pre-count and never throws ExceededNumberOfRowsException, and it passes no filter.
   */
  protected static Bean[] search( Connection conn, String beanName, Map<String, QueryData> fieldValues, Map<String, Object> pps ) 
      throws SQLException, LobUsedForSearchException {
    
    try {
      SearchParameters ppMap = new SearchParameters(pps);
      Log.debug("(search) called for bean " + beanName + ". " + ppMap);
      if (checkForLOBs(fieldValues))
        throw new LobUsedForSearchException();
      return convertObject2Bean(JSQLFactory.getSearch(beanName, ppMap.isAdvanced(), getClassLoader(ppMap.getJsqlClassloader(),conn)).executeSql(conn, fieldValues, ppMap.getExtraFromClause(),
          ppMap.getExtraWhereClause(), ppMap.getOrderByFields(), ppMap.getStartingIndex(), ppMap.getNumberOfResults(), isOracle, ppMap.isForUpdateNoWait(), ppMap.getTableAlias(), null));    
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }


  /**
   * The linked template is looked up by "beanName.recordName", for example "Port.Card", together
   * with the linking list and the parameter object.
   */
  protected static int countLinkedSearch( Connection conn, String beanName, String recordName, List linking, Map<String, QueryData> fields, Map<String, Object> pps )
  throws SQLException, LobUsedForSearchException {
    Log.debug("(countLinkedSearch) called for bean " + beanName + ", key " + recordName + "\r\nlinking: " + linking);
    if (checkForLOBs(fields))
      throw new LobUsedForSearchException();
        
    try {
      LinkedSPWParameters ppMap = new LinkedSPWParameters(pps);
      GeIbLinkedSelectJSQLStatement jsql = JSQLFactory.getLinkedSearch(beanName+"."+recordName, linking, ppMap, getClassLoader(ppMap.getJsqlClassloader(),conn));
      // Collects each wrapper's parameters in list order, since the linked statement consumes them
      // positionally; every linking element must be a LinkedSearchParameterWrapper or the cast
      // fails.
      List linkingParam = new Vector(linking.size());
      for (int i = 0; i < linking.size(); i++) {
        linkingParam.add(((LinkedSearchParameterWrapper) linking.get(i)).getParameters());
      }
      return jsql.executeCount(conn, fields, linkingParam, -1, -1, null);
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Same count without caller options: the advanced flag is forced to true and only the default
   * class loader rules apply.
   */
  protected static int countLinkedSearch( Connection conn, String beanName, String recordName, List linking, Map fields )
  throws SQLException, LobUsedForSearchException {
    Log.debug("(countLinkedSearch) called for bean " + beanName + ", key " + recordName + "\r\nlinking: " + linking);
    if (checkForLOBs(fields))
      throw new LobUsedForSearchException();
    
    try {
      LinkedSPWParameters ppMap = new LinkedSPWParameters();
    	ppMap.put(Bean.PARAMETER_ADVANCED, new Boolean(true));
      GeIbLinkedSelectJSQLStatement jsql = JSQLFactory.getLinkedSearch(beanName+"."+recordName, linking, ppMap, getClassLoader(null,conn));
      List linkingParam = new Vector(linking.size());
      for (int i = 0; i < linking.size(); i++) {
        linkingParam.add(((LinkedSearchParameterWrapper) linking.get(i)).getParameters());
      }
      return jsql.executeCount(conn, fields, linkingParam, -1, -1, null);
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Linked search with the shared ceiling as maxResults.
   */
  protected static Bean[] linkedSearch( Connection conn, String beanName, String recordName, List linking, Map fields, boolean advanced )
  throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    Log.debug("(linkedSearch) called for bean " + beanName + ", key " + recordName + ", advanced " + advanced + "\r\nlinking: " + linking);
    return linkedSearch(conn, beanName, recordName, linking, fields, advanced, getMaxLimitBeansRetrieved());
  }

  /**
   * Counts within the requested window, compares the count with the larger of the requested number
   * and the shared ceiling, then fetches the window.
   */
  protected static Bean[] linkedSearch( Connection conn, String beanName, String recordName, List linking, Map fields, Map pps  )
      throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    try { 
      if (checkForLOBs(fields))
        throw new LobUsedForSearchException();
      LinkedSPWParameters ppMap = new LinkedSPWParameters(pps);
      Log.debug("(linkedSearch) called for bean " + beanName + ". " + ppMap + "\r\nlinking: " + linking);     
      GeIbLinkedSelectJSQLStatement jsql = JSQLFactory.getLinkedSearch(beanName+"."+recordName, linking, ppMap, getClassLoader(ppMap.getJsqlClassloader(),conn));
	    List linkingParam = new Vector(linking.size());
	    for (int i = 0; i < linking.size(); i++) {
	      linkingParam.add(((LinkedSearchParameterWrapper) linking.get(i)).getParameters());
	    }
	    // The ceiling is never below the shared limit: with a requested 200 and a limit of 4000 it
	    // is 4000, so only counts above 4000 throw; with a requested 5000 it is 5000.
	    int maxFetchedResults = ppMap.getNumberOfResults() > getMaxLimitBeansRetrieved()?ppMap.getNumberOfResults():getMaxLimitBeansRetrieved();
	    int resultCount = 0;
	    if (maxFetchedResults > 0 && maxFetchedResults < (resultCount = jsql.executeCount(conn, fields, linkingParam, ppMap.getStartingIndex(), ppMap.getNumberOfResults(), null))) {
	      throw new ExceededNumberOfRowsException();
	    }
	    // A zero count returns an empty array without running the select.
	    if (resultCount == 0)
	      return new Bean[] {};
	    return convertObject2Bean(jsql.executeSql(conn, fields, linkingParam, ppMap.getExtraFromClause(), ppMap.getExtraWhereClause(),
	        ppMap.getOrderByFields(), ppMap.getStartingIndex(), ppMap.getNumberOfResults(), isOracle, null));      
    } catch (JSQLException jsqlex) {
      jsqlex.printStackTrace();
      throw new RuntimeException("Error generating the sql query: " + jsqlex.getMessage(), jsqlex);
    }
  }

  /**
   * Packs the positional options into a pps map with the window starting at 1 and spanning
   * maxResults rows, then uses the map-based form.
   */
  protected static Bean[] linkedSearch( Connection conn, String beanName, String recordName, List linking, Map fields, boolean advanced, int maxResults ) 
   throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    Log.debug("(linkedSearch) called for bean " + beanName + ", key " + recordName + ", advanced " + advanced + "\r\nlinking: " + linking);   
    Map pps = new HashMap();
    pps.put(Bean.PARAMETER_ADVANCED, new Boolean(advanced));
    pps.put(Bean.PARAMETER_STARTING_INDEX, new Integer(1));
    pps.put(Bean.PARAMETER_NUMBER_OF_RESULTS, new Integer(maxResults));
    return linkedSearch(conn, beanName, recordName, linking, fields, pps);
  }

  /**
   * Runs only the main insert of the bean; the transaction flag goes to getStore and no commit or
   * rollback is done here.
   */
  protected void store( Connection conn, String beanName, QueryData savePK[], boolean transaction, boolean trigger, ClassLoader storeClassLoader ) 
      throws SQLException {
    
    Log.debug("(store) called for bean " + beanName + ", leftMoreForCommit " + transaction + ", audit " + trigger);
    
    try {
      JSQLFactory.getStore(beanName, transaction, getClassLoader(storeClassLoader,conn)).executeSql(conn, savePK);            
    } catch (JSQLException e) {
    	e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }    
  }

  /**
   * Same insert with the default class loader choice.
   */
  protected void store( Connection conn, String beanName, QueryData savePK[], boolean transaction, boolean trigger ) 
      throws SQLException {
    
    Log.debug("(store) called for bean " + beanName + ", leftMoreForCommit " + transaction + ", audit " + trigger);
    
    try {
      JSQLFactory.getStore(beanName, transaction, getClassLoader(null,conn)).executeSql(conn, savePK);            
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }    
  }
  
  /**
   * Delegates with a null solution.
   */
  protected void store( Connection conn, String beanName, QueryData saveUq[], int uqs[], HashMap extAttrs, String pk, 
        String className, String extTable, String extHistoryTable, boolean advanced, boolean leftMoreForCommit, boolean trigger,
        ClassLoader storeClassLoader) 
      throws SQLException {
    store(conn, beanName, null, saveUq, uqs, extAttrs, pk, className, extTable, extHistoryTable, advanced, leftMoreForCommit, trigger, storeClassLoader);
  }
  
  /**
   * Inserts the row, then its extended-table row, then its extended attributes, and commits only
   * when leftMoreForCommit is false and the connection is in auto-commit.
   */
  protected void store( Connection conn, String beanName, String solution, QueryData saveUq[], int uqs[], HashMap extAttrs, String pk, 
      String className, String extTable, String extHistoryTable, boolean advanced, boolean leftMoreForCommit, boolean trigger,
      ClassLoader storeClassLoader) 
      throws SQLException {
    
    Log.debug("(store) called for bean " + beanName + " of solution " + solution + ", primaryKeyCompacted " + pk + ", className " + className + ", extendedTable " + extTable + ", extendedHistoryTable " + extHistoryTable + ", history " + advanced + ", leftMoreForCommit " + leftMoreForCommit + ", audit " + trigger);
    // Remembered so the rollback path can put the connection back in its original auto-commit
    // mode.
    boolean autoCommit = conn.getAutoCommit();
    try {
      JSQLFactory.getStore(beanName, leftMoreForCommit, getClassLoader(storeClassLoader,conn)).executeSql(conn, saveUq);
      QueryData extSaveUq[] = null;
      // uqs holds positions into saveUq of the key values the extended table needs; for uqs {0, 2}
      // the extended insert gets saveUq[0] and saveUq[2]. A null uqs skips the extended insert and
      // leaves extSaveUq null.
      if (uqs != null) {
        extSaveUq = new QueryData[uqs.length];
        for (int i = 0; i < uqs.length; i++)
          extSaveUq[i] = saveUq[uqs[i]];
        JSQLFactory.getExtendedStore(beanName, true, getClassLoader(storeClassLoader,conn)).executeSql(conn, extSaveUq);
      }
      // Runs even when uqs is null; class attributes then update with a map built from a null key
      // array.
      storeExtendedAttributes(conn, beanName, solution, extAttrs, pk, className, extSaveUq, extTable, extHistoryTable, advanced, storeClassLoader);
      // The connection is switched off auto-commit, committed and switched back, so the step only
      // runs for callers that did not ask to commit themselves.
      if (!leftMoreForCommit && conn.getAutoCommit()) {
        conn.setAutoCommit(false);
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException e) {
      Log.error("Error storing bean " + beanName + ". Cause: " + e.getMessage());
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
    
  }
  
  /**
   * Same sequence as the full store with a null solution and the default class loader choice.
   */
  protected void store( Connection conn, String beanName, QueryData saveUq[], int uqs[], HashMap extAttrs, String pk, 
      String className, String extTable, String extHistoryTable, boolean advanced, boolean leftMoreForCommit, boolean trigger) 
      throws SQLException {
    
    Log.debug("(store) called for bean " + beanName + ", primaryKeyCompacted " + pk + ", className " + className + ", extendedTable " + extTable + ", extendedHistoryTable " + extHistoryTable + ", history " + advanced + ", leftMoreForCommit " + leftMoreForCommit + ", audit " + trigger);
    boolean autoCommit = conn.getAutoCommit();
    try {
      JSQLFactory.getStore(beanName, leftMoreForCommit, getClassLoader(null,conn)).executeSql(conn, saveUq);
      QueryData extSaveUq[] = null;
      if (uqs != null) {
        extSaveUq = new QueryData[uqs.length];
        for (int i = 0; i < uqs.length; i++)
          extSaveUq[i] = saveUq[uqs[i]];
        JSQLFactory.getExtendedStore(beanName, true, getClassLoader(null,conn)).executeSql(conn, extSaveUq);
      }
      storeExtendedAttributes(conn, beanName, extAttrs, pk, className, extSaveUq, extTable, extHistoryTable, advanced);
      if (!leftMoreForCommit && conn.getAutoCommit()) {
        conn.setAutoCommit(false);
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException e) {
      Log.error("Error storing bean " + beanName + ". Cause: " + e.getMessage());
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }  
  /**
   * Sets the is-parent flag of the rows matched by fieldValues through the update template; the
   * second argument to getUpdate is always true here.
   */
  protected static void updateIsParent( Connection conn, String beanName, boolean isParent, QueryData fieldValues[], ClassLoader findClassLoader ) throws SQLException{
    Log.debug("(updateIsParent) called for bean " + beanName);
    try {
      JSQLFactory.getUpdate(beanName, true, getClassLoader(findClassLoader,conn)).executeIsParentSQL(conn, new QDboolean(isParent), fieldValues);
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }
  
  /**
   * Same update with the default class loader choice.
   */
  protected static void updateIsParent( Connection conn, String beanName, boolean isParent, QueryData fieldValues[]) throws SQLException{
    Log.debug("(updateIsParent) called for bean " + beanName);
    try {
      JSQLFactory.getUpdate(beanName, true, getClassLoader(null,conn)).executeIsParentSQL(conn, new QDboolean(isParent), fieldValues);
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }

  /**
   * Runs only the main update; userTransaction goes to getUpdate and no commit or rollback is done
   * here.
   */
  protected void update( Connection conn, String beanName, QueryData updateUq[], boolean userTransaction, boolean trigger, ClassLoader updateClassLoader )
      throws SQLException {
    
    Log.debug("(update) called for bean " + beanName + ", do_not_commit " + userTransaction + ", audit " + trigger);
    try {      
      JSQLFactory.getUpdate(beanName, userTransaction, getClassLoader(updateClassLoader,conn)).executeSql(conn, updateUq);      
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }    
  }
  
  /**
   * Same update with the default class loader choice.
   */
  protected void update( Connection conn, String beanName, QueryData updateUq[], boolean userTransaction, boolean trigger )
  throws SQLException {
    Log.debug("(update) called for bean " + beanName + ", do_not_commit " + userTransaction + ", audit " + trigger);
    try {      
      JSQLFactory.getUpdate(beanName, userTransaction, getClassLoader(null,conn)).executeSql(conn, updateUq);      
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }

  /**
   * Delegates with a null solution.
   */
  protected void update( Connection conn, String beanName, QueryData updateUq[], int uqs[], HashMap extAttrs, String pk, 
      String className, String extTable, String extHistoryTable, boolean history, boolean transaction, boolean trigger, ClassLoader updateClassLoader) 
      throws SQLException {
    update(conn, beanName, null, updateUq, uqs, extAttrs, pk, className, extTable, extHistoryTable, history, transaction, trigger, updateClassLoader);
    }
  
  /**
   * Updates the row, then its extended attributes, and commits under the same rule as store;
   * unlike store it runs no separate statement for the extended-table key row.
   */
  protected void update( Connection conn, String beanName, String solution, QueryData updateUq[], int uqs[], HashMap extAttrs, String pk, 
      String className, String extTable, String extHistoryTable, boolean history, boolean transaction, boolean trigger,
      ClassLoader updateClassLoader) 
      throws SQLException {
    
    Log.debug("(update) called for bean " + beanName + " of solution " + solution + ", primaryKeyCompacted " + pk + ", className " + className + ", extendedTable " + extTable + ", extendedHistoryTable " + extHistoryTable + ", history " + history + ", do_not_commit " + transaction + ", audit " + trigger);
    boolean autoCommit = conn.getAutoCommit();
    try {      
      JSQLFactory.getUpdate(beanName, transaction, getClassLoader(updateClassLoader,conn)).executeSql(conn, updateUq);
      QueryData extUpdateUq[] = null;
      // Picks the key values for the extended table by position, exactly as store does; a null uqs
      // passes null keys on.
      if (uqs != null) {
        extUpdateUq = new QueryData[uqs.length];
        for (int i = 0; i < uqs.length; i++)
          extUpdateUq[i] = updateUq[uqs[i]];
      }
      updateExtendedAttributes(conn, beanName, solution, extAttrs, pk, className, extUpdateUq, extTable, extHistoryTable, history, updateClassLoader);
      // Commit only when the caller did not ask to keep the transaction open and the connection is
      // in auto-commit.
      if (!transaction && conn.getAutoCommit()) {
        conn.setAutoCommit(false);
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException sqle) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw sqle;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
    
  }
  
  /**
   * Same sequence as the full update with a null solution and the default class loader choice.
   */
  protected void update( Connection conn, String beanName, QueryData updateUq[], int uqs[], HashMap extAttrs, String pk, 
      String className, String extTable, String extHistoryTable, boolean history, boolean transaction, boolean trigger) 
      throws SQLException {
    
    Log.debug("(update) called for bean " + beanName + ", primaryKeyCompacted " + pk + ", className " + className + ", extendedTable " + extTable + ", extendedHistoryTable " + extHistoryTable + ", history " + history + ", do_not_commit " + transaction + ", audit " + trigger);
    boolean autoCommit = conn.getAutoCommit();
    try {      
      JSQLFactory.getUpdate(beanName, transaction, getClassLoader(null,conn)).executeSql(conn, updateUq);
      QueryData extUpdateUq[] = null;
      if (uqs != null) {
        extUpdateUq = new QueryData[uqs.length];
        for (int i = 0; i < uqs.length; i++)
          extUpdateUq[i] = updateUq[uqs[i]];
      }
      updateExtendedAttributes(conn, beanName, extAttrs, pk, className, extUpdateUq, extTable, extHistoryTable, history);
      if (!transaction && conn.getAutoCommit()) {
        conn.setAutoCommit(false);
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException sqle) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw sqle;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }

  /**
   * The delete template returns a Boolean that is unboxed as the result; the third getDelete
   * argument is always false here.
   */
  protected boolean delete( Connection conn, String beanName, QueryData savePK[], boolean history, boolean transaction, boolean trigger, ClassLoader deleteClassLoader )
      throws SQLException {
    
    Log.debug("(delete) called for bean " + beanName + ", history " + history + ", do_not_commit " + transaction + ", audit " + trigger);
    try {
      return (Boolean) (JSQLFactory.getDelete(beanName, transaction, false, history, getClassLoader(deleteClassLoader,conn)).executeSql(conn, savePK));      
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql delete: " + e.getMessage());
    }
  }
  
  /**
   * Same delete with the default class loader choice.
   */
  protected boolean delete( Connection conn, String beanName, QueryData savePK[], boolean history, boolean transaction, boolean trigger )
  throws SQLException {
    Log.debug("(delete) called for bean " + beanName + ", history " + history + ", do_not_commit " + transaction + ", audit " + trigger);
    try {
      return (Boolean) (JSQLFactory.getDelete(beanName, transaction, false, history, getClassLoader(null,conn)).executeSql(conn, savePK));      
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql delete: " + e.getMessage());
    }
  }

  /**
   * Delegates with a null solution.
   */
  protected boolean delete( Connection conn, String beanName, QueryData savePK[], String pk, String className, boolean advanced,
      boolean leftMoreForCommit, boolean trigger, ClassLoader deleteClassLoader) throws SQLException {
    return delete(conn, beanName, null, savePK, pk, className, advanced, leftMoreForCommit, trigger, deleteClassLoader);
    }
  
  /**
   * Deletes the row and, only if that reported success, its instance attributes and (when advanced
   * is true) its extended-history rows, then commits under the same rule as store.
   */
  protected boolean delete( Connection conn, String beanName, String solution, QueryData savePK[], String pk, String className, boolean advanced,
      boolean leftMoreForCommit, boolean trigger, ClassLoader deleteClassLoader) 
      throws SQLException {
    
    Log.debug("(delete) called for bean " + beanName + " of solution " + solution + ", primaryKeyCompacted " + pk + ", className " + className + ", history " + advanced + ", do_not_commit " + leftMoreForCommit + ", audit " + trigger);
    boolean autoCommit = conn.getAutoCommit();
    try {    
      boolean deleted = (Boolean) (JSQLFactory.getDelete(beanName, leftMoreForCommit, false, advanced, getClassLoader(deleteClassLoader,conn)).executeSql(conn, savePK));      
      // deleteAllExtendedAttributesNotRelated returns true or throws, so the result here stays
      // true unless a SQLException reaches the handler below.
      if (deleted) {
        deleted = deleteAllExtendedAttributesNotRelated(conn, beanName, solution, pk, className, savePK, advanced, leftMoreForCommit, deleteClassLoader);
      }
      if (!leftMoreForCommit && conn.getAutoCommit()) {
        conn.setAutoCommit(false);
        conn.commit();
        conn.setAutoCommit(true);
      }
      return deleted;
    } catch (SQLException e) {
      Log.error("Error deleting bean " + beanName + ". Cause: " + e.getMessage());
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
    
  }
  
  protected boolean delete( Connection conn, String beanName, QueryData savePK[], String pk, String className, boolean advanced,
      boolean leftMoreForCommit, boolean trigger) 
      throws SQLException {
    
    Log.debug("(delete) called for bean " + beanName + ", primaryKeyCompacted " + pk + ", className " + className + ", history " + advanced + ", do_not_commit " + leftMoreForCommit + ", audit " + trigger);
    boolean autoCommit = conn.getAutoCommit();
    try {          
      boolean deleted = (Boolean) (JSQLFactory.getDelete(beanName, leftMoreForCommit, false, advanced, getClassLoader(null,conn)).executeSql(conn, savePK));      
      if (deleted) {
        deleted = deleteAllExtendedAttributesNotRelated(conn, beanName, pk, className, savePK, advanced, leftMoreForCommit);
      }
      if (!leftMoreForCommit && conn.getAutoCommit()) {
        conn.setAutoCommit(false);
        conn.commit();
        conn.setAutoCommit(true);
      }
      return deleted;
    } catch (SQLException e) {
      Log.error("Error deleting bean " + beanName + ". Cause: " + e.getMessage());
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
    
  }
  
  
  /**
   * Moves a row to history without extended attributes and with a null solution.
   */
  protected void moveToHistory( Connection conn, String beanName, QueryData fields[], int indices[], boolean transaction, ClassLoader moveToHistoryClassLoader) throws SQLException {
    moveToHistory(conn, beanName, null, fields, indices, transaction, null, null, null, null, null, moveToHistoryClassLoader);
  }
  
  /**
   * Older form: no extended attributes and the default class loader choice.
   */
  protected void moveToHistory( Connection conn, String beanName, QueryData fields[], int indices[], boolean transaction) throws SQLException {
    moveToHistory(conn, beanName, fields, indices, transaction, null, null, null, null, null);
  }
  
  /**
   * Passes an empty string as the solution, where the shorter overload above passes null.
   */
  protected void moveToHistory( Connection conn, String beanName, QueryData fields[], int indices[], boolean transaction, HashMap extAttrs, 
      String pk, String className, String extTable, String extHistoryTable, ClassLoader moveToHistoryClassLoader) throws SQLException {
    moveToHistory(conn, beanName, "", fields, indices, transaction, extAttrs, pk, className, extTable, extHistoryTable, moveToHistoryClassLoader);
  }
  
  /**
   * Copies the row into history, copies its extended data into history when extAttrs is non-null,
   * then deletes the live row, all inside one transaction on conn.
   */
  protected void moveToHistory( Connection conn, String beanName, String solution, QueryData fields[], int indices[], boolean transaction, HashMap extAttrs, 
      String pk, String className, String extTable, String extHistoryTable, ClassLoader moveToHistoryClassLoader)
      throws SQLException {
    boolean hasAttrs = (extAttrs != null);
    boolean autoCommit = conn.getAutoCommit();
    // Turning auto-commit off makes every statement below, including the nested delete, part of
    // one transaction that commits or rolls back together.
    conn.setAutoCommit(false);
    try {
      JSQLFactory.getStoreHistory(beanName, false, getClassLoader(moveToHistoryClassLoader,conn)).executeSql(conn, fields);
      // indices selects from fields the key columns used by the extended and delete
      // statements.
      QueryData extFields[] = new QueryData[indices.length];
      for (int i = 0; i < indices.length; i++) {
        extFields[i] = fields[indices[i]];
      }
      // The extended-history insert and the attribute copies run only when an extAttrs map was
      // given; a null map skips straight to the delete.
      if (hasAttrs) {
        JSQLFactory.getStoreExtendedHistory(beanName, true, getClassLoader(moveToHistoryClassLoader,conn)).executeSql(conn, extFields);
        boolean hasClassAttributes = false;
        Vector names = new Vector(extAttrs.size());
        Vector values = new Vector(extAttrs.size());
        QueryData attributeType = null;
        QueryData attributeClass = null;
        if ((extAttrs != null) && (!extAttrs.isEmpty())) {
          String keys[] = (String[]) extAttrs.keySet().toArray(new String[0]);
          for (int k = 0; k < keys.length; k++) {
            ExtendedAttribute currentAttribute = (ExtendedAttribute) extAttrs.get(keys[k]);
            // Entries with a null or empty name or a null value are skipped and not copied to
            // history.
            if ((currentAttribute.getName() != null) && (!currentAttribute.getName().equals("")) && (currentAttribute.getValue() != null)) {
              if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
                // Instance attributes are copied only when the instance-attribute history table
                // exists; the third flag to getInstanceExtendedStore is true here but false in
                // storeExtendedAttributes.
                if ( doesHistInstanceAttributesExist(conn) ) {
                  attributeType = new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE);
                  attributeClass = new QDString(className);
                  JSQLFactory.getInstanceExtendedStore(solution, true, true, getClassLoader(moveToHistoryClassLoader,conn)).executeSql(conn, new QueryData[] { attributeClass,
                      new QDString(pk), new QDString(currentAttribute.getName()), new QDString(currentAttribute.getValue()), attributeType });
                }
              } else if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
                hasClassAttributes = true;
                names.add(currentAttribute.getName());
                values.add(new QDString(currentAttribute.getValue()));
              }
            }
          }
          // All class attribute values go out in one update on the extended history row: each name
          // adds one dynamic SET parameter keyed by addDynamicParameterSet, next to the key values
          // from extFields.
          if (hasClassAttributes) {
            Map params = JSQLStatement.fieldFromArray2Map(extFields);
            GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedHistoryUpdate(beanName, true, getClassLoader(moveToHistoryClassLoader,conn));
            for (int i = 0; i < names.size(); i++) {
              params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
            }
            update.executeSql(conn, params);
          }
        }
      }
      // false as the history flag stops deleteAllExtendedAttributesNotRelated from running the
      // extended-history delete, so the history rows written above stay; with auto-commit off, the
      // nested delete also does not commit.
      delete(conn, beanName, solution, extFields, pk, className, false, transaction, false, moveToHistoryClassLoader);      
      // Commits only when the caller had auto-commit on; otherwise the moved row stays uncommitted
      // until the caller commits, and auto-commit stays off.
      if (autoCommit) {
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException e) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }
  
  /**
   * Same move as the full form with a null solution and the default class loader choice.
   */
  protected void moveToHistory( Connection conn, String beanName, QueryData fields[], int indices[], boolean transaction, HashMap extAttrs, 
      String pk, String className, String extTable, String extHistoryTable) throws SQLException {

    boolean hasAttrs = (extAttrs != null);
    boolean autoCommit = conn.getAutoCommit();
    conn.setAutoCommit(false);
    try {

      JSQLFactory.getStoreHistory(beanName, false, getClassLoader(null,conn)).executeSql(conn, fields);

      QueryData extFields[] = new QueryData[indices.length];
      for (int i = 0; i < indices.length; i++) {
        extFields[i] = fields[indices[i]];
      }

      if (hasAttrs) {
        JSQLFactory.getStoreExtendedHistory(beanName, true, getClassLoader(null,conn)).executeSql(conn, extFields);

        boolean hasClassAttributes = false;
        Vector names = new Vector(extAttrs.size());
        Vector values = new Vector(extAttrs.size());
        QueryData attributeType = null;
        QueryData attributeClass = null;
        if ((extAttrs != null) && (!extAttrs.isEmpty())) {
          String keys[] = (String[]) extAttrs.keySet().toArray(new String[0]);
          for (int k = 0; k < keys.length; k++) {
            ExtendedAttribute currentAttribute = (ExtendedAttribute) extAttrs.get(keys[k]);
            if ((currentAttribute.getName() != null) && (!currentAttribute.getName().equals("")) && (currentAttribute.getValue() != null)) {
              if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
                if ( doesHistInstanceAttributesExist(conn) ) {
                  attributeType = new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE);
                  attributeClass = new QDString(className);
                  JSQLFactory.getInstanceExtendedStore(null, true, true, getClassLoader(null,conn)).executeSql(conn, new QueryData[] { attributeClass,
                      new QDString(pk), new QDString(currentAttribute.getName()), new QDString(currentAttribute.getValue()), attributeType });
                }
              } else if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
                hasClassAttributes = true;
                names.add(currentAttribute.getName());
                values.add(new QDString(currentAttribute.getValue()));
              }
            }
          }
          if (hasClassAttributes) {
            Map params = JSQLStatement.fieldFromArray2Map(extFields);
            GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedHistoryUpdate(beanName, true, getClassLoader(null,conn));
            for (int i = 0; i < names.size(); i++) {
              params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
            }
            update.executeSql(conn, params);
          }
        }
      }

      delete(conn, beanName, extFields, pk, className, false, transaction, false);

      if (autoCommit) {
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException e) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }
  
  /**
   * Recovers a row without extended attributes and with a null solution.
   */
  protected void recoverFromHistory( Connection conn, String beanName, QueryData fields[], int indices[], ClassLoader recoverFromHistoryClassLoader)
      throws SQLException {
    recoverFromHistory(conn, beanName, null, fields, indices, null, null, null, null, null, recoverFromHistoryClassLoader);
  }
  
  /**
   * Older form: no extended attributes and the default class loader choice.
   */
  protected void recoverFromHistory( Connection conn, String beanName, QueryData fields[], int indices[]) throws SQLException {
    recoverFromHistory(conn, beanName, fields, indices, null, null, null, null, null);
  }
  
  /**
   * Delegates with a null solution.
   */
  protected void recoverFromHistory( Connection conn, String beanName, QueryData fields[], int indices[], HashMap extAttrs, 
      String pk, String className, String extTable, String extHistoryTable, ClassLoader recoverFromHistoryClassLoader) throws SQLException {
    recoverFromHistory(conn, beanName, null, fields, indices, extAttrs, pk, className, extTable, extHistoryTable, recoverFromHistoryClassLoader);
  }
  
  /**
   * Reinserts the row into the live tables, then deletes its history rows and rewrites its
   * extended data, reversing moveToHistory inside one transaction.
   */
  protected void recoverFromHistory( Connection conn, String beanName, String solution, QueryData fields[], int indices[], HashMap extAttrs, 
      String pk, String className, String extTable, String extHistoryTable, ClassLoader recoverFromHistoryClassLoader) throws SQLException {
    
    boolean hasAttrs = (extAttrs != null);
    boolean autoCommit = conn.getAutoCommit();
    // Auto-commit is switched off before the store, so store's own commit check sees it off and
    // leaves committing to this method.
    conn.setAutoCommit(false);
    // With extAttrs the full store also writes the extended row and attributes (history flag true,
    // leftMoreForCommit false); without them only the main insert runs.
    if (hasAttrs) {
      store(conn, beanName, solution, fields, indices, extAttrs, pk, className, extTable, extHistoryTable, true, false, false, recoverFromHistoryClassLoader);
    } else {
      // store runs before the try block, so a SQLException from it is rolled back by store itself
      // and propagates without passing through this method's handler.
      store(conn, beanName, fields, false, false, recoverFromHistoryClassLoader);
    }
    try {
      QueryData extFields[] = new QueryData[indices.length];
      for (int i = 0; i < indices.length; i++) {
        extFields[i] = fields[indices[i]];
      }
      // Removes the history copy of the row, matched by the key values picked through indices.
      JSQLFactory.getHistoryDelete(beanName, true, getClassLoader(recoverFromHistoryClassLoader,conn)).executeSql(conn, extFields);
      if (hasAttrs) {
        JSQLFactory.getExtendedHistoryDelete(beanName, true, getClassLoader(recoverFromHistoryClassLoader,conn)).executeSql(conn, extFields);
        boolean hasClassAttributes = false;
        Vector names = new Vector(extAttrs.size());
        Vector values = new Vector(extAttrs.size());
        if ((extAttrs != null) && (!extAttrs.isEmpty())) {
          String keys[] = (String[]) extAttrs.keySet().toArray(new String[0]);
          for (int k = 0; k < keys.length; k++) {
            ExtendedAttribute currentAttribute = (ExtendedAttribute) extAttrs.get(keys[k]);
            if ((currentAttribute.getName() != null) && (!currentAttribute.getName().equals("")) && (currentAttribute.getValue() != null)) {
              if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
                // Instance attributes are removed from the history table one by one, by class
                // name, pk and attribute name, when that table exists.
                if ( doesHistInstanceAttributesExist(conn) ) {
                  JSQLFactory.getInstanceExtendedDelete(solution, true, true, getClassLoader(recoverFromHistoryClassLoader,conn))
                  .executeSql(conn, new QueryData[] { new QDString(className), new QDString(pk), new QDString(currentAttribute.getName()) });
                }
              } else if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
                hasClassAttributes = true;
                names.add(currentAttribute.getName());
                values.add(new QDString(currentAttribute.getValue()));
              }
            }
          }
          // Class attribute values are written back into the live extended row with one dynamic
          // update, mirroring the history update in moveToHistory.
          if (hasClassAttributes) {
            Map params = JSQLStatement.fieldFromArray2Map(extFields);
            GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedUpdate(beanName, true, getClassLoader(recoverFromHistoryClassLoader,conn));
            for (int i = 0; i < names.size(); i++) {
              params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
            }
            update.executeSql(conn, params);
          }
        }
      }
      // Commits only when the caller had auto-commit on; otherwise the caller must commit.
      if (autoCommit) {
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException e) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }


  /**
   * Same recovery as the full form with a null solution and the default class loader choice.
   */
  protected void recoverFromHistory( Connection conn, String beanName, QueryData fields[], int indices[], HashMap extAttrs, 
      String pk, String className, String extTable, String extHistoryTable) throws SQLException {
    boolean hasAttrs = (extAttrs != null);
    boolean autoCommit = conn.getAutoCommit();
    conn.setAutoCommit(false);
    if (hasAttrs) {
      store(conn, beanName, fields, indices, extAttrs, pk, className, extTable, extHistoryTable, true, false, false);
    } else {
      store(conn, beanName, fields, false, false);
    }
    try {
      QueryData extFields[] = new QueryData[indices.length];
      for (int i = 0; i < indices.length; i++) {
        extFields[i] = fields[indices[i]];
      }
      JSQLFactory.getHistoryDelete(beanName, true, getClassLoader(null,conn)).executeSql(conn, extFields);
      if (hasAttrs) {
        JSQLFactory.getExtendedHistoryDelete(beanName, true, getClassLoader(null,conn)).executeSql(conn, extFields);
        boolean hasClassAttributes = false;
        Vector names = new Vector(extAttrs.size());
        Vector values = new Vector(extAttrs.size());
        if ((extAttrs != null) && (!extAttrs.isEmpty())) {
          String keys[] = (String[]) extAttrs.keySet().toArray(new String[0]);
          for (int k = 0; k < keys.length; k++) {
            ExtendedAttribute currentAttribute = (ExtendedAttribute) extAttrs.get(keys[k]);
            if ((currentAttribute.getName() != null) && (!currentAttribute.getName().equals("")) && (currentAttribute.getValue() != null)) {
              if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
                if ( doesHistInstanceAttributesExist(conn) ) {
                  JSQLFactory.getInstanceExtendedDelete(null, true, true, getClassLoader(null,conn))
                  .executeSql(conn, new QueryData[] { new QDString(className), new QDString(pk), new QDString(currentAttribute.getName()) });
                }
              } else if (currentAttribute.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
                hasClassAttributes = true;
                names.add(currentAttribute.getName());
                values.add(new QDString(currentAttribute.getValue()));
              }
            }
          }
          if (hasClassAttributes) {
            Map params = JSQLStatement.fieldFromArray2Map(extFields);
            GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedUpdate(beanName, true, getClassLoader(null,conn));
            for (int i = 0; i < names.size(); i++) {
              params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
            }
            update.executeSql(conn, params);
          }
        }
      }
      if (autoCommit) {
        conn.commit();
        conn.setAutoCommit(true);
      }
    } catch (SQLException e) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(autoCommit);
      throw e;
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
  }
  
  /**
   * Adds a varchar(200) column to the bean table, and to the history table when createHist is
   * true, then registers it in Extended_Attributes_Catalog.
   */
  protected static void _createExtendedAttr( Connection conn, String extAttrname, String extAttrDescription, String beanTableName, String beanTableNameHist,
      boolean createHist ) throws SQLException {
    PreparedStatement ps = null;
    // The column name is concatenated into the DDL text, where a bind parameter cannot stand, so
    // it is checked first.
    checkColumnName(extAttrname);
    try {
      ps = conn.prepareStatement("alter table " + beanTableName + " ADD (" + extAttrname + " varchar(200))");
      ps.executeUpdate();
      // Each statement is closed before ps is reused; the finally block closes only the last one.
      if (ps != null)
        ps.close();
      if (createHist) {
        ps = conn.prepareStatement("alter table " + beanTableNameHist + " ADD (" + extAttrname + " varchar(200))");
        ps.executeUpdate();
        if (ps != null)
          ps.close();
      }
      // Table and column names are stored upper-cased, which is the form getExtAttributeNames
      // queries with; a null description is stored as an empty string, and Protected is always
      // '0'.
      ps = conn.prepareStatement("insert into Extended_Attributes_Catalog (Table_Name, Column_Name, Description, Protected) values (?, ?, ?, '0')");
      ps.setString(1, beanTableName.toUpperCase());
      ps.setString(2, extAttrname.toUpperCase());
      ps.setString(3, extAttrDescription != null ? extAttrDescription : "");
      ps.executeUpdate();
    } finally {
      if (ps != null)
        ps.close();
    }
  }

  /**
   * Drops the column from the bean table, and from the history table when createHist is true, then
   * removes its catalog entry by upper-cased table and column name.
   */
  protected static void _dropExtendedAttr( Connection conn, String extAttrname, String beanTableName, String beanTableNameHist, boolean createHist )
      throws SQLException {
    PreparedStatement ps = null;
    checkColumnName(extAttrname);
    try {
      ps = conn.prepareStatement("alter table " + beanTableName + " drop column " + extAttrname);
      ps.executeUpdate();
      if (ps != null)
        ps.close();
      if (createHist) {
        ps = conn.prepareStatement("alter table " + beanTableNameHist + " drop column " + extAttrname);
        ps.executeUpdate();
        if (ps != null)
          ps.close();
      }
      ps = conn.prepareStatement("delete from Extended_Attributes_Catalog where Table_Name=? and Column_Name=?");
      ps.setString(1, beanTableName.toUpperCase());
      ps.setString(2, extAttrname.toUpperCase());
      ps.executeUpdate();
    } finally {
      if (ps != null)
        ps.close();
    }
  }

  /**
   * Accepts a letter followed by letters, digits, '_', '$' or '#': "Color_2" passes, while
   * "2Color", "my col" and null throw SQLException.
   */
  private static void checkColumnName( String name ) throws SQLException {
    if (name == null || !name.matches("\\p{L}[\\p{L}\\p{N}_$#]*"))
      throw new SQLException("Invalid extended attribute name: " + name);
  }

  /**
   * Returns the class attributes in the catalog for the table, keyed by column name and with no
   * value loaded.
   */
  protected static HashMap getExtAttributeNames( Connection conn, String tableName ) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    HashMap resp = new HashMap();
    try {
      // The parameter is upper-cased because _createExtendedAttr stores table names upper-cased.
      ps = conn.prepareStatement("select column_name, description from Extended_Attributes_Catalog where table_name = ?");
      ps.setString(1, tableName.toUpperCase());
      rs = ps.executeQuery();
      while (rs.next()) {
        String colName = rs.getString(1);
        resp.put(colName, new ExtendedAttribute(colName, null, rs.getString(2), EXTENDED_ATTRIBUTE_TYPE_CLASS, false, tableName));
      }
    } finally {
      if (rs != null)
        rs.close();
      if (ps != null)
        ps.close();
    }
    return resp;
  }
  
  /**
   * Reads the live instance attributes only.
   */
  protected static HashMap getInstanceExtendedAttributes( Connection conn, String pk, String className ) throws SQLException {
    return getInstanceExtendedAttributes(conn, pk, className, false);
  }

  /**
   * Loads the instance attributes of one object, keyed by "A" plus the attribute name, each built
   * with the value from the table.
   */
  protected static HashMap getInstanceExtendedAttributes( Connection conn, String pk, String className, boolean fetchHistory ) throws SQLException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    HashMap resp = new HashMap();
    // The history table is read only when asked for and present; otherwise the live table is read.
    String tableName = (fetchHistory && doesHistInstanceAttributesExist(conn)) ? "HIST_instance_attributes":"HPIA_instance_attributes ";
    try {
      ps = conn.prepareStatement("SELECT Name, Value FROM " + tableName + " WHERE pk = ? AND " + " type = '"+ EXTENDED_ATTRIBUTE_TYPE_INSTANCE +"' and classname = ?");
      ps.setString(1, pk);
      ps.setString(2, className);
      rs = ps.executeQuery();
      while (rs.next()) {
        // The "A" prefix separates these keys from other names; an attribute "color" is stored
        // under "Acolor".
        resp.put("A" + rs.getString(1), new ExtendedAttribute(rs.getString(1), rs.getString(2), EXTENDED_ATTRIBUTE_TYPE_INSTANCE, false));
      }
    } finally {
      if (rs != null)
        rs.close();
      if (ps != null)
        ps.close();
    }
    return resp;    
  }

  /**
   * Delegates with a null solution.
   */
  protected void storeExtendedAttributes( Connection conn, String beanName, HashMap extendedAttrs, String pk, String className,
      QueryData uqs[], String extTable, String extHistoryTable, boolean advanced, ClassLoader storeExtAttrClassLoader)
      throws SQLException, JSQLException {
    storeExtendedAttributes(conn, beanName, null, extendedAttrs, pk, className, uqs, extTable, extHistoryTable, advanced, storeExtAttrClassLoader);
  }
  
  /**
   * Inserts one row per instance attribute, creates or re-describes class attribute columns, then
   * writes all class attribute values with one dynamic update keyed by uqs.
   */
  protected void storeExtendedAttributes( Connection conn, String beanName, String solution, HashMap extendedAttrs, String pk, String className,
      QueryData uqs[], String extTable, String extHistoryTable, boolean advanced, ClassLoader storeExtAttrClassLoader) 
      throws SQLException, JSQLException {

    Vector names = new Vector(extendedAttrs.size());
    Vector values = new Vector(extendedAttrs.size());
    boolean hasClassAttributes = false;

    // An empty map stores nothing; entries with a null or empty name or a null value are skipped.
    if (extendedAttrs != null && !extendedAttrs.isEmpty()) {
      String keys[] = (String[]) extendedAttrs.keySet().toArray(new String[0]);
      for (int k = 0; k < keys.length; k++) {
        ExtendedAttribute et = (ExtendedAttribute) extendedAttrs.get(keys[k]);
        if (et.getName() != null && !et.getName().equals("") && et.getValue() != null) {
          // Parameters are bound in the order class name, pk, attribute name, value, type code.
          if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
            JSQLFactory.getInstanceExtendedStore(solution, true, false, getClassLoader(storeExtAttrClassLoader,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()), new QDString(et.getValue()),
                    new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE) });
          } else if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
            hasClassAttributes = true;
            // A new class attribute first gets its column through DDL; an existing one only has
            // its catalog description replaced when a description is given, matched by table and
            // upper-cased column name.
            if (et.isNew()) {
              _createExtendedAttr(conn, et.getName(), et.getDescription(), extTable, extHistoryTable, advanced);
            } else if (et.getDescription() != null) {
              JSQLFactory.getExtendedDescriptionUpdate(solution, true, getClassLoader(storeExtAttrClassLoader,conn))
                  .executeSql(conn, new QueryData[] { new QDString(et.getDescription()), new QDString(extTable), new QDString(et.getName().toUpperCase()) });
            }
            names.add(et.getName());
            values.add(new QDString(et.getValue()));
          }
        }
      }
      // fieldFromArray2Map turns the key values into the WHERE parameters; each class attribute
      // then adds one SET entry, so two attributes give one statement with two dynamic parameters.
      if (hasClassAttributes) {
        Map params = JSQLStatement.fieldFromArray2Map(uqs);
        GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedUpdate(beanName, true, getClassLoader(storeExtAttrClassLoader,conn));
        for (int i = 0; i < names.size(); i++) {
          params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
        }
        update.executeSql(conn, params);
      }
    }

  }

  /**
   * Same as the full form with a null solution and the default class loader choice.
   */
  protected void storeExtendedAttributes( Connection conn, String beanName, HashMap extendedAttrs, String pk, String className,
      QueryData uqs[], String extTable, String extHistoryTable, boolean advanced)
      throws SQLException, JSQLException {

    Vector names = new Vector(extendedAttrs.size());
    Vector values = new Vector(extendedAttrs.size());
    boolean hasClassAttributes = false;

    if (extendedAttrs != null && !extendedAttrs.isEmpty()) {
      String keys[] = (String[]) extendedAttrs.keySet().toArray(new String[0]);
      for (int k = 0; k < keys.length; k++) {
        ExtendedAttribute et = (ExtendedAttribute) extendedAttrs.get(keys[k]);
        if (et.getName() != null && !et.getName().equals("") && et.getValue() != null) {
          if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
            JSQLFactory.getInstanceExtendedStore(null, true, false, getClassLoader(null,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()), new QDString(et.getValue()),
                    new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE) });
          } else if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
            hasClassAttributes = true;
            if (et.isNew()) {
              _createExtendedAttr(conn, et.getName(), et.getDescription(), extTable, extHistoryTable, advanced);
            } else if (et.getDescription() != null) {
              JSQLFactory.getExtendedDescriptionUpdate(null, true, getClassLoader(null,conn))
                  .executeSql(conn, new QueryData[] { new QDString(et.getDescription()), new QDString(extTable), new QDString(et.getName().toUpperCase()) });
            }
            names.add(et.getName());
            values.add(new QDString(et.getValue()));
          }
        }
      }
      if (hasClassAttributes) {
        Map params = JSQLStatement.fieldFromArray2Map(uqs);
        GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedUpdate(beanName, true, getClassLoader(null,conn));
        for (int i = 0; i < names.size(); i++) {
          params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
        }
        update.executeSql(conn, params);
      }
    }

  }
  

  /**
   * Delegates with a null solution.
   */
  protected void updateExtendedAttributes( Connection conn, String beanName, HashMap extendedAttrs, String pk, String className,
      QueryData uqs[], String extTable, String extHistoryTable, boolean advanced, ClassLoader updateExtAttrsClassLoader)
      throws SQLException, JSQLException {
    updateExtendedAttributes(conn, beanName, null, extendedAttrs, pk, className, uqs, extTable, extHistoryTable, advanced, updateExtAttrsClassLoader);
  }
  
  /**
   * Applies changed extended attributes: instance attributes are inserted, deleted or updated one
   * row at a time, class attributes are written in one dynamic update.
   */
  protected void updateExtendedAttributes( Connection conn, String beanName, String solution, HashMap extendedAttrs, String pk, String className,
      QueryData uqs[], String extTable, String extHistoryTable, boolean advanced, ClassLoader updateExtAttrsClassLoader)       
      throws SQLException, JSQLException {

    // Nothing to change for a null or empty map.
    if (extendedAttrs == null || extendedAttrs.isEmpty())
      return;
    Vector names = new Vector(extendedAttrs.size());
    Vector values = new Vector(extendedAttrs.size());
    boolean hasClassAttributes = false;

    String keys[] = (String[]) extendedAttrs.keySet().toArray(new String[0]);
    for (int k = 0; k < keys.length; k++) {
      ExtendedAttribute et = (ExtendedAttribute) extendedAttrs.get(keys[k]);
      if (et.getName() != null && !et.getName().equals("") && et.getValue() != null) {
        if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
          // Instance rule: new with a non-empty value inserts; an empty value deletes the row, new
          // or not; otherwise the existing row is updated.
          if (et.isNew() && !et.getValue().equals("")) {
            JSQLFactory.getInstanceExtendedStore(solution, true, false, getClassLoader(updateExtAttrsClassLoader,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()), new QDString(et.getValue()),
                    new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE) });
          } else if (et.getValue().equals("")) {
            JSQLFactory.getInstanceExtendedDelete(solution, true, getClassLoader(updateExtAttrsClassLoader,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()) });
          } else {
            // Eight parameters: the five new values, then class name, pk and attribute name again
            // to select the row being updated.
            JSQLFactory.getInstanceExtendedUpdate(solution, true, getClassLoader(updateExtAttrsClassLoader,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()), new QDString(et.getValue()),
                    new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE), new QDString(className), new QDString(pk), new QDString(et.getName()) });
          }
        } else if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
          hasClassAttributes = true;
          // Class attributes follow the same create-or-describe rule as storeExtendedAttributes
          // before their values are queued.
          if (et.isNew()) {
            _createExtendedAttr(conn, et.getName(), et.getDescription(), extTable, extHistoryTable, advanced);
          } else if (et.getDescription() != null) {
            JSQLFactory.getExtendedDescriptionUpdate(solution, true, getClassLoader(updateExtAttrsClassLoader,conn))
            	.executeSql(conn, new QueryData[] { new QDString(et.getDescription()), new QDString(extTable), new QDString(et.getName().toUpperCase()) });
          }
          names.add(et.getName());
          values.add(new QDString(et.getValue()));
        }
      }
    }
    // One update sets every queued class attribute value on the extended row identified by uqs.
    if (hasClassAttributes) {
      Map params = JSQLStatement.fieldFromArray2Map(uqs);
      GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedUpdate(beanName, true, getClassLoader(updateExtAttrsClassLoader,conn));
      for (int i = 0; i < names.size(); i++) {
        params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
      }
      update.executeSql(conn, params);
    }

  }

  /**
   * Same as the full form with a null solution and the default class loader choice.
   */
  protected void updateExtendedAttributes( Connection conn, String beanName, HashMap extendedAttrs, String pk, String className,
    QueryData uqs[], String extTable, String extHistoryTable, boolean advanced) 
      throws SQLException, JSQLException {

    if (extendedAttrs == null || extendedAttrs.isEmpty())
      return;
    Vector names = new Vector(extendedAttrs.size());
    Vector values = new Vector(extendedAttrs.size());
    boolean hasClassAttributes = false;

    String keys[] = (String[]) extendedAttrs.keySet().toArray(new String[0]);
    for (int k = 0; k < keys.length; k++) {
      ExtendedAttribute et = (ExtendedAttribute) extendedAttrs.get(keys[k]);
      if (et.getName() != null && !et.getName().equals("") && et.getValue() != null) {
        if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_INSTANCE)) {
          if (et.isNew() && !et.getValue().equals("")) {
            JSQLFactory.getInstanceExtendedStore(null, true, false, getClassLoader(null,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()), new QDString(et.getValue()),
                    new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE) });
          } else if (et.getValue().equals("")) {
            JSQLFactory.getInstanceExtendedDelete(null, true, getClassLoader(null,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()) });
          } else {
            JSQLFactory.getInstanceExtendedUpdate(null, true, getClassLoader(null,conn)).executeSql(conn,
                new QueryData[] { new QDString(className), new QDString(pk), new QDString(et.getName()), new QDString(et.getValue()),
                    new QDString(EXTENDED_ATTRIBUTE_TYPE_INSTANCE), new QDString(className), new QDString(pk), new QDString(et.getName()) });
          }
        } else if (et.getType().equals(EXTENDED_ATTRIBUTE_TYPE_CLASS)) {
          hasClassAttributes = true;
          if (et.isNew()) {
            _createExtendedAttr(conn, et.getName(), et.getDescription(), extTable, extHistoryTable, advanced);
          } else if (et.getDescription() != null) {
            JSQLFactory.getExtendedDescriptionUpdate(null, true, getClassLoader(null,conn))
                .executeSql(conn, new QueryData[] { new QDString(et.getDescription()), new QDString(extTable), new QDString(et.getName().toUpperCase()) });
          }
          names.add(et.getName());
          values.add(new QDString(et.getValue()));
        }
      }
    }
    if (hasClassAttributes) {
      Map params = JSQLStatement.fieldFromArray2Map(uqs);
      GeIbUpdateJSQLStatement update = JSQLFactory.getExtendedUpdate(beanName, true, getClassLoader(null,conn));
      for (int i = 0; i < names.size(); i++) {
        params.put(update.addDynamicParameterSet((String) names.get(i)), values.get(i));
      }
      update.executeSql(conn, params);
    }

  }

  /**
   * Delegates with a null solution.
   */
  protected static boolean deleteAllExtendedAttributesNotRelated( Connection conn, String beanName, String pk, String className, QueryData uqs[],
      boolean advanced, boolean leftMoreForCommit, ClassLoader deleteExtAttrClassLoader) throws SQLException {
    return deleteAllExtendedAttributesNotRelated(conn, beanName, null, pk, className, uqs, advanced, leftMoreForCommit, deleteExtAttrClassLoader);
  }
    
  /**
   * Removes every instance attribute row of the object by class name and pk and, when advanced is
   * true, its extended history rows by key; it returns true or throws.
   */
  protected static boolean deleteAllExtendedAttributesNotRelated( Connection conn, String beanName, String solution, String pk, String className, QueryData uqs[],
      boolean advanced, boolean leftMoreForCommit, ClassLoader deleteExtAttrClassLoader) throws SQLException {
    try {
      JSQLFactory.getAllInstanceExtendedDelete(solution, advanced, leftMoreForCommit, getClassLoader(deleteExtAttrClassLoader,conn)).executeSql(conn,
          new QueryData[] { new QDString(className), new QDString(pk) });
      if (advanced) {
        JSQLFactory.getExtendedHistoryDelete(beanName, leftMoreForCommit, getClassLoader(deleteExtAttrClassLoader,conn)).executeSql(conn, uqs);
      }
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
    return true;
  }
  
  /**
   * Same as the full form with a null solution and the default class loader choice.
   */
  protected static boolean deleteAllExtendedAttributesNotRelated( Connection conn, String beanName, String pk, String className, QueryData uqs[],
      boolean advanced, boolean leftMoreForCommit) throws SQLException {
    try {
      JSQLFactory.getAllInstanceExtendedDelete(null, advanced, leftMoreForCommit, getClassLoader(null,conn)).executeSql(conn,
          new QueryData[] { new QDString(className), new QDString(pk) });
      if (advanced) {
        JSQLFactory.getExtendedHistoryDelete(beanName, leftMoreForCommit, getClassLoader(null,conn)).executeSql(conn, uqs);
      }
    } catch (JSQLException e) {
      e.printStackTrace();
      throw new RuntimeException("Error generating the sql insert: " + e.getMessage());
    }
    return true;
  }

  /**
   * Builds the value, label and option list for a Struts select. A false notEmpty puts an empty
   * option first. The value must be non-null. When it matches no key, the first bean is selected if
   * notEmpty is true, and nothing is selected otherwise.
   */
  protected static HashMap composeStrutsMap( Bean b[], String value, String labelProperty, boolean notEmpty ) {
    HashMap resp = new HashMap();
    ArrayList options = new ArrayList();
    String choosedLabel = "";
    // The empty option goes first, ahead of the bean options.
    if (!notEmpty)
      options.add(new LabelValueBean("", ""));
    if (b != null && b.length > 0) {
      boolean matched = false;
      for (int i = 0; i < b.length; i++) {
        LabelValueBean option = new LabelValueBean();
        Bean bi = b[i];
        // A bean with an empty map is refilled through regenerateData before its key and label are
        // read.
        if (bi.getInternalMapData().isEmpty())
          bi.setInternalMapData(bi.regenerateData());
        String key = bi.getPrimaryKey();
        // labelProperty names a property whose getter gives the label. Without it the primary key is
        // also the label.
        String label = labelProperty != null ? (bi.execBeanMethod(new String[]{labelProperty})).toString() : bi.getPrimaryKey();
        // When several beans share the key, the label of the last one wins.
        if (value.equals(key)) {
          matched = true;
          choosedLabel = label;
        }
        option.setValue(key);
        option.setLabel(label);
        options.add(option);
      }
      // Fallback when no key matched: notEmpty selects the first bean, otherwise the selection is
      // cleared.
      if (!matched) {
        if (notEmpty) {
          value = b[0].getPrimaryKey();
          choosedLabel = labelProperty != null ? (b[0].execBeanMethod(new String[]{labelProperty})).toString() : b[0].getPrimaryKey();
        } else {
          value = "";
          choosedLabel = "";
        }
      }
    } else {
      // With no beans the value is cleared, no label is chosen, and an empty option is added.
      value = "";
      options.add(new LabelValueBean("", ""));
    }
    resp.put("value", value);
    resp.put("label", choosedLabel);
    resp.put("listOfValues", options);
    return resp;
  }

  /**
   * Same selection rules as the single-property form; the label property is a list of name parts
   * that execBeanMethod joins into one getter name.
   */
  protected static HashMap composeStrutsMap( Bean b[], String value, String labelProperty[], boolean notEmpty ) {
    HashMap resp = new HashMap();
    ArrayList options = new ArrayList();
    String choosedLabel = "";
    if (!notEmpty)
      options.add(new LabelValueBean("", ""));
    if (b != null && b.length > 0) {
      boolean matched = false;
      for (int i = 0; i < b.length; i++) {
        LabelValueBean option = new LabelValueBean();
        Bean bi = b[i];
        if (bi.getInternalMapData().isEmpty())
          bi.setInternalMapData(bi.regenerateData());
        String key = bi.getPrimaryKey();
        String label = labelProperty != null ? (bi.execBeanMethod(labelProperty)).toString() : bi.getPrimaryKey();
        if (value.equals(key)) {
          matched = true;
          choosedLabel = label;
        }
        option.setValue(key);
        option.setLabel(label);
        options.add(option);
      }
      if (!matched) {
        if (notEmpty) {
          value = b[0].getPrimaryKey();
          choosedLabel = labelProperty != null ? (b[0].execBeanMethod(labelProperty)).toString() : b[0].getPrimaryKey();
        } else {
          value = "";
          choosedLabel = "";
        }
      }
    } else {
      value = "";
      options.add(new LabelValueBean("", ""));
    }
    resp.put("value", value);
    resp.put("label", choosedLabel);
    resp.put("listOfValues", options);
    return resp;
  }
  
  /**
   * Builds a getter name from the parts and calls it by reflection: {"NAME"} calls getName, and
   * {"serial", "NUMBER"} calls getSerialnumber, since the first part is capitalised and every
   * later part is lower-cased.
   */
  private Object execBeanMethod( String camino[] ) {
    Object resp = null;
    if (camino.length == 0)
      resp = null;
    else {
      String methodName = "get" + camino[0].substring(0, 1).toUpperCase() + camino[0].substring(1).toLowerCase();
      for (int j = 1; j < camino.length; j++) {
        methodName += camino[j].toLowerCase();
      }
      Method meth;
      try {
        // getMethod finds public no-argument methods, inherited ones included; every reflection
        // failure is rethrown as RuntimeException naming the method.
        meth = getClass().getMethod(methodName, null);
        resp = meth.invoke(this);
      } catch (SecurityException e) {
        throw new RuntimeException("Cannot access to the method " + methodName + " because a security exception", e);
      } catch (NoSuchMethodException e) {
        throw new RuntimeException("Cannot find the method " + methodName + " in the bean", e);
      } catch (IllegalArgumentException e) {
        throw new RuntimeException("Cannot access to the method " + methodName + " because a IllegalArgumentException", e);
      } catch (IllegalAccessException e) {
        throw new RuntimeException("Cannot access to the method " + methodName + " because a IllegalAccessException", e);
      } catch (InvocationTargetException e) {
        throw new RuntimeException("Cannot access to the method " + methodName + " because a InvocationTargetException", e);
      }
    }
    return resp;
  }

  /**
   * Returns true only when both IT_EXT tables exist in the current schema and at least one
   * association joins a definition of the given type to the fixed bean name; null arguments give
   * false without any query.
   */
  public boolean tieneAsociaciones( Connection conn, String name, String type ) {
    if (name == null || type == null)
      return false;
    String sql = "SELECT * FROM USER_TABLES where USER_TABLES.TABLE_NAME = ?";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(sql);
      if (stmt == null)
        throw new Exception("[ERROR !!!!] It is impossible to obtain the PreparedStatement");
      // Both tables are looked up in USER_TABLES with the same statement, so a missing table ends
      // the check with false before the join runs.
      stmt.setString(1, "IT_EXT_ASOCIACIONES");
      rs = stmt.executeQuery();
      if (!rs.next())
        return false;
      rs.close();
      stmt.clearParameters();
      stmt.setString(1, "IT_EXT_BEAN_DEFS");
      rs = stmt.executeQuery();
      if (!rs.next())
        return false;
      rs.close();
      stmt.close();

      // Counts association rows whose bean definition has the given type; a count above zero means
      // true.
      stmt = conn
          .prepareStatement("SELECT COUNT(*) FROM IT_EXT_ASOCIACIONES, IT_EXT_BEAN_DEFS where IT_ext_asociaciones.fk_ext_bean = IT_ext_bean_defs.pk_ext_bean AND IT_ext_asociaciones.nombre_bean_fijo = ? AND IT_ext_bean_defs.TIPO = ?");
      stmt.setString(1, name);
      stmt.setString(2, type);
      rs = stmt.executeQuery();
      if (rs.next()) {
        if (rs.getInt(1) > 0) {
          stmt.close();
          rs.close();
          return true;
        } else {
          stmt.close();
          rs.close();
          return false;
        }
      }
      return false;
    } catch (Exception e) {
      Log.error("Error when generating the Extended Entities link: " + e.toString());
      return false;
    } finally {
      try {
        if (rs != null)
          rs.close();
        if (stmt != null)
          stmt.close();
      } catch (Exception e) {
        Log.error("Error when closing the Extended Entities PreparedStatement and ResultSet: " + e.toString());
      }
    }
  }
   
  /**
   * A null text searches for IS NULL with no bind values; otherwise a LIKE-style criterion is
   * built from the text.
   */
  protected static QueryData from_String2SearchBeanQueryData( String text ) {
    if (text == null)
      return new QDDynString("IS", "NULL", new String[0]);
    return QDDynString.createLikeQD(text);
  }
  
  protected static QueryData from_int2SearchBeanQueryData( String value ) {
    return new QDDynint(value);
  }
  
  /**
   * A non-empty second value makes a range: ("5", "10") gives BETWEEN ? AND ? bound to 5 and 10,
   * while ("5", "") or ("5", null) matches 5 alone.
   */
  protected static QueryData from_int2SearchBeanQueryData( String value1, String value2 ) {
    if (value2 != null && !value2.equals(""))
      return new QDDynint("BETWEEN", "? AND ?", new String[] { value1, value2 });
    else return from_int2SearchBeanQueryData(value1);
  }

  protected static QueryData from_long2SearchBeanQueryData( String value ) {
    return new QDDynlong(value);
  }

  /**
   * Same range rule for long values.
   */
  protected static QueryData from_long2SearchBeanQueryData( String value1, String value2 ) {
    if (value2 != null && !value2.equals(""))
      return new QDDynlong("BETWEEN", "? AND ?", new String[] { value1, value2 });
    else return from_long2SearchBeanQueryData(value1);
  }
  
  protected static QueryData from_float2SearchBeanQueryData( String value ) {
    return new QDDynfloat(value);
  }
  
  /**
   * Same range rule for float values.
   */
  protected static QueryData from_float2SearchBeanQueryData( String value1, String value2 ) {
    if (value2 != null && !value2.equals(""))
      return new QDDynfloat("BETWEEN", "? AND ?", new String[] { value1, value2 });
    else return from_float2SearchBeanQueryData(value1);
  }

  protected static QueryData from_double2SearchBeanQueryData( String value ) {
    return new QDDyndouble(value);
  }

  /**
   * Same range rule for double values.
   */
  protected static QueryData from_double2SearchBeanQueryData( String value1, String value2 ) {
    if (value2 != null && !value2.equals(""))
      return new QDDyndouble("BETWEEN", "? AND ?", new String[] { value1, value2 });
    else return from_double2SearchBeanQueryData(value1);
  }

  /**
   * Booleans are matched with a LIKE-style criterion built from the text.
   */
  protected static QueryData from_boolean2SearchBeanQueryData( String param ) {
    return QDDynboolean.createLikeQD(param);
  }

  /**
   * A null value searches for IS NULL; otherwise the text is read with dateFormat.
   */
  protected static QueryData from_Date2SearchBeanQueryData( String value, SimpleDateFormat dateFormat ) {
    if (value == null)
      return new QDDynDate("IS", "NULL", new String[0]);
    return new QDDynDate(value, dateFormat);
  }

  /**
   * Same range rule as the numeric forms, with both bounds read by dateFormat.
   */
  protected static QueryData from_Date2SearchBeanQueryData( String value1, String value2, SimpleDateFormat dateFormat ) {

    if (value2 != null && !value2.equals(""))
      return new QDDynDate("BETWEEN", "? AND ?", new String[] { value1, value2 }, dateFormat);
    else return from_Date2SearchBeanQueryData(value1, dateFormat);
  }
  

  protected static String from_String2String( String value ) {
    return value;
  }

  /**
   * These parsers throw NumberFormatException on text that is not a number, and on null.
   */
  protected static int from_String2int( String value ) {
    return (Integer.parseInt(value));
  }

  protected static long from_String2long( String value ) {
    return (Long.parseLong(value));
  }

  protected static float from_String2float( String value ) {
    return (Float.parseFloat(value));
  }

  protected static double from_String2double( String value ) {
    return (Double.parseDouble(value));
  }

  /**
   * Boolean.valueOf gives true only for "true" in any case; null or any other text gives false.
   */
  protected static boolean from_String2boolean( String value ) {
    return (Boolean.valueOf(value).booleanValue());
  }

  /**
   * A text the pattern cannot read becomes a RuntimeException that names the pattern.
   */
  protected static Date from_String2Date( String date, SimpleDateFormat dateFormat ) {
    try {
      return dateFormat.parse(date);
    } catch (ParseException pe) {
      throw new RuntimeException("Can not parse date " + date + " with formatter " + dateFormat.toPattern());
    }
  }

  /**
   * Uses the default-locale date style and returns null when the text does not parse.
   */
  protected static Date from_Date2SearchBeanQueryDate( String param ) {
    try {
      return DateFormat.getDateInstance().parse(param);
    } catch (ParseException e) {
      return null;
    }
  }

  protected static String convert2Object( String attribute ) {
    return attribute;
  }
  
   protected static String convert2String( Object param ) {
     return (String) param;
  }

   /**
    * BigDecimal values, which the getters here treat as numeric columns, are returned as their
    * decimal text; any other non-String value fails the cast.
    */
   public String get_String(String key){
     Object param = get(key);
     if(param instanceof BigDecimal)return param.toString();
     else return (String) param; 
   }
   
  protected static Integer convert2Object( int param ) {
    return new Integer(param);
  }

  protected static int convert2int( Object param ) {
    return (Integer) param;
  }

  /**
   * null marks a missing value with Integer.MIN_VALUE; Integer and BigDecimal are converted,
   * BigDecimal 7.9 giving 7; any other type gives 0.
   */
  public int get_int(String key){
    Object param = get(key);
    if(param==null)return Integer.MIN_VALUE;
    if(param instanceof Integer)return ((Integer) param).intValue();
    if(param instanceof BigDecimal)return ((BigDecimal) param).intValue();
    return 0;
  }
   
  protected static Long convert2Object( long param ) {
    return new Long(param);
  }

  protected static long convert2long( Object param ) {
    return (Long) param;
  }

  /**
   * Same rules as get_int, with Long.MIN_VALUE for a missing value.
   */
  public long get_long(String key){
    Object param = get(key);
    if(param==null)return Long.MIN_VALUE;
    if(param instanceof Long)return ((Long) param).longValue();
    if(param instanceof BigDecimal)return ((BigDecimal) param).longValue();
    return 0;
  }
   
  protected static Float convert2Object( float param ) {
    return new Float(param);
  }

  protected static float convert2float( Object param ) {
    return (Float) param;
  }

  /**
   * Same rules as get_int, with Float.MIN_VALUE for a missing value.
   */
  public float get_float(String key){
    Object param = get(key);
    if(param==null)return Float.MIN_VALUE;
    if(param instanceof Float)return ((Float) param).floatValue();
    if(param instanceof BigDecimal)return ((BigDecimal) param).floatValue();
    return 0;
  }
   
  protected static Double convert2Object( double param ) {
    return new Double(param);
  }

  protected static double convert2double( Object param ) {
    return (Double) param;
  }

  /**
   * Same rules as get_int, with Double.MIN_VALUE for a missing value.
   */
  public double get_double(String key){
    Object param = get(key);
    if(param==null)return Double.MIN_VALUE;
    if(param instanceof Double)return ((Double) param).doubleValue();
    if(param instanceof BigDecimal)return ((BigDecimal) param).doubleValue();
    return 0;
  }
  
  protected static Boolean convert2Object( boolean param ) {
    return new Boolean(param);
  }

  protected static boolean convert2boolean( Object param ) {
    return ((Boolean) param);
  }
  
  /**
   * true only for the String "1"; "0", null or any other text gives false, and a non-String value
   * fails the cast.
   */
  public boolean get_boolean(String key){
    String param = (String) get(key);
    if ("1".equals(param))return true;
    return false;
  }
  
  protected static Date convert2Object( Date param ) {
    return param;
  }

  protected static Date convert2Date( Object param ) {
    return (Date) param;
  }  
  
  /**
   * Returns the stored value cast to Date; null when missing.
   */
  public Date get_Date(String key){
    return (Date) get(key);    
  }
  
  protected static byte[] convert2Object( byte[] param ) {
    return param;
  }

  protected static byte[] convert2Blob( Object param ) {
    return (byte[]) param;
  }  
  
  /**
   * BLOB columns are stored by set as byte[], so this cast matches them.
   */
  public byte[] get_Blob(String key){    
    return (byte[]) get(key);
  }


  protected static String convert2Clob( Object param ) {
    return (String) param;
  }  
  
  /**
   * CLOB columns are stored by set as their text, so this cast matches them.
   */
  public String get_Clob(String key){    
    return (String) get(key);
  }


  /**
   * A null result from a statement becomes an empty array, so the find and search methods never
   * return null.
   */
  protected static Bean[] convertObject2Bean( Object param ) {
    if(param==null)param=new Bean[]{};
    return (Bean[]) param;
  }  
 
  protected static String convertObjectInt2String( Object int2convert ) {
    return ((Integer) int2convert).toString();
  }

  protected static String convertObjectFloat2String( Object float2convert ) {
    return ((Float) float2convert).toString();
  }

  protected static String convertObjectDouble2String( Object double2convert ) {
    return ((Double) double2convert).toString();
  }

  protected static String convertObjectLong2String( Object long2convert ) {
    return ((Long) long2convert).toString();
  }
  
  /**
   * The shared DEFAULT_DATE_FORMAT is not thread-safe, so this form synchronizes on the class too.
   */
  protected static synchronized String convertObjectDate2String( Object date2convert ) {
    return DEFAULT_DATE_FORMAT.format((Date) date2convert);
  }
  
  /**
   * Synchronized on the class like the one-argument form, so all date formatting through these two
   * methods runs one call at a time.
   */
  protected static synchronized String convertObjectDate2String( Object date2convert, SimpleDateFormat dateFormat ) {
    return dateFormat.format((Date) date2convert);
  }

  protected static String convertObjectBoolean2String( Object boolean2convert ) {
    return ((Boolean) boolean2convert).toString();
  }

  protected static String convertObjectClob2String( Object clob2convert ) {
    return ((CLOB) clob2convert).toString();
  }
  
  protected static String convertObjectBlob2String( Object blob2convert ) {
    return ((BLOB) blob2convert).toString();
  }

  protected static String convertObjectString2String( Object string2convert ) {
    return (String) string2convert;
  }


  /**
   * Returns the map itself, so changes through it reach the bean directly.
   */
  public HashMap getInternalMapData(){
    return data;
  }
  
  protected void setInternalMapData(HashMap newData){
    data=newData;
  }
  
  /**
   * Reads the next value of the named Oracle sequence from dual; the name is concatenated into the
   * SQL, and on failure the error is printed and "" is returned.
   */
  protected static String getNextSequenceValueString(Connection conn,String sequenceName) {
	  String resp = "";
      ResultSet rs = null;
      PreparedStatement ps = null;
      String sql = "select " + sequenceName + ".nextval from dual";
      try {
          ps = conn.prepareStatement(sql);
          rs = ps.executeQuery();
          if (rs.next()) {
              resp = rs.getString(1);
          }
      } catch (SQLException e) {
          e.printStackTrace();
      } finally {
          try {
              if (rs != null)
                  rs.close();
              if (ps != null)
                  ps.close();
          } catch (SQLException e1) {
              e1.printStackTrace();
          }
      }
      return resp;
  }

  /**
   * Same as the String form, returning -1 when the value cannot be read.
   */
  protected static int getNextSequenceValueInt(Connection conn,String sequenceName) {
	  int resp = -1;
      ResultSet rs = null;
      PreparedStatement ps = null;
      String sql = "select " + sequenceName + ".nextval from dual";
      try {
          ps = conn.prepareStatement(sql);
          rs = ps.executeQuery();
          if (rs.next()) {
              resp = rs.getInt(1);
          }
      } catch (SQLException e) {
          e.printStackTrace();
      } finally {
          try {
              if (rs != null)
                  rs.close();
              if (ps != null)
                  ps.close();
          } catch (SQLException e1) {
              e1.printStackTrace();
          }
      }
      return resp;
  }
  
  /**
   * Same as the String form, returning -1 when the value cannot be read.
   */
  protected static long getNextSequenceValueLong(Connection conn,String sequenceName) {
	  long resp = -1;
      ResultSet rs = null;
      PreparedStatement ps = null;
      String sql = "select " + sequenceName + ".nextval from dual";
      try {
          ps = conn.prepareStatement(sql);
          rs = ps.executeQuery();
          if (rs.next()) {
              resp = rs.getLong(1);
          }
      } catch (SQLException e) {
          e.printStackTrace();
      } finally {
          try {
              if (rs != null)
                  rs.close();
              if (ps != null)
                  ps.close();
          } catch (SQLException e1) {
              e1.printStackTrace();
          }
      }
      return resp;
  }
  
  // LOB columns cannot be used as search criteria
  protected static boolean checkForLOBs(Map fieldValues){
    // Detection goes by class name suffix, so a QDBlob or QDClob value of any package counts; null
    // values are ignored, and fieldValues itself must not be null.
    boolean hasLob=false;
    Iterator it=fieldValues.values().iterator();
    while (it.hasNext()){    
      QueryData queryData=(QueryData) it.next();
      if (queryData!=null && (queryData.getClass().getName().endsWith("QDBlob") || queryData.getClass().getName().endsWith("QDClob")))hasLob=true;
    }
    return hasLob;
  }
  
  /**
   * Returns the live map filled by setDynamic.
   */
  protected HashMap getDynamicFields(){
    return unboundDynamicFields;
  }

  public HashMap getClassExtendedAttributes() {
    return classExtendedAttributes;
  }
  
  /**
   * Choice order: the static JSQL loader, then the per-call loader, then the loader of owner's
   * class, which callers pass as the Connection. With nothing set and a null per-call loader,
   * templates load through the connection class's loader.
   */
  private static ClassLoader getClassLoader(ClassLoader dataFlowClassLoader, Object owner){
    ClassLoader jsqlClassLoader=getJsqlClassLoader();
    if (jsqlClassLoader==null)jsqlClassLoader=dataFlowClassLoader;
    if (jsqlClassLoader==null)return owner.getClass().getClassLoader();
    return jsqlClassLoader;
  }
  
  public static boolean doesHistInstanceAttributesExist( Connection conn ){
    PreparedStatement ps = null;    
    ResultSet rs = null;
    // USER_TABLES lists the tables of the current schema, with names in upper case.
    String sql="select table_name from user_tables where table_name='HIST_INSTANCE_ATTRIBUTES'";    
    // The table is looked up until a look-up succeeds. Later calls use the cached answer; a failed
    // look-up answers false.
    if (histInstanceAttributesExists==null){
      try {
        ps = conn.prepareStatement(sql);
        rs = ps.executeQuery();
        if (rs.next())histInstanceAttributesExists=new Boolean(true);
        else histInstanceAttributesExists=new Boolean(false);
      } catch (SQLException e) {
        e.printStackTrace();
      } finally {
        try {
          if (rs != null) rs.close();
          if (ps != null) ps.close();
        } catch (SQLException e1) {
          e1.printStackTrace();
        }
      }      
    }
    // false also covers a look-up that has never succeeded.
    return histInstanceAttributesExists != null && histInstanceAttributesExists.booleanValue();
  }
  
  /**
   * An inner class, so it can be created only through an enclosing Bean instance; its map is sized
   * at twice the field count like Bean's own.
   */
  public class SearchBean {
    protected static final int SEARCH_BEAN_SIZE = 0;
    protected Map data;

    public SearchBean(int numberOfFields) {
      data = new HashMap(numberOfFields * 2);
    }

    public Map getInternSearchBeanData() {
      return data;
    }
  }


  /**
   * Find-all without paging: -1, -1 as window and no order.
   */
  protected static Bean[] findAll( Connection conn, String beanName, String extraFromClause, String extraWhereClause, boolean history )
  throws SQLException {
    return findAll(conn, beanName, extraFromClause, extraWhereClause, null, history, -1, -1);
  }

  protected static Bean[] findAll( Connection conn, String beanName, String extraFromClause, String extraWhereClause, boolean history, int startingIndex, int numberOfResults )
      throws SQLException {
    return findAll(conn, beanName, extraFromClause, extraWhereClause, null, history, startingIndex, numberOfResults);
  }

  /**
   * Packs the positional options into a pps map and delegates to the map-based findAll.
   */
  protected static Bean[] findAll( Connection conn, String beanName, String extraFromClause, String extraWhereClause, String[] orderByFields, 
      boolean history, int startingIndex, int numberOfResults ) throws SQLException {
    Map pps = new HashMap();
    pps.put(PARAMETER_EXTRA_FROM_CLAUSE, extraFromClause);
    pps.put(PARAMETER_EXTRA_WHERE_CLAUSE, extraWhereClause);
    pps.put(PARAMETER_HISTORY, new Boolean(history));
    pps.put(PARAMETER_ORDER_BY_FIELDS, orderByFields);
    pps.put(PARAMETER_STARTING_INDEX, new Integer(startingIndex));
    pps.put(PARAMETER_NUMBER_OF_RESULTS, new Integer(numberOfResults));
    return findAll(conn, beanName, pps);
  }

  /**
   * Packs the extra clauses and history flag into a pps map for the map-based countAll.
   */
  protected static int countAll( Connection conn, String beanName, String extraFromClause, String extraWhereClause, boolean history )
      throws SQLException {
    Map pps = new HashMap();
    pps.put(PARAMETER_EXTRA_FROM_CLAUSE, extraFromClause);
    pps.put(PARAMETER_EXTRA_WHERE_CLAUSE, extraWhereClause);
    pps.put(PARAMETER_HISTORY, new Boolean(history));
    return countAll(conn, beanName, pps);
  }

 
  /**
   * Packs the positional options into a pps map and delegates to the map-based findBy; type is
   * used as the find-by key.
   */
  protected static Bean[] findBy( Connection conn, String beanName, String type, Map fieldValues, String extraFromClause, 
      String extraWhereClause, String[] orderByFields, boolean history, int startingIndex, int numberOfResults ) throws SQLException {
    Map pps = new HashMap();
    pps.put(PARAMETER_EXTRA_FROM_CLAUSE, extraFromClause);
    pps.put(PARAMETER_EXTRA_WHERE_CLAUSE, extraWhereClause);
    pps.put(PARAMETER_HISTORY, new Boolean(history));
    pps.put(PARAMETER_ORDER_BY_FIELDS, orderByFields);
    pps.put(PARAMETER_STARTING_INDEX, new Integer(startingIndex));
    pps.put(PARAMETER_NUMBER_OF_RESULTS, new Integer(numberOfResults));
    return findBy(conn, beanName, type, fieldValues, pps);
  }

  /**
   * Array form without paging; the values become a map through the array-based overload below.
   */
  protected static Bean[] findBy( Connection conn, String beanName, String type, QueryData[] params, String extraFromClause, String extraWhereClause,
      boolean history ) throws SQLException {
    return findBy(conn, beanName, type, params, extraFromClause, extraWhereClause, history, -1, -1);
  }

  protected static Bean[] findBy( Connection conn, String beanName, String type, Map params, String extraFromClause, String extraWhereClause,
      boolean history ) throws SQLException {
    return findBy(conn, beanName, type, params, extraFromClause, extraWhereClause, null, history, -1, -1);
  }

  /**
   * fieldFromArray2Map turns the key value array into the map the map-based findBy binds.
   */
  protected static Bean[] findBy( Connection conn, String beanName, String type, QueryData[] params, String extraFromClause, String extraWhereClause,
      boolean history, int startingIndex, int numberOfResults ) throws SQLException {
    return findBy(conn, beanName, type, JSQLStatement.fieldFromArray2Map(params), extraFromClause, extraWhereClause, null, history, startingIndex,
        numberOfResults);
  }

  protected static Bean[] findBy( Connection conn, String beanName, String type, Map params, String extraFromClause, String extraWhereClause,
      boolean history, int startingIndex, int numberOfResults ) throws SQLException {
    return findBy(conn, beanName, type, params, extraFromClause, extraWhereClause, null, history, startingIndex, numberOfResults);
  }
 
  /**
   * Converts the value array to a map and counts through the map form.
   */
  protected static int countBy( Connection conn, String beanName, String type, QueryData[] params, String extraFromClause, String extraWhereClause,
      boolean history ) throws SQLException {
    return countBy(conn, beanName, type, JSQLStatement.fieldFromArray2Map(params), extraFromClause, extraWhereClause, history);
  }

  /**
   * Packs the extra clauses and history flag into a pps map for the map-based countBy.
   */
  protected static int countBy( Connection conn, String beanName, String type, Map params, String extraFromClause, String extraWhereClause, boolean history )
      throws SQLException {
    Map pps = new HashMap();
    pps.put(PARAMETER_EXTRA_FROM_CLAUSE, extraFromClause);
    pps.put(PARAMETER_EXTRA_WHERE_CLAUSE, extraWhereClause);
    pps.put(PARAMETER_HISTORY, new Boolean(history));
    return countBy(conn, beanName, type, params, pps);
  }


  /**
   * Converts the field array to a map and searches with the shared ceiling.
   */
  protected static Bean[] search( Connection conn, String beanName, QueryData[] fields, boolean advanced ) 
      throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    return search(conn, beanName, JSQLStatement.fieldFromArray2Map(fields), advanced);
  }

  /**
   * Converts the field array to a map and searches with the given maxResults.
   */
  protected static Bean[] search( Connection conn, String beanName, QueryData[] fields, boolean advanced, int maxResults ) 
      throws SQLException, ExceededNumberOfRowsException, LobUsedForSearchException {
    return search(conn, beanName, JSQLStatement.fieldFromArray2Map(fields), advanced, maxResults);
  }


  /**
   * Counts the rows matched by the OR-ed values of the "beanName.type" template within the window
   * 1 to the shared ceiling; the loader comes from the connection class, bypassing getClassLoader.
   */
  public static int countByArray(Connection conn, String beanName, String type, String solution, String nombreEntidad, QueryData[] orDataFields,
      Map parameters, String extraFromClause, String extraWhereClause, boolean advanced) throws SQLException, ParseException{
    Log.debug("(countByArray) called for bean " + beanName + "(" + solution + "." + nombreEntidad + "), advanced " + advanced + "\r\nextraFromClause " + extraFromClause + "\r\nextraWhereClause " + extraWhereClause);
    
    try {
      return JSQLFactory.getFindByArray(beanName + "." + type, advanced, conn.getClass().getClassLoader()).executeCount(conn, solution, nombreEntidad, orDataFields, parameters,
          extraFromClause, extraWhereClause, 1, getMaxLimitBeansRetrieved());
    } catch (JSQLException coreex) {
    	coreex.printStackTrace();
      // Generation errors become a ParseException with error offset -1.
      throw new ParseException("Error generating the sql query: " + coreex.getMessage(), -1);
    }
  }
  
  /**
   * Fetches the rows matched by the OR-ed values in one query, with the same template and loader
   * as countByArray.
   */
  public static Bean[] findByArray( Connection conn, String beanName, String type, String solution, String nombreEntidad, QueryData[] orDataFields,
      Map parameters, String extraFromClause, String extraWhereClause, boolean advanced) throws SQLException, ParseException, ExceededNumberOfRowsException {
    Log.debug("(findByArray) called for bean " + beanName + "(" + solution + "." + nombreEntidad + "), advanced " + advanced + "\r\nextraFromClause " + extraFromClause + "\r\nextraWhereClause " + extraWhereClause);
    try {
      return convertObject2Bean(JSQLFactory.getFindByArray(beanName + "." + type, advanced, conn.getClass().getClassLoader()).executeSql(conn, solution, nombreEntidad, orDataFields, parameters,
          extraFromClause, extraWhereClause));
    } catch (JSQLException coreex) {
    	coreex.printStackTrace();
      throw new ParseException("Error generating the sql query: " + coreex.getMessage(), -1);
    }
  }

  /**
   * Counts first, then queries the values in batches of maxValuesPerRound and joins the results in
   * batch order; maxValuesPerRound must be positive or the division below throws
   * ArithmeticException.
   */
  public static Bean[] findByArrayDivided(Connection conn, String beanName, String type, String solution, String nombreEntidad, QueryData[] orDataFields,
      Map parameters, String extraFromClause, String extraWhereClause, int maxValuesPerRound, boolean advanced, int maxResults) 
      throws SQLException, ParseException, ExceededNumberOfRowsException {
    Log.debug("(findByArrayDivided) called for bean " + beanName + " key " + type + " maxValuesPerRound " + maxValuesPerRound);
    int numRegisters = countByArray(conn, beanName, type, solution, nombreEntidad, orDataFields, parameters, extraFromClause,
        extraWhereClause, advanced);
    // Above maxResults it throws before any fetch; a zero count returns an empty array without
    // querying.
    if (numRegisters>maxResults)throw new ExceededNumberOfRowsException();
    if (numRegisters==0)return new Bean[] {};
    
    // For 2500 values and 1000 per round: 2 full rounds plus a final round of 500, so three
    // queries run.
    int rounds = orDataFields.length / maxValuesPerRound;
    int rest = orDataFields.length % maxValuesPerRound;
    Vector roundResults = new Vector(rounds + 1);
    int counter = 0;
    for (int i = 0; i < rounds; i++) {
      QueryData roundDataFields[] = new QueryData[maxValuesPerRound];
      for (int j = 0; j < maxValuesPerRound; j++)
        roundDataFields[j] = orDataFields[(i * maxValuesPerRound) + j];
      Bean roundBeans[] = findByArray(conn, beanName, type, solution, nombreEntidad, roundDataFields, parameters, extraFromClause,
          extraWhereClause, advanced);
      roundResults.add(roundBeans);
      counter += roundBeans.length;
    }
    if (rest > 0) {
      QueryData roundDataFields[] = new QueryData[rest];
      for (int j = 0; j < rest; j++)
        roundDataFields[j] = orDataFields[(rounds * maxValuesPerRound) + j];
      Bean roundBeans[] = findByArray(conn, beanName, type, solution, nombreEntidad, roundDataFields, parameters, extraFromClause,
          extraWhereClause, advanced);
      roundResults.add(roundBeans);
      counter += roundBeans.length;
    }

    // Copies each round's beans into one array at increasing offsets; the array is sized by the
    // total counted while fetching, not by the earlier count.
    int offset = 0;
    Bean joinedBeans[] = new Bean[counter];
    for (Iterator iterator = roundResults.iterator(); iterator.hasNext();) {
      Bean[] roundBeans = (Bean[]) iterator.next();
      System.arraycopy(roundBeans, 0, joinedBeans, offset, roundBeans.length);
      offset += roundBeans.length;
    }
    return joinedBeans;
  }
  
 }
