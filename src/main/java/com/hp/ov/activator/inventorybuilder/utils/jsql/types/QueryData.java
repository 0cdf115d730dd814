/*
 * Contract for values bound into a generated SQL statement. Each value supplies its where-clause
 * fragment, binds itself at a position and reports how many placeholders it used. A value may also
 * hold resources to free after execution. The constants give comparator fragments and the position
 * flag that asks for IS NULL.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract interface QueryData
{
  public static final String COMPARATOR_EQUAL = "=";
  public static final String COMPARE_TO_EQUAL_DEFAULT = "?";
  public static final String COMPARATOR_LIKE = "LIKE";
  /**
   * Concatenates % on both sides of the bound value, so binding "ab" matches any text that
   * contains ab.
   */
  public static final String COMPARE_TO_LIKE_DEFAULT = "'%'||?||'%'";
  public static final String COMPARATOR_BETWEEN = "BETWEEN";
  public static final String COMPARE_TO_BETWEEN_DEFAULT = "? AND ?";
  public static final String COMPARATOR_DEFAULT = "=";
  public static final String COMPARE_TO_DEFAULT = "?";
  /**
   * Passing this as the position asks nullable binders for "IS NULL" instead of a placeholder.
   */
  public static final int STATE_IS_NULL_SELECT = 0;
  public static final String NULLABLE_REPLACEMENT = "[can_be_null_comparation_?]";
  /**
   * The brackets and ? are escaped so the pattern matches NULLABLE_REPLACEMENT literally.
   */
  public static final String NULLABLE_REPLACEMENT_REG_EX = "\\[can_be_null_comparation_\\?\\]";

  /**
   * Returns the number of placeholders used from currentPos onward. For scalars that is 1 for a
   * bound value and 0 after IS NULL.
   */
  public abstract int apply(PreparedStatement stmt, int currentPos)
    throws SQLException;

  public abstract boolean hasToBeCleaned() throws SQLException;

  public abstract boolean clean() throws SQLException;

  public abstract String getWhereClauseSentence(int position);

  public abstract boolean IsAReplacement();

  public abstract String getReplacementMarkAsRegExp();

  public abstract String getReplacement();

  public abstract String getWhereClauseSentence();
}
