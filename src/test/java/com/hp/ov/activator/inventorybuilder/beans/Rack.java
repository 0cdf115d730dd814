package com.hp.ov.activator.inventorybuilder.beans;

import com.hp.ov.activator.inventorybuilder.data.Bean;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Bean of the RACK table, which cards point to, written the way the generator writes one.
 */
public class Rack extends Bean {

  public static final String BEAN_NAME = "Rack";

  public static Bean[] findAll( Connection conn, Map<String, Object> pps ) throws SQLException {
    // Here only the bean name picks the JSQL file, which a read dir set on JSQLFactory can
    // replace.
    return Bean.findAll(conn, BEAN_NAME, pps);
  }
}
