/*
 * Binds a double and uses Double.MIN_VALUE as the marker for SQL NULL. That constant is the
 * smallest positive double (about 4.9e-324), not the most negative one. When
 * getWhereClauseSentence gets STATE_IS_NULL_SELECT for the marker value, it returns "IS NULL", and
 * a later apply binds nothing.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

public class QDdouble extends QDObject
{
  private double number;
  private boolean hasBeenNullReplacementPetition;

  public QDdouble(double number)
  {
    this.number = number;
  }

  public int apply(PreparedStatement stmt, int currentPos) throws SQLException
  {
    // The comparison is exact, so only the marker itself counts as null. Values such as 0.0 or
    // negatives bind normally.
    if (this.number == Double.MIN_VALUE) {
      if (this.hasBeenNullReplacementPetition) {
        Log.debug(MessageFormat.format(MsgHandler.getString("26", "Fake {0} sql position: A 'IS NULL' has been applied"), new Object[] { Integer.valueOf(currentPos) }));

        // Zero tells the caller that no placeholder was used.
        return 0;
      }
      Log.debug(MessageFormat.format(MsgHandler.getString("27", "({0}): NULL"), new Object[] { Integer.valueOf(currentPos) }));
      stmt.setNull(currentPos, Types.DOUBLE);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("31", "applying for double={0}"), new Object[] { Double.valueOf(this.number) }));

      stmt.setDouble(currentPos, this.number);
    }
    return 1;
  }

  public String getWhereClauseSentence(int position) {
    if ((position == STATE_IS_NULL_SELECT) && (this.number == Double.MIN_VALUE)) {
      this.hasBeenNullReplacementPetition = true;
      return "IS NULL";
    }
    return super.getWhereClauseSentence(position);
  }

  public static int hashCode(double number) {
    // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values beyond int
    // range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
    return (int)number;
  }
}
