/*
 * User setting names; db is the key used in SecurityContext's settings map.
 */
package com.ibm.ccd.common.enums.gen;

public enum UserSettingEnum {
  LOCALE_ENUM("LOCALE");

  public final String db;

  UserSettingEnum(String db) {
    this.db = db;
  }
}
