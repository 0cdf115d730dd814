/*
 * Groups several values so they act as one. Apply binds each child in the order it was added, on
 * consecutive positions. Clean and hasToBeCleaned are passed on to the children. A group built
 * with a mark pattern and replacement text reports itself as a replacement and returns those
 * strings, and both where-clause methods return null.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class QueryDataGroup
  implements QueryData
{
  /**
   * Holds the children in the order they were added. It is a Vector, so each single add is
   * synchronized.
   */
  public List encapsulatedQD;
  public boolean isAReplacement = false;
  public String replacementMarkAsRegExp;
  public String replacement;

  public QueryDataGroup()
  {
    this.encapsulatedQD = new Vector();
  }

  public QueryDataGroup(String replacementMarkAsRegExp, String replacement) {
    this.encapsulatedQD = new Vector();
    this.isAReplacement = true;
    this.replacementMarkAsRegExp = replacementMarkAsRegExp;
    this.replacement = replacement;
  }

  public void addQueryData(QueryData data)
  {
    this.encapsulatedQD.add(data);
  }

  public String getWhereClauseSentence() {
    return null;
  }

  public int apply(PreparedStatement stmt, int currentPos) throws SQLException
  {
    int increment = 0;
    Iterator iter = this.encapsulatedQD.iterator();
    while (iter.hasNext()) {
      QueryData qd = (QueryData)iter.next();
      // Example: starting at 3 with an int, a string already turned into IS NULL, and a long. The
      // int binds at 3 and returns 1, the string returns 0, and the long binds at 4, so the group
      // returns 2.
      increment += qd.apply(stmt, currentPos + increment);
    }

    return increment;
  }

  public String getReplacement() {
    return this.replacement;
  }

  public String getReplacementMarkAsRegExp() {
    return this.replacementMarkAsRegExp;
  }

  public boolean IsAReplacement()
  {
    return this.isAReplacement;
  }

  public boolean clean() throws SQLException {
    Iterator iter = this.encapsulatedQD.iterator();
    while (iter.hasNext()) {
      QueryData qd = (QueryData)iter.next();
      // The children's results are ignored, and the group always returns true, even when it is
      // empty.
      qd.clean();
    }

    return true;
  }

  public boolean hasToBeCleaned() throws SQLException {
    Iterator iter = this.encapsulatedQD.iterator();
    while (iter.hasNext()) {
      QueryData qd = (QueryData)iter.next();
      // Stops at the first child that needs cleanup. An empty group returns false.
      if (qd.hasToBeCleaned()) {
        return true;
      }
    }
    return false;
  }

  public String getWhereClauseSentence(int position) {
    return null;
  }
}
