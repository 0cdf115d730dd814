/*
 * Binds a date as a SQL TIMESTAMP, where a null timestamp means SQL NULL. The query builder may
 * ask for the where-clause fragment at STATE_IS_NULL_SELECT while the value is null. In that case
 * the class records that "IS NULL" was emitted, and a later apply binds nothing and returns 0
 * instead of using a placeholder. For this to work, getWhereClauseSentence must be called before
 * apply.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QDDate extends QDObject
{
  /**
   * Holds the input's millisecond time. It is null when the date was null or could not be parsed.
   */
  private Timestamp timestamp;
  /**
   * Set once IS NULL has replaced the placeholder, and never reset.
   */
  private boolean hasBeenNullReplacementPetition;

  public QDDate(Date date)
  {
    if (date != null)
      this.timestamp = new Timestamp(date.getTime());
  }

  public QDDate(String date, SimpleDateFormat sdf)
  {
    Date d = null;
    try {
      // An unparseable string is only logged. The timestamp stays null, so the value binds as SQL
      // NULL.
      d = sdf.parse(date);
      this.timestamp = new Timestamp(d.getTime());
    } catch (ParseException e) {
      Log.debug(MessageFormat.format(MsgHandler.getString("25", "Error in the QDDate constructor, ParseException when parsing {0} with formatter {1}"), new Object[] { date, sdf.toPattern() }));
    }
  }

  public int apply(PreparedStatement stmt, int currentPos)
    throws SQLException
  {
    if (this.timestamp == null) {
      if (this.hasBeenNullReplacementPetition) {
        Log.debug(MessageFormat.format(MsgHandler.getString("26", "Fake {0} sql position: A 'IS NULL' has been applied"), new Object[] { Integer.valueOf(currentPos) }));

        // No "?" was written for this value, so the caller's position must not move forward.
        return 0;
      }
      Log.debug(MessageFormat.format(MsgHandler.getString("27", "({0}): NULL"), new Object[] { Integer.valueOf(currentPos) }));
      stmt.setNull(currentPos, Types.TIMESTAMP);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("28", "applying timestamp={0} position: {1}"), new Object[] { this.timestamp, Integer.valueOf(currentPos) }));

      stmt.setTimestamp(currentPos, this.timestamp);
    }
    return 1;
  }

  public String getWhereClauseSentence(int position) {
    if ((position == STATE_IS_NULL_SELECT) && (this.timestamp == null)) {
      this.hasBeenNullReplacementPetition = true;
      return "IS NULL";
    }
    return super.getWhereClauseSentence(position);
  }

  public static int hashCode(Date date)
  {
    // A null argument throws NullPointerException.
    return date.hashCode();
  }
}
