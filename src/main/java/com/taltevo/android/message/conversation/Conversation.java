/*
 * Binds one message session to the conversation-message table of the local cache provider, and
 * does the queries and updates a chat screen needs over it. Every query is limited by the config's
 * selection and selectionArgs, so a Conversation only ever sees that session's rows. Read paths
 * count rows, split them into pages of 15 and turn each row into a cached PathObject. Sending and
 * resending are handed to the Local*Message classes, which get this Conversation and the session.
 */
package com.taltevo.android.message.conversation;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.message.conversation.data.LocalAudioMessage;
import com.taltevo.android.message.conversation.data.LocalImageMessage;
import com.taltevo.android.message.conversation.data.LocalLinkMessage;
import com.taltevo.android.message.conversation.data.LocalTextMessage;
import com.taltevo.android.message.conversation.data.Path;
import com.taltevo.android.message.conversation.data.PathObject;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个Conversation对象是一个对话面板。
 */
public class Conversation {

  private static final String TAG = Conversation.class.getSimpleName();

  /**
   * A count(*) projection makes the provider return one row whose first column is the number of
   * matching messages.
   */
  private static final String[] PROJECTION_COUNT = new String[] {"count(*)"};
  /**
   * Each loaded message is cached under a child of this path, keyed by its row _id.
   */
  private static final Path ITEM_PATH = Path.fromString("/ConversationMessage");

  private final Context context;
  private ConversationConfig config;
  private AssistInfoProvider assistInfoProvider;
  private MessageSnapshotMaker snapshotMaker;
  private OnOperationListener onOperationListener;

  /**
   * config and its messageSession must be non-null, because the session is read here to build the
   * snapshot maker.
   */
  public Conversation(Context context, ConversationConfig config) {
    this.context = context;
    this.config = config;
    assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
    snapshotMaker = new MessageSnapshotMaker(context, config.messageSession);
  }

  public ConversationConfig getConfig() {
    return config;
  }

  public AssistInfoProvider getAssistInfoProvider() {
    return assistInfoProvider;
  }

  /**
   * Looks up the display name for this session, and falls back to the numeric id, so 42 becomes
   * "42" and the result is never null.
   */
  public String getUserName(long userId) {
    String userName = assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), "user/name/" + userId);
    if (userName == null) {
      userName = String.valueOf(userId);
    }
    return userName;
  }

  public String getUserAvatar(long userId) {
    return assistInfoProvider.getMostAppropriateInfo(config.messageSession.getSessionIdentifier(), "user/avatar/" + userId);
  }

  public Context getContext() {
    return context;
  }

  public void setOnOperationListener(OnOperationListener l) {
    this.onOperationListener = l;
  }

  public OnOperationListener getOnOperationListener() {
    return onOperationListener;
  }

  public String getTitle() {
    return snapshotMaker.getSessionTitle();
  }

  /**
   * The update is issued only when the count query's cursor reports at least one row, so a
   * conversation with nothing to mark costs a single query.
   */
  public void setAllMessage2Read() {
    Uri uri = CacheProvider.CacheUri.CONVERSATION_MESSAGE.buildUpon().appendQueryParameter("limit", "1").build();
    // Appending to config.selection keeps the session filter, so only this conversation's unread
    // rows are marked read.
    String selection = config.selection + " AND is_read=0";
    Cursor cursor = context.getContentResolver().query(uri, PROJECTION_COUNT, selection, config.selectionArgs, null);
    int count = 0;
    if (null == cursor) {
    } else {
      count = cursor.getCount();
      cursor.close();
    }
    if (count > 0) {
      ContentValues values = new ContentValues();
      values.put("is_read", 1);
      context.getContentResolver().update(CacheProvider.CacheUri.CONVERSATION_MESSAGE, values, selection, config.selectionArgs);
    }
  }

  /**
   * Gives one sender id per group, in the order the provider returns for "_id DESC"; the list is
   * empty when the cursor is null.
   */
  public ArrayList<Long> collectUserID() {
    ArrayList<Long> userIds = new ArrayList<Long>();
    // The selection is closed and reopened so that a GROUP BY clause can be injected.
    Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
        new String[] { "sender" }, config.selection + 
        ")) Group by " + "sender" + 
        ", ((1", config.selectionArgs, "_id DESC ");
    if (null == cursor) {
    } else {
      while (cursor.moveToNext()) {
        long userId = cursor.getLong(0);
        userIds.add(userId);
      }
      cursor.close();
    }
    return userIds;
  }


  /** 获取当前会话的消息条数。 */
  public int getCount() {
    int count = 0;
    // A null cursor leaves the count at 0.
    Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, PROJECTION_COUNT, config.selection, config.selectionArgs, null);
    if (null == cursor) {
    } else {
      cursor.moveToFirst();
      count = cursor.getInt(0);
      cursor.close();
    }
    return count;
  }

  /** 获取当前会话的总页数 */
  public int getTotalPage() {
    int count = getCount();
    // Rounds up, so 31 messages give 31/15 = 2 full pages plus 1 for the remainder, which is 3.
    return count / 15 + (count % 15 > 0 ? 1 : 0);
  }

  /** 查找某个ID所在的页数（注意ID是从后往前查找的）。 */
  public int findPage(int id) {
    int count = 0;
    // Counts the rows with _id at or above id, so pages are counted from the newest message back.
    String selection = config.selection + " AND " + "_id" + " >= " + id;
    Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, PROJECTION_COUNT, selection, config.selectionArgs, null);
    if (null == cursor) {
    } else {
      cursor.moveToFirst();
      count = cursor.getInt(0);
      cursor.close();
    }
    int page = -1;
    if (count >= 0) {
      // Example: 16 such rows give 16/15 = 1, and the remainder of 1 raises it to 2; 0 rows give
      // page 0.
      page = count / 15;
      if (count - page * 15 > 0) { // 不满一页的剩余数据也算一页。
        page++;
      }
    }
    return page;
  }

  /** 提供从DB中获得分页数据的方案。1-based */
  public List<PathObject> getMessagesFromDB(int page) {
    int start = 0;
    int count = getCount();
    // Example with 40 messages: page 2 gives start 40-30 = 10 and end 30, and page 3 gives -5,
    // which is clamped to 0. When the page lies past the data, as page 4 does with 40 > 45 false,
    // start stays 0.
    if (count > (page - 1) * 15) {
      start = count - page * 15;
      if (start < 0) {
        start = 0;
      }
    }
    return getMessagesFromDB(start, page * 15);
  }

  /** 获取当前会话的消息集合。 */
  public List<PathObject> getMessagesFromDB(int start, int end) {
    List<PathObject> results = new ArrayList<PathObject>();
    // start and end go to the provider as the "limit" query parameter in the form "start,end".
    Uri uri = CacheProvider.CacheUri.CONVERSATION_MESSAGE.buildUpon().appendQueryParameter("limit", start + "," + end).build();
    Cursor cursor = context.getContentResolver().query(uri, ConversationMessageBuilder.PROJECTION, config.selection, config.selectionArgs, config.sortOrder);
    if (null == cursor) {
    } else {
      while (cursor.moveToNext()) {
        int id = cursor.getInt(0);
        Path pathItem = ITEM_PATH.getChild(id);
        // loadOrUpdate gets the path for this row's _id, so reloading a page reuses or refreshes
        // the same cached objects.
        PathObject object = ConversationMessageBuilder.loadOrUpdate(pathItem, cursor);
        results.add(object);
      }
      cursor.close();
    }
    return results;
  }

  /** 获取最后一条消息的id */
  public int getLastConversationMessageId() {
    // Returns -1 when the cursor is null or the conversation has no messages.
    int lastConversationMessageId = -1;
    Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.CONVERSATION_MESSAGE, new String[] { "_id" }, config.selection, config.selectionArgs, "_id DESC LIMIT 1");
    if (null == cursor) {
    } else {
      if (cursor.moveToFirst()) {
        lastConversationMessageId = cursor.getInt(0);
      }
      cursor.close();
    }
    return lastConversationMessageId;
  }

  public void deleteMessage(int id) {
    Uri uri = ContentUris.withAppendedId(CacheProvider.CacheUri.CONVERSATION_MESSAGE, id);
    context.getContentResolver().delete(uri, null, null);
  }

  /** 重发消息。 */
  public void resendMessage(int id) {
    Uri uri = ContentUris.withAppendedId(CacheProvider.CacheUri.CONVERSATION_MESSAGE, id);
    // Reads the single row by its id URI, with no selection, so the row is found even outside
    // config.selection.
    Cursor cursor = context.getContentResolver().query(uri, ConversationMessageBuilder.PROJECTION, null, null, null);
    ConversationMessage message = null;
    if (null == cursor) {
    } else {
      if (cursor.moveToFirst()) {
        message = ConversationMessageBuilder.build(cursor);
      }
      cursor.close();
    }
    // Nothing happens when the row is missing or the message is not in STATE_FAILED; only failed
    // messages are sent again.
    if (null == message) {
    } else if (!(message.state == ConversationMessage.STATE_FAILED)) {
    } else {
      switch (BodyType.fromCode(message.bodyType)) {
      case TEXT:
        new LocalTextMessage(this, config.messageSession).resend(message);
        break;
      case IMAGE:
        new LocalImageMessage(this, config.messageSession).resend(message);
        break;
      case AUDIO:
        new LocalAudioMessage(this, config.messageSession).resend(message);
        break;
      case LINK:
        new LocalLinkMessage(this, config.messageSession).resend(message);
        break;
      default:
        // An unknown body type is logged and the user sees a short toast; nothing is sent.
        ELog.e(TAG, "resendMessage 类型没有找到无法重发：" + message.bodyType);
        ToastManager.showToastShort(context, R.string.msg_cannot_resend);
        break;
      }
    }
  }

  /** Send text message and insert into DB. */
  public void sendText(String text) {
    // No empty check here, unlike the other send methods: the text is passed to LocalTextMessage
    // as given.
    new LocalTextMessage(this, config.messageSession).setText(text).execute();
  }

  /** Send image message and insert into DB. */
  public void sendImage(String imagePath) {
    ELog.d(TAG, "sendImage " + imagePath);
    // If Utils.isNullString reports the path as empty, nothing is sent or stored.
    if (Utils.isNullString(imagePath)) {
      // No image.
    } else {
      new LocalImageMessage(this, config.messageSession).setImagePath(imagePath).execute();
    }
  }

  /** Send audio message and insert into DB. */
  public void sendAudio(String audioPath, int length) {
    ELog.d(TAG, "sendAudio " + audioPath);
    if (Utils.isNullString(audioPath)) {
      // No audio.
    } else {
      new LocalAudioMessage(this, config.messageSession).setAudio(audioPath, length).execute();
    }
  }

  /** Send link message and insert into DB. */
  public void sendLink(String title, String coverUrl, String content, String actionUrl) {
    ELog.d(TAG, "title : " + title + "; coverUrl : " + coverUrl + "; content : " + content
        + "; actionUrl : " + actionUrl);
    // Only actionUrl decides whether a link is sent; title, coverUrl and content may be empty.
    if (Utils.isNullString(actionUrl)) {
      // No link
    } else {
      new LocalLinkMessage(this, config.messageSession).setLink(title, coverUrl, content, actionUrl).execute();
    }
  }

  /**
   * onApplyUser carries a user id together with that user's display name.
   */
  public interface OnOperationListener {
    public void onApplyUser(long userId, String userName);
  }
}
