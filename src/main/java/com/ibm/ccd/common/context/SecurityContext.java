/*
 * Signs a user in against the users table and caches what the query returns: the company id, the
 * Austin flag, the locale setting and the granted object-action names. hasAccess turns a numeric
 * id back into a name through ObjectActionInfo. Ids therefore only match when ObjectActionInfo
 * issued them in the same JVM.
 */
package com.ibm.ccd.common.context;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.security.ObjectActionInfo;

// The signed-in user: valid from a successful sign-in until it is invalidated.
public class SecurityContext {

  private boolean valid;
  private boolean austin;
  private int companyId;
  private final Map<String, String> settings = new HashMap<>();
  private final Set<String> objectActions = new HashSet<>();

  void signIn(String companyCode, String username, String password) throws SQLException {
    // Cleared first, so a failed sign-in leaves the session invalid. The company id, Austin flag
    // and locale from an earlier success are left as they were.
    valid = false;
    // The connection comes from DBContext.open and is closed at the end of this block; it is
    // separate from the thread's transaction connection.
    try (Connection connection = DBContext.open();
        PreparedStatement user = connection.prepareStatement(
            "SELECT company_id, locale, austin FROM users"
            + " WHERE company_code = ? AND username = ? AND password = ?");
        PreparedStatement actions = connection.prepareStatement(
            "SELECT object_action FROM user_object_actions WHERE company_code = ? AND username = ?")) {
      user.setString(1, companyCode);
      user.setString(2, username);
      user.setString(3, password);
      ResultSet found = user.executeQuery();
      // No row matches the three values, so the method returns with valid still false.
      if (!found.next()) {
        return;
      }
      companyId = found.getInt("company_id");
      austin = found.getBoolean("austin");
      // A null locale column is stored as null, which getLocaleContext treats as no setting.
      settings.put(UserSettingEnum.LOCALE_ENUM.db, found.getString("locale"));
      actions.setString(1, companyCode);
      actions.setString(2, username);
      ResultSet granted = actions.executeQuery();
      // Grants are replaced, not merged, on each successful sign-in.
      objectActions.clear();
      while (granted.next()) {
        objectActions.add(granted.getString(1));
      }
      valid = true;
    }
  }

  public boolean isValid() {
    return valid;
  }

  void setValid(boolean valid) {
    this.valid = valid;
  }

  public boolean hasAccess(int objectActionId) {
    // An id that ObjectActionInfo never issued throws IndexOutOfBoundsException from its list
    // lookup.
    return objectActions.contains(ObjectActionInfo.getObjectActionName(objectActionId));
  }

  public String getUserSettingValue(String setting, String instance) {
    // instance is ignored; the map holds one value per setting name.
    return settings.get(setting);
  }

  boolean isAustin() {
    return austin;
  }

  int getCompanyId() {
    return companyId;
  }
}
