/*
 * Binds a primitive boolean with setBoolean. It has no null form, so it always uses one
 * placeholder and keeps the inherited " = ?" fragment.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

public class QDboolean extends QDObject
{
  private boolean bool;

  public QDboolean(boolean bool)
  {
    this.bool = bool;
  }

  public int apply(PreparedStatement stmt, int currentPos)
    throws SQLException
  {
    Log.debug(MessageFormat.format(MsgHandler.getString("30", "({0}) applying for boolean = {1}"), new Object[] { Integer.valueOf(currentPos), Boolean.valueOf(this.bool) }));

    stmt.setBoolean(currentPos, this.bool);
    return 1;
  }

  public String toString() {
    return String.valueOf(this.bool);
  }

  public static int hashCode(boolean bool) {
    // true gives 1 and false gives 0.
    return bool ? 1 : 0;
  }
}
