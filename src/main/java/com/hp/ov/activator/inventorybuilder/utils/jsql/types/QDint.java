/*
 * Binds an int as SQL INTEGER. When getWhereClauseSentence is called with STATE_IS_NULL_SELECT on
 * the null marker, it emits "IS NULL" instead of a placeholder. Apply then returns 0, so the
 * caller keeps the current position.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

/**
 * Integer.MIN_VALUE stands for SQL NULL, so that integer itself cannot be bound.
 */
public class QDint extends QDObject
{
  private int number;
  /**
   * Set by getWhereClauseSentence and read by apply, so the order of those calls matters. It is
   * never cleared.
   */
  private boolean hasBeenNullReplacementPetition;

  public QDint(int number)
  {
    this.number = number;
  }

  public int apply(PreparedStatement stmt, int currentPos) throws SQLException
  {
    if (this.number == Integer.MIN_VALUE) {
      if (this.hasBeenNullReplacementPetition) {
        Log.debug(MessageFormat.format(MsgHandler.getString("26", "Fake {0} sql position: A 'IS NULL' has been applied"), new Object[] { Integer.valueOf(currentPos) }));

        // Example: if this value sits at position 4 after IS NULL, apply returns 0 and the next
        // value binds at 4.
        return 0;
      }
      Log.debug(MessageFormat.format(MsgHandler.getString("27", "({0}): NULL"), new Object[] { Integer.valueOf(currentPos) }));
      // Without an earlier IS NULL request, the marker binds SQL NULL, which an "= ?" comparison
      // never matches in SQL.
      stmt.setNull(currentPos, Types.INTEGER);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("33", "applying for int={0}"), new Object[] { Integer.valueOf(this.number) }));

      stmt.setInt(currentPos, this.number);
    }
    return 1;
  }

  public String getWhereClauseSentence(int position) {
    if ((position == STATE_IS_NULL_SELECT) && (this.number == Integer.MIN_VALUE)) {
      this.hasBeenNullReplacementPetition = true;
      return "IS NULL";
    }
    return super.getWhereClauseSentence(position);
  }

  public static int hashCode(int number) {
    // Returns the value itself, so the null marker hashes to Integer.MIN_VALUE.
    return number;
  }

  public String toString() {
    // The null marker prints as -2147483648, not as null.
    return String.valueOf(this.number);
  }
}
