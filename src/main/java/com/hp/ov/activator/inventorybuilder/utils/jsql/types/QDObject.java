/*
 * Base class for scalar binders. It supplies a " = ?" where-clause fragment and no replacement
 * mark. Its cleanup methods report nothing to free, and subclasses provide apply.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import java.sql.SQLException;

public abstract class QDObject
  implements QueryData
{
  public String getWhereClauseSentence()
  {
    return " = ?";
  }

  public String getReplacementMarkAsRegExp()
  {
    return null;
  }

  public String getReplacement()
  {
    return null;
  }

  public boolean IsAReplacement()
  {
    return false;
  }

  public String getWhereClauseSentence(int position)
  {
    // Ignores the position. Nullable subclasses override this to return IS NULL for their null
    // value.
    return getWhereClauseSentence();
  }

  public boolean clean() throws SQLException
  {
    return false;
  }

  public boolean hasToBeCleaned() throws SQLException
  {
    return false;
  }
}
