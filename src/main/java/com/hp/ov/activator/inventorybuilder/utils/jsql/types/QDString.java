/*
 * Binds a string as VARCHAR, where null means SQL NULL. If getWhereClauseSentence is called with
 * STATE_IS_NULL_SELECT while the string is null, it returns "IS NULL" and records that choice. A
 * later apply then binds nothing and returns 0.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

public class QDString extends QDObject
{
  private String string;
  /**
   * Records that IS NULL replaced the placeholder. Once set, it stays set.
   */
  private boolean hasBeenNullReplacementPetition;

  public QDString(String string)
  {
    this.string = string;
  }

  public int apply(PreparedStatement stmt, int currentPos) throws SQLException
  {
    if (this.string == null) {
      if (this.hasBeenNullReplacementPetition) {
        Log.debug(MessageFormat.format(MsgHandler.getString("26", "Fake {0} sql position: A 'IS NULL' has been applied"), new Object[] { Integer.valueOf(currentPos) }));

        // Returning 0 keeps the next value on the same placeholder index.
        return 0;
      }
      Log.debug(MessageFormat.format(MsgHandler.getString("27", "({0}): NULL"), new Object[] { Integer.valueOf(currentPos) }));
      stmt.setNull(currentPos, Types.VARCHAR);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("29", "({0}) applying for string = {1}"), new Object[] { Integer.valueOf(currentPos), this.string }));

      stmt.setString(currentPos, this.string);
    }
    return 1;
  }

  public String getWhereClauseSentence(int position) {
    if ((position == STATE_IS_NULL_SELECT) && (this.string == null)) {
      this.hasBeenNullReplacementPetition = true;
      return "IS NULL";
    }
    return super.getWhereClauseSentence(position);
  }

  public String toString() {
    // Returns null when the string is null.
    return this.string;
  }

  public static int hashCode(String string) {
    // Null maps to -1, so this never throws.
    return string == null ? -1 : string.hashCode();
  }
}
