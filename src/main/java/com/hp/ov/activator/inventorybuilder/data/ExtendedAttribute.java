/*
 * Serializable holder for a named attribute with a value, description, type, target table and a
 * new flag. The two shorter constructors chain into the six-argument one and leave description and
 * dbTable null when they are omitted. Only the value can change after construction, through
 * setValue.
 */
package com.hp.ov.activator.inventorybuilder.data;

import java.io.Serializable;

/** Represents extended attributes needed by the inventory builder
 *   
 *
 */
public class ExtendedAttribute implements Serializable {

  private static final long serialVersionUID = -5055652915690586945L;
  private String name;
  private String value;
  private String description;
  private String type;
  private String dbTable;
  /**
   * Set once at construction and has no setter, so it keeps whatever the creator passed.
   */
  private boolean isNew;

  public ExtendedAttribute(String name, String value, String type, boolean isNew) {
    this(name, value, null, type, isNew);
  }

  public ExtendedAttribute(String name, String value, String description, String type,
      boolean isNew) {
    this(name, value, description, type, isNew, null);
  }

  public ExtendedAttribute(String name, String value, String description, String type,
      boolean isNew, String dbTable) {
    this.name = name;
    this.value = value;
    this.description = description;
    this.type = type;
    this.isNew = isNew;
    this.dbTable = dbTable;
  }

  /**
   * The trailing newline puts each attribute on its own line when several are printed together.
   */
  public String toString() {
    return "[name: " + name + ", value: " + value + ", description: " + description + ", type: "
        + type + ", isNew: " + isNew + ", dbTable: " + dbTable + "]\n";
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Static accessor for the serialization version constant; it does not depend on any instance.
   */
  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  public String getDbTable() {
    return dbTable;
  }

  public String getDescription() {
    return description;
  }

  public boolean isNew() {
    return isNew;
  }

  public String getType() {
    return type;
  }
}
