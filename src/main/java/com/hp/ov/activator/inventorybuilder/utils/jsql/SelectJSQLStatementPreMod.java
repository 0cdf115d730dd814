package com.hp.ov.activator.inventorybuilder.utils.jsql;

/**
 * This interface groups the prior modifications to the SELECT applied by the SelectJSQLStatement.  The way these modifications
 * works is simple.  When the statement is compiled this passes a SELECT, FROM and WHERE arguments.  This arguments has to be
 * modified by the classes following this interface.
 */
public interface SelectJSQLStatementPreMod
{
  /**
   * Returns the new Select string.
   */
  public String getSelect(String select, String originalSelect);

  /**
   * Returns the new FROM string.
   */
  public String getFrom(String from, String originalFrom);

  /**
   * Returns the new WHERE string.
   */
  public String getWhere(String where, String originalWhere);
}
