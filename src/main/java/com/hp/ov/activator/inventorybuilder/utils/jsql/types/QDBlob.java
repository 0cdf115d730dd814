/*
 * Binds a byte array as a BLOB parameter of a prepared statement, and picks how to bind it from
 * the statement's connection type. On an Oracle connection, or on the connection beneath a JBoss
 * wrapper, apply copies the bytes into a temporary LOB that lasts for the session and keeps that
 * LOB in a field. On any other connection the bytes are bound directly. After the statement runs,
 * callers check hasToBeCleaned and then call clean so the temporary LOB is freed.
 */
package com.hp.ov.activator.inventorybuilder.utils.jsql.types;

import com.hp.ov.activator.inventorybuilder.utils.Log;
import com.hp.ov.activator.inventoryruntimeNLS.MsgHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.BLOB;

import org.jboss.resource.adapter.jdbc.WrappedConnection;

public class QDBlob implements QueryData {
    /**
     * Null means SQL NULL. The constructor stores the array reference it is given and does not
     * copy it.
     */
    private byte[] byte_array;
    /**
     * Temporary LOB created by the last apply on an Oracle path. It stays null for null data or
     * for other connections, and clean releases it.
     */
    private BLOB blob;

    public QDBlob(byte[] data) {
        this.byte_array = data;
    }

    public QDBlob(String data) {
        // Uses the platform default charset. A null string throws NullPointerException here, so
        // null data has to come through the byte[] constructor.
        this.byte_array = data.getBytes();
    }

    /**
     * Always uses one placeholder, so it returns 1 whether it binds NULL, a LOB or raw bytes.
     */
    public int apply(PreparedStatement stmt, int currentPos) throws SQLException {
        if (this.byte_array == null) {
            Log.debug(MessageFormat.format(MsgHandler.getString("15", "applying for NULL BLOB"), new Object[]{}));
            stmt.setNull(currentPos, Types.BLOB);
        } else {
            Log.debug(MessageFormat.format(MsgHandler.getString("16", "applying for {0} length BLOB"), new Object[]{Integer.valueOf(this.byte_array.length)}));
            Connection conn = stmt.getConnection();
            if ((conn instanceof OracleConnection)) {
                Log.debug(MessageFormat.format(MsgHandler.getString("17", "Oracle connection!!"), new Object[]{}));
                Log.debug(MessageFormat.format(MsgHandler.getString("18", "Creating temporary Blob for position: {0}"), new Object[]{Integer.valueOf(currentPos)}));
                // The false argument turns off LOB caching. The LOB lasts for the database session
                // unless clean frees it first.
                this.blob = BLOB.createTemporary(conn, false, BLOB.DURATION_SESSION);
                // LOB offsets start at 1, so the bytes are written from the first position.
                this.blob.putBytes(1L, this.byte_array);
                stmt.setObject(currentPos, this.blob);
            } else if ((conn instanceof WrappedConnection)) {
                Log.debug(MessageFormat.format(MsgHandler.getString("19", "Wrapped connection!!"), new Object[]{}));
                Log.debug(MessageFormat.format(MsgHandler.getString("18", "Creating temporary Blob for position: {0}"), new Object[]{Integer.valueOf(currentPos)}));
                // The pool wrapper failed the OracleConnection test, so the LOB is created on the
                // connection beneath it.
                this.blob = BLOB.createTemporary(((WrappedConnection)conn).getUnderlyingConnection(), false, BLOB.DURATION_SESSION);
                this.blob.putBytes(1L, this.byte_array);
                stmt.setObject(currentPos, this.blob);
            } else {
                Log.debug(MessageFormat.format(MsgHandler.getString("20", "Temporary Blob not created for position: {0} because the connection is not an Oracle one"), new Object[]{Integer.valueOf(currentPos)}));
                stmt.setBytes(currentPos, this.byte_array);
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

    public static int hashCode(byte[] byte_array) {
        // Arrays inherit Object.hashCode, so the result depends on the array object and not on its
        // contents. A null argument throws NullPointerException.
        return byte_array.hashCode();
    }

    public boolean hasToBeCleaned() throws SQLException {
        // True for any non-null data, even when apply took the plain-bytes path. In that case
        // clean finds no LOB and returns false.
        return this.byte_array != null;
    }

    public boolean clean() throws SQLException {
        if (this.blob != null) {
            // Clearing the field after freeing makes a second clean do nothing and return false.
            this.blob.freeTemporary();
            this.blob = null;
            return true;
        }
        return false;
    }

    public String getWhereClauseSentence(int position) {
        return getWhereClauseSentence();
    }
}
