package com.hp.ov.activator.inventorybuilder.utils.jsql;

import java.util.Map;

/**
 * This interface groups the posterior applications of modifications to the DEFAULT SQL queries prepared by the JSQLStatement
 * and SelectJSQLStatement.  These mods are applied to the SQL code after all the constructions have been done.
 */
public interface SelectJSQLStatementPostMod
{
  /**
   * Returns the SQL code of the post mod.
   */
  public String getSQL();

  /**
   * Returns the static parameters of the post mod.
   */
  public Map<Integer, ParameterEquivalency> getStatic_parameters_equivalency();

  /**
   * Returns the dynamic parameters of the post mod.
   */
  public Map<Integer, ParameterEquivalency> getDynamic_parameters_equivalency();
}
