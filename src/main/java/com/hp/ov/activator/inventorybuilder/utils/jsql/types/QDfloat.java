package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * 1.4E-45F is Float.MIN_VALUE and stands for SQL NULL.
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
    if (this.number == 1.4E-45F) {
      if (this.hasBeenNullReplacementPetition) {
        Log.debug(MessageFormat.format(MsgHandler.getString("26", "Fake {0} sql position: A 'IS NULL' has been applied"), new Object[] { Integer.valueOf(currentPos) }));

        return 0;
      }
      Log.debug(MessageFormat.format(MsgHandler.getString("27", "({0}): NULL"), new Object[] { Integer.valueOf(currentPos) }));
      // 6 is Types.FLOAT.
      stmt.setNull(currentPos, 6);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("32", "applying for float={0}"), new Object[] { Float.valueOf(this.number) }));

      stmt.setFloat(currentPos, this.number);
    }
    return 1;
  }

  public String getWhereClauseSentence(int position) {
    if ((position == 0) && (this.number == 1.4E-45F)) {
      this.hasBeenNullReplacementPetition = true;
      return "IS NULL";
    }
    return super.getWhereClauseSentence(position);
  }

  public static int hashCode(float number) {
    // Truncates, so values within the same integer hash alike.
    return (int)number;
  }
}
