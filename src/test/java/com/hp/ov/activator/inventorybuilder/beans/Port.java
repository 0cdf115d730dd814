/*
 * Maps each persistence job of one PORT row onto Bean's inherited methods. It passes BEAN_NAME to
 * every find, search, store, update, delete and history call, and for the extended jobs it also
 * passes the PORT_EXT and PORT_EXT_HIST names. An instance holds the row's five columns and a map
 * of extended attributes, which values() and valuesKeyLast() turn into QueryData arrays in two
 * orders. Queries and helpers are static, while store, update, delete and the history moves work
 * from the instance's fields.
 */
package com.hp.ov.activator.inventorybuilder.beans;

import com.hp.ov.activator.inventorybuilder.ExceededNumberOfRowsException;
import com.hp.ov.activator.inventorybuilder.LobUsedForSearchException;
import com.hp.ov.activator.inventorybuilder.data.Bean;
import com.hp.ov.activator.inventorybuilder.data.parameters.types.IndexOfExpressionBean;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDDate;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDString;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QDint;
import com.hp.ov.activator.inventorybuilder.utils.jsql.types.QueryData;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean of the PORT table, written the way the generator writes one: each job calls Bean's
 * protected statics with the bean name, and its JSQL files are jsql/.../Port*.jsql. Its extended
 * table is PORT_EXT; its history tables PORT_HIST and PORT_EXT_HIST.
 */
public class Port extends Bean {

  /**
   * Every find, search and write passes this name to Bean, and FindTest shows it becoming part of
   * the JSQL path, as in jsql/selects/Port.nothing.jsql for key nothing.
   */
  public static final String BEAN_NAME = "Port";
  /**
   * Passed with the upper-cased key to findByArray, countByArray and findByArrayDivided.
   */
  public static final String TABLE = "PORT";
  /**
   * The extended table and its history table go to the extended writes, the history moves and the
   * attribute create and drop calls.
   */
  public static final String EXT_TABLE = "PORT_EXT";
  public static final String EXT_HIST_TABLE = "PORT_EXT_HIST";
  /** Index of the primary key among the stored values, for the extended statements. */
  private static final int[] KEY_INDEX = { 0 };

  /**
   * The five column values, held as given with no copies or checks; name is the primary key and
   * the only value bound when deleting or marking a parent.
   */
  private String name;
  private String vendor;
  private int speed;
  private Date created;
  private String card;
  /**
   * Handed to the extended store, update and history calls; getExtendedAttributes returns this
   * same map, so callers fill it in place before storeExtended or updateExtended.
   */
  private HashMap extendedAttributes = new HashMap();

  public Port( String name, String vendor, int speed, Date created, String card ) {
    this.name = name;
    this.vendor = vendor;
    this.speed = speed;
    this.created = created;
    this.card = card;
  }

  public String getPrimaryKey() {
    return name;
  }

  public String getVendor() {
    return vendor;
  }

  public HashMap getExtendedAttributes() {
    return extendedAttributes;
  }

  /**
   * Binds the columns as name, vendor, speed, created, card; KEY_INDEX {0} marks name in this
   * order, so reordering here means changing KEY_INDEX too.
   */
  private QueryData[] values() {
    return new QueryData[] { new QDString(name), new QDString(vendor), new QDint(speed), new QDDate(created), new QDString(card) };
  }

  /**
   * Same five values with name moved to the end, the order the update calls bind; name then sits
   * at index 4, which is why updateExtended passes {4} instead of KEY_INDEX.
   */
  private QueryData[] valuesKeyLast() {
    return new QueryData[] { new QDString(vendor), new QDint(speed), new QDDate(created), new QDString(card), new QDString(name) };
  }

  // ---------------------------------------------------------------- finds

  public static Bean[] findAll( Connection conn, Map<String, Object> pps ) throws SQLException {
    // pps holds the Bean.PARAMETER_ options; FindTest uses order-by fields, a starting index with
    // a result count, extra FROM and WHERE clauses and a filter.
    return Bean.findAll(conn, BEAN_NAME, pps);
  }

  public static int countAll( Connection conn, Map pps ) throws SQLException {
    // Takes the same options as findAll; FindTest passes null when none are wanted and counts all
    // five ports.
    return Bean.countAll(conn, BEAN_NAME, pps);
  }

  public static Bean[] findBy( Connection conn, String key, Map fieldValues, Map<String, Object> pps ) throws SQLException {
    // key picks the JSQL for this find, e.g. key vendor with vendor mapped to QDString zeta
    // returns only P3 in FindTest.
    return Bean.findBy(conn, BEAN_NAME, key, fieldValues, pps);
  }

  public static int countBy( Connection conn, String key, Map fieldValues, Map pps ) throws SQLException {
    return Bean.countBy(conn, BEAN_NAME, key, fieldValues, pps);
  }

  public static boolean findIsParent( Connection conn, String key, Map<String, QueryData> fieldValues ) throws SQLException {
    return Bean.findIsParent(conn, BEAN_NAME, key, fieldValues, null);
  }

  public static int findIndex( Connection conn, String key, Map<String, QueryData> fieldValues, IndexOfExpressionBean ioe ) throws SQLException {
    return Bean.findIndex(conn, BEAN_NAME, key, fieldValues, ioe, null);
  }

  // ---------------------------------------------------------------- searches

  public static Bean[] search( Connection conn, Map fields, boolean advanced, int maxResults )
      throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    // The Map and QueryData[] overloads differ only in how fields are given; Java picks one by the
    // argument's static type, so a bare null needs a cast.
    return Bean.search(conn, BEAN_NAME, fields, advanced, maxResults);
  }

  public static Bean[] search( Connection conn, QueryData[] fields, boolean advanced, int maxResults )
      throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    return Bean.search(conn, BEAN_NAME, fields, advanced, maxResults);
  }

  public static Bean[] search( Connection conn, Map<String, QueryData> fields, Map<String, Object> pps )
      throws SQLException, LobUsedForSearchException {
    // The only search overload that takes pps, and it declares no ExceededNumberOfRowsException,
    // unlike the two with maxResults.
    return Bean.search(conn, BEAN_NAME, fields, pps);
  }

  public static Bean[] limitedSearch( Connection conn, Map fields, boolean advanced, int maxResults, ClassLoader loader )
      throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    return Bean.limitedSearch(conn, BEAN_NAME, fields, advanced, maxResults, loader);
  }

  public static int countSearch( Connection conn, Map<String, QueryData> fields, Map<String, Object> pps )
      throws SQLException, LobUsedForSearchException {
    return Bean.countSearch(conn, BEAN_NAME, fields, pps);
  }

  public static int countSearch( Connection conn, Map fields ) throws SQLException, LobUsedForSearchException {
    return Bean.countSearch(conn, BEAN_NAME, fields);
  }

  public static Bean[] linkedSearch( Connection conn, String recordName, List linking, Map fields, Map pps )
      throws SQLException, LobUsedForSearchException, ExceededNumberOfRowsException {
    return Bean.linkedSearch(conn, BEAN_NAME, recordName, linking, fields, pps);
  }

  public static int countLinkedSearch( Connection conn, String recordName, List linking, Map fields )
      throws SQLException, LobUsedForSearchException {
    return Bean.countLinkedSearch(conn, BEAN_NAME, recordName, linking, fields);
  }

  public static int countLinkedSearch( Connection conn, String recordName, List linking, Map<String, QueryData> fields, Map<String, Object> pps )
      throws SQLException, LobUsedForSearchException {
    return Bean.countLinkedSearch(conn, BEAN_NAME, recordName, linking, fields, pps);
  }

  public static Bean[] findByArray( Connection conn, String key, QueryData[] values, boolean advanced )
      throws SQLException, ParseException, ExceededNumberOfRowsException {
    // The column is the key upper-cased, e.g. key vendor becomes VENDOR on table PORT, and each
    // call passes a new empty HashMap and two empty strings for Bean's remaining arguments.
    return Bean.findByArray(conn, BEAN_NAME, key, TABLE, key.toUpperCase(), values, new HashMap(), "", "", advanced);
  }

  public static int countByArray( Connection conn, String key, QueryData[] values, boolean advanced ) throws SQLException, ParseException {
    return Bean.countByArray(conn, BEAN_NAME, key, TABLE, key.toUpperCase(), values, new HashMap(), "", "", advanced);
  }

  public static Bean[] findByArrayDivided( Connection conn, String key, QueryData[] values, int maxValuesPerRound, int maxResults )
      throws SQLException, ParseException, ExceededNumberOfRowsException {
    // Fixes advanced to false, unlike findByArray, and passes maxValuesPerRound and maxResults
    // through.
    return Bean.findByArrayDivided(conn, BEAN_NAME, key, TABLE, key.toUpperCase(), values, new HashMap(), "", "", maxValuesPerRound, false, maxResults);
  }

  // ---------------------------------------------------------------- writes

  public void store( Connection conn ) throws SQLException {
    store(conn, BEAN_NAME, values(), false, false);
  }

  public void storeExtended( Connection conn, boolean leftMoreForCommit ) throws SQLException {
    // name goes in twice, inside values() at KEY_INDEX and as a separate argument, with
    // leftMoreForCommit passed through from the caller.
    store(conn, BEAN_NAME, values(), KEY_INDEX, extendedAttributes, name, BEAN_NAME, EXT_TABLE, EXT_HIST_TABLE, true, leftMoreForCommit, false);
  }

  public void update( Connection conn ) throws SQLException {
    update(conn, BEAN_NAME, valuesKeyLast(), false, false);
  }

  public void updateExtended( Connection conn ) throws SQLException {
    update(conn, BEAN_NAME, valuesKeyLast(), new int[] { 4 }, extendedAttributes, name, BEAN_NAME, EXT_TABLE, EXT_HIST_TABLE, false, false, false);
  }

  public static void updateIsParent( Connection conn, String name, boolean isParent ) throws SQLException {
    Bean.updateIsParent(conn, BEAN_NAME, isParent, new QueryData[] { new QDString(name) });
  }

  public boolean delete( Connection conn ) throws SQLException {
    return delete(conn, BEAN_NAME, new QueryData[] { new QDString(name) }, false, false, false);
  }

  public boolean deleteExtended( Connection conn, boolean advanced ) throws SQLException {
    // advanced is passed through; name is both the bound key and a separate argument, as in
    // storeExtended.
    return delete(conn, BEAN_NAME, new QueryData[] { new QDString(name) }, name, BEAN_NAME, advanced, false, false);
  }

  public void moveToHistory( Connection conn ) throws SQLException {
    // Both history moves use values() and KEY_INDEX, the key-first order, together with the
    // extended tables.
    moveToHistory(conn, BEAN_NAME, values(), KEY_INDEX, false, extendedAttributes, name, BEAN_NAME, EXT_TABLE, EXT_HIST_TABLE);
  }

  public void recoverFromHistory( Connection conn ) throws SQLException {
    recoverFromHistory(conn, BEAN_NAME, values(), KEY_INDEX, extendedAttributes, name, BEAN_NAME, EXT_TABLE, EXT_HIST_TABLE);
  }

  // ---------------------------------------------------------------- extended attributes and others

  public static void createExtendedAttr( Connection conn, String attr, String description ) throws SQLException {
    Bean._createExtendedAttr(conn, attr, description, EXT_TABLE, EXT_HIST_TABLE, true);
  }

  public static void dropExtendedAttr( Connection conn, String attr ) throws SQLException {
    Bean._dropExtendedAttr(conn, attr, EXT_TABLE, EXT_HIST_TABLE, true);
  }

  public static HashMap getExtAttributeNames( Connection conn ) throws SQLException {
    return Bean.getExtAttributeNames(conn, EXT_TABLE);
  }

  public static HashMap getInstanceExtendedAttributes( Connection conn, String name, boolean history ) throws SQLException {
    return Bean.getInstanceExtendedAttributes(conn, name, BEAN_NAME, history);
  }

  public static HashMap composeStrutsMap( Bean[] beans, String selected, String labelProperty, boolean ne ) {
    // PlatformTest shows the map's value, label and listOfValues entries: a selected key that
    // matches no bean gives the first bean when ne is true, and an empty leading option with empty
    // value when ne is false.
    return Bean.composeStrutsMap(beans, selected, labelProperty, ne);
  }

  public static HashMap composeStrutsMap( Bean[] beans, String selected, String[] labelPath, boolean ne ) {
    return Bean.composeStrutsMap(beans, selected, labelPath, ne);
  }

  public static String nextIdString( Connection conn, String sequence ) {
    // PlatformTest expects 1, 2, 3 from three calls on one sequence across the three variants, and
    // for an unknown sequence an empty string here, -1 from nextIdInt and -1L from nextIdLong.
    return Bean.getNextSequenceValueString(conn, sequence);
  }

  public static int nextIdInt( Connection conn, String sequence ) {
    return Bean.getNextSequenceValueInt(conn, sequence);
  }

  public static long nextIdLong( Connection conn, String sequence ) {
    return Bean.getNextSequenceValueLong(conn, sequence);
  }

  /** A search field as the generator builds it from a text box: LIKE, or IS NULL for null. */
  public static QueryData searchText( String text ) {
    return from_String2SearchBeanQueryData(text);
  }

  /** A search field from two number boxes: BETWEEN, or equal when the second is empty. */
  public static QueryData searchSpeed( String from, String to ) {
    return from_int2SearchBeanQueryData(from, to);
  }

  /** A search field from two date boxes (dd-MM-yyyy). */
  public static QueryData searchCreated( String from, String to ) {
    return from_Date2SearchBeanQueryData(from, to, DEFAULT_DATE_FORMAT);
  }

  public static void useOracle( boolean isOracle ) {
    // FindTest turns this on and off to check that paging returns the same page both ways.
    Bean.setIsOracle(isOracle);
  }
}
