/*
 * Holds the settings that open a Conversation: the session, the row filter and sort order, and
 * display flags. It can be checked with isValid and passed between screens as JSON through
 * GsonHelper.
 */
package com.taltevo.android.message.conversation;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** 会话需要的配置信息。 */
public class ConversationConfig {
  /** 会话。 */
  public MessageSession messageSession;
  /** 是否只读。 */
  public Boolean readOnly;
  /** 过滤条件。 */
  public String selection;
  /** 过滤条件的参数。 */
  public String[] selectionArgs;
  /** 是否显示额外信息。 */
  public Boolean showExtraInfo;
  /** 展示的title */
  public String title;
  /** 是否返回主页 */
  public Boolean back2main;
  /** 排序 */
  public String sortOrder;

  public ConversationConfig() {
    // Only showExtraInfo gets a default; the other Boolean fields stay null until set or read from
    // JSON.
    this.showExtraInfo = true;
  }

  /**
   * Valid only with a non-null config, a session with at least one participant, and a non-null
   * selection; selectionArgs and sortOrder are not checked.
   */
  public static boolean isValid(ConversationConfig config) {
    if (null == config) {
      return false;
    }
    if (null == config.messageSession) {
      return false;
    }
    if (null == config.messageSession.getParticipants()) {
      return false;
    }
    if (0 == config.messageSession.getParticipants().size()) {
      return false;
    }
    if (null == config.selection) {
      return false;
    }
    return true;
  }

  public static String toJson(ConversationConfig config) {
    return GsonHelper.toJson(config);
  }

  public static ConversationConfig fromJson(String json) {
    return GsonHelper.fromJson(json, ConversationConfig.class);
  }

}
