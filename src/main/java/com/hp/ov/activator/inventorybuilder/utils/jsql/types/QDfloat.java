/*
 * Binds a float as SQL FLOAT and handles null through the marker described in the class comment.
 * Calling getWhereClauseSentence with STATE_IS_NULL_SELECT on the marker turns the fragment into
 * "IS NULL", and apply then binds nothing.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

/**
 * Float.MIN_VALUE stands for SQL NULL.
 */
public class QDfloat extends QDObject
{
  private float number;
  private boolean hasBeenNullReplacementPetition;

  public QDfloat(float number)
  {
    this.number = number;
  }

  public int apply(PreparedStatement stmt, int currentPos) throws SQLException
  {
    // Float.MIN_VALUE is the smallest positive float (about 1.4e-45), so zero and negative values
    // bind as numbers.
    if (this.number == Float.MIN_VALUE) {
      if (this.hasBeenNullReplacementPetition) {
        Log.debug(MessageFormat.format(MsgHandler.getString("26", "Fake {0} sql position: A 'IS NULL' has been applied"), new Object[] { Integer.valueOf(currentPos) }));

        // Returning 0 tells the caller that the next value reuses this position.
        return 0;
      }
      Log.debug(MessageFormat.format(MsgHandler.getString("27", "({0}): NULL"), new Object[] { Integer.valueOf(currentPos) }));
      stmt.setNull(currentPos, Types.FLOAT);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("32", "applying for float={0}"), new Object[] { Float.valueOf(this.number) }));

      stmt.setFloat(currentPos, this.number);
    }
    return 1;
  }

  public String getWhereClauseSentence(int position) {
    if ((position == STATE_IS_NULL_SELECT) && (this.number == Float.MIN_VALUE)) {
      this.hasBeenNullReplacementPetition = true;
      return "IS NULL";
    }
    return super.getWhereClauseSentence(position);
  }

  public static int hashCode(float number) {
    // Casting truncates toward zero, so 7.8f gives 7. NaN gives 0.
    return (int)number;
  }
}
