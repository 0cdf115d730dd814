/*
 * Binds a long as BIGINT, with Long.MIN_VALUE as the SQL NULL marker. When getWhereClauseSentence
 * gets STATE_IS_NULL_SELECT for that marker, it returns "IS NULL" and sets a flag. Apply then
 * skips binding and returns 0.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

public class QDlong extends QDObject
{
  private long number;
  private boolean hasBeenNullReplacementPetition;

  public QDlong(long number)
  {
    this.number = number;
  }

  public int apply(PreparedStatement stmt, int currentPos) throws SQLException
  {
    // Only Long.MIN_VALUE counts as null. Every other long, including 0, is bound.
    if (this.number == Long.MIN_VALUE) {
      if (this.hasBeenNullReplacementPetition) {
        Log.debug(MessageFormat.format(MsgHandler.getString("26", "Fake {0} sql position: A 'IS NULL' has been applied"), new Object[] { Integer.valueOf(currentPos) }));

        // No placeholder was emitted for this value, so none is used.
        return 0;
      }
      Log.debug(MessageFormat.format(MsgHandler.getString("27", "({0}): NULL"), new Object[] { Integer.valueOf(currentPos) }));
      stmt.setNull(currentPos, Types.BIGINT);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("34", "applying for long={0}"), new Object[] { Long.valueOf(this.number) }));

      stmt.setLong(currentPos, this.number);
    }
    return 1;
  }

  public String getWhereClauseSentence(int position) {
    if ((position == STATE_IS_NULL_SELECT) && (this.number == Long.MIN_VALUE)) {
      this.hasBeenNullReplacementPetition = true;
      return "IS NULL";
    }
    return super.getWhereClauseSentence(position);
  }

  public static int hashCode(long number) {
    // Keeps the low 32 bits: 4294967297L gives 1, and Long.MIN_VALUE gives 0.
    return (int)number;
  }
}
