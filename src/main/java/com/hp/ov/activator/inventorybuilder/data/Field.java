/*
 * Describes one field of an instrumented instance: its name, type, date format, description and
 * seven boolean flags, all fixed at construction, plus a value that starts null and is set later.
 * The WebserviceField answers are derived by combining these flags. They decide whether to ask the
 * user and how, whether to mask the value, whether the field may appear in searches, and whether
 * to show it.
 */
package com.hp.ov.activator.inventorybuilder.data;

import com.hp.ov.activator.inventorybuilder.interfaces.WebserviceField;

/**
 * Represents a field value for an instance being intrumented
 * 
 * 
 */
public class Field implements WebserviceField {
  /** Instance field */
  private String name;

  /** Instance field */
  private String value;

  /** Instance field */
  private String type;

  /** Instance field */
  private String dateFormat;

  /** Instance field */
  private String description;

  /** Instance field */
  private boolean searchable;
  
  /** Instance field */
  private boolean store;

  /** Instance field */
  private boolean hidden;

  /** Instance field */
  private boolean mandatory;

  /** Instance field */
  private boolean readOnly;

  /** Instance field */
  private boolean sequence;

  /** Instance field */
  private boolean password;
  
  /**
   * Takes every attribute except value, which stays null until setValue is called.
   */
  public Field(String name, String type, String dateFormat, String description, boolean searchable,boolean store,
      boolean hidden, boolean mandatory, boolean readOnly, boolean sequence, boolean password) {
    super();
    this.name = name;
    this.type = type;
    this.dateFormat = dateFormat;
    this.description = description;
    this.searchable = searchable;
    this.store = store;
    this.hidden = hidden;
    this.mandatory = mandatory;
    this.readOnly = readOnly;
    this.sequence = sequence;
    this.password = password;
  }

  public String getDateFormat() {
    return dateFormat;
  }

  public String getDescription() {
    return description;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  /** Setter method for attribute: value
   * @param value the value to set
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Checks the flags in priority order: read-only wins over mandatory, and an optional field is
   * asked only when it is stored and not a sequence. For example, readOnly and mandatory both true
   * gives the read-only behavior, and a non-mandatory stored sequence gives do-not-ask.
   */
  public String getAskToTheUserBehavior() {
    if (isReadOnly()) {
      return ASK_TO_THE_USER_READ_ONLY_BEHAVIOR;
    } else {
      if (isMandatory()) {
        return ASK_TO_THE_USER_NORMAL_BEHAVIOR;
      } else {
        if (!isSequence() && isStore()) {
          return ASK_TO_THE_USER_OPTIONAL_BEHAVIOR;
        } else {
          return ASK_TO_THE_USER_DO_NOT_ASK_BEHAVIOR;
        }
      }
    }
  }

  public boolean isToBeShadowed() {
    return isPassword();
  }

  /**
   * Needs searchable and stored to be true and hidden, sequence and password all false; a single
   * failing flag excludes the field from searches.
   */
  public boolean isCanBeUsedInSearches() {
    return isSearchable() && isStore() && !isHidden() && !isSequence() && !isPassword();
  }

  /**
   * Unlike search eligibility, the store and searchable flags play no part here.
   */
  public boolean isShowToTheUser() {
    return !isHidden() && !isSequence() && !isPassword();
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public boolean isStore() {
    return store;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public boolean isSequence() {
    return sequence;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public boolean isPassword() {
    return password;
  }
}
