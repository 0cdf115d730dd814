/*
 * Binds a string as a CLOB parameter in the same way as the BLOB binder. On an Oracle connection,
 * or on the connection beneath a JBoss wrapper, apply writes the text into a temporary CLOB that
 * lasts for the session and keeps it in a field. On other connections it streams the characters
 * instead. After execution, callers use hasToBeCleaned and clean to free that temporary LOB.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.io.CharArrayReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.CLOB;

import org.jboss.resource.adapter.jdbc.WrappedConnection;

public class QDClob
  implements QueryData
{
  /**
   * Null stands for SQL NULL.
   */
  private String string;
  /**
   * Set only by apply on the Oracle and wrapped paths, and cleared by clean.
   */
  private CLOB clob;

  public QDClob(String string)
  {
    this.string = string;
  }

  public int apply(PreparedStatement stmt, int currentPos) throws SQLException
  {
    if (this.string == null) {
      Log.debug(MessageFormat.format(MsgHandler.getString("21", "applying for NULL CLOB"), new Object[0]));
      stmt.setNull(currentPos, Types.CLOB);
    } else {
      Log.debug(MessageFormat.format(MsgHandler.getString("22", "applying for {0} length CLOB"), new Object[] { Integer.valueOf(this.string.length()) }));
      Connection conn = stmt.getConnection();
      if ((conn instanceof OracleConnection)) {
        Log.debug(MessageFormat.format(MsgHandler.getString("23", "Creating temporary Clob for position: {0}"), new Object[] { Integer.valueOf(currentPos) }));
        // The false argument disables caching. The CLOB lives for the session until clean frees
        // it.
        this.clob = CLOB.createTemporary(stmt.getConnection(), false, CLOB.DURATION_SESSION);
        // Offset 1 is the first character position.
        this.clob.putString(1L, this.string);
        stmt.setObject(currentPos, this.clob);
      } else if ((conn instanceof WrappedConnection)) {
        Log.debug(MessageFormat.format(MsgHandler.getString("19", "Wrapped connection!!"), new Object[0]));
        Log.debug(MessageFormat.format(MsgHandler.getString("23", "Creating temporary Clob for position: {0}"), new Object[] { Integer.valueOf(currentPos) }));
        // Unwraps the pooled connection, because the wrapper itself failed the OracleConnection
        // test.
        this.clob = CLOB.createTemporary(((WrappedConnection)conn).getUnderlyingConnection(), false, CLOB.DURATION_SESSION);
        this.clob.putString(1L, this.string);
        stmt.setObject(currentPos, this.clob);
      } else
      {
        Log.debug(MessageFormat.format(MsgHandler.getString("24", "Temporary Clob not created for position: {0} because the connection is not an Oracle one"), new Object[] { Integer.valueOf(currentPos) }));
        // The length passed is the string's char count, matching the reader built from the same
        // chars. For example, "abc" gives 3.
        stmt.setCharacterStream(currentPos, 
          new CharArrayReader(this.string.toCharArray()), this.string.length());
      }
    }
    return 1;
  }

  public String getWhereClauseSentence()
  {
    return "= ?";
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

  public static int hashCode(String string) {
    // A null argument throws NullPointerException, unlike the string binder's static hashCode,
    // which maps null to -1.
    return string.hashCode();
  }

  public boolean hasToBeCleaned() throws SQLException
  {
    // True for any non-null string, including the streamed path. There no CLOB exists, so clean
    // returns false.
    return this.string != null;
  }

  public boolean clean() throws SQLException {
    // Nulling the field keeps a repeated clean from freeing the same LOB twice.
    if (this.clob != null) {
      this.clob.freeTemporary();
      this.clob = null;
      return true;
    }
    return false;
  }

  public String getWhereClauseSentence(int position)
  {
    return getWhereClauseSentence();
  }
}
