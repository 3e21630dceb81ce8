package com.ibm.ccd.common.security;

import java.util.ArrayList;
import java.util.List;

// Object-action names, numbered in the order they are first asked for.
public class ObjectActionInfo {

  private static final List<String> names = new ArrayList<>();

  /**
   * The same name always gets the same id. Ids start at 0 and never change.
   */
  public static synchronized int getObjectActionId(String name) {
    if (!names.contains(name)) {
      names.add(name);
    }
    return names.indexOf(name);
  }

  public static synchronized String getObjectActionName(int id) {
    return names.get(id);
  }
}
