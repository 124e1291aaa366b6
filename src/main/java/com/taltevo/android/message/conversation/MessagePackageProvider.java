/*
 * Loads one page of conversation messages on a background thread and turns them into display
 * packages for a listener. A ContentObserver on the message cache, setActivePage and loadBestPage
 * all mark the worker dirty. The worker then rereads the page, wraps each message (adding time
 * dividers and a last-seen divider when extra info is shown) and hands the array to the listener.
 * The last-seen message id is read from assist info when the worker starts. saveHistoryId writes
 * it back, and destroy calls it before stopping the worker.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.taltevo.android.R;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.MessageUtils;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.PathObject;
import com.taltevo.android.message.conversation.holder.DividerMsg;
import com.taltevo.android.message.conversation.holder.MessageHolderType;

import java.util.ArrayList;
import java.util.List;

public class MessagePackageProvider {
    private static final String TAG = MessagePackageProvider.class.getSimpleName();

    private Context context;
    private Conversation conversation;
    private ConversationConfig config;

    /**
     * Starts at -1 so the first setActivePage call with any real page number is never skipped as
     * unchanged.
     */
    private int activePage = -1; //当前页
    /**
     * Holds -1 when no id was stored for this session.
     */
    private int historyId; //上次看到第几条消息
    /**
     * Built lazily once and reused, so every load adds the same divider object.
     */
    private MessagePackage historyDivider; //上次看到消息的分割线
    LoadThread loadThread;
    private OnDataLoadedListener onDataLoadedListener;
    private ContentObserver contentObserver;

    public MessagePackageProvider(Context context, ConversationConfig config, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
        this.config = config;
        // A no-argument Handler uses the looper of the constructing thread, so onChange runs
        // there. Changes that arrive before the worker starts are ignored, but its first pass
        // loads anyway because isDirty starts true.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                //消息变化时重新加载当前页
                if (loadThread != null && loadThread.isAlive()) {
                    loadThread.notifyDirty();
                }
            }
        };
        // Passing true also reports changes to URIs below the message URI.
        context.getContentResolver().registerContentObserver(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                true, contentObserver);
        loadThread = new LoadThread();
    }

    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }

    public OnDataLoadedListener getOnDataLoadedListener() {
        return onDataLoadedListener;
    }

    public void destroy() {
        saveHistoryId();
        onDataLoadedListener = null;
        context.getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;
        context = null;
        // The listener is already cleared, so a load still running skips its callback unless it
        // had already read the listener.
        loadThread.finish();
        loadThread = null;
    }

    public void setActivePage(int page) {
        if (page == activePage) {
            return; //如果没改变，就没必要加载
        }
        activePage = page;
        // The first call starts the worker; later calls only wake it.
        if (!loadThread.isAlive()) {
            loadThread.start();
        }
        loadThread.notifyDirty();
    }

    public void loadBestPage() {
        if (!loadThread.isAlive()) {
            loadThread.start();
        }
        loadThread.loadBestPage();
    }

    private void loadHistoryId() {
        // The value is stored per session under the key "history/id" and parsed as an int.
        String idStr = conversation.getAssistInfoProvider().getInfoValue(config.messageSession.getSessionIdentifier(), "history/id");
        if (idStr != null) {
            historyId = Integer.valueOf(idStr);
        } else {
            historyId = -1;
        }
    }

    public void saveHistoryId() {
        // The conversation's last message id becomes the new history point, so the next load puts
        // the divider after it.
        int newId = conversation.getLastConversationMessageId();
        AssistInfo ai = new AssistInfo();
        ai.sessionIdentifier = config.messageSession.getSessionIdentifier();
        ai.tagKey = "history/id";
        ai.tagValue = String.valueOf(newId);
        conversation.getAssistInfoProvider().saveInfo(ai);
    }

    public interface OnDataLoadedListener {
        void onAssistInfoChanged();

        void onDataLoad(int totalPage, int currentPage, MessagePackage[] messagePackages, int historyMsgPos);
    }

    /**
     * Returns the index of the history divider in messagePackages, or -1 when there is none or
     * destroy has cleared the context.
     */
    private int packMessage(List<MessagePackage> messagePackages, List<PathObject> pathObjects) {
        Context context = this.context;
        if (context == null) {
            return -1;
        }
        int historyPos = -1;
        // Starting at 0 means the first message almost always gets a time divider.
        long lastMsgTime = 0;
        if (pathObjects.size() != 0) {
            int count = pathObjects.size();
            for (int i = 0; i < count; i++) {
                PathObject pathObject = pathObjects.get(i);
                MessagePackage mp = pathObject.getMessagePackage();
                ConversationMessage cm = pathObject.getConversationMessage();
                if (config.showExtraInfo) {
                    //如果两条消息时间间隔接近，就不必重复显示
                    long dur = cm.createTime - lastMsgTime;
                    // The gap is measured from the last divider, not the previous message.
                    // Messages at 10:00, 10:03 and 10:07 give dividers before 10:00 and 10:07
                    // only.
                    if (dur > 5 * 60 * 1000) {
                        messagePackages.add(new MessagePackage(MessageHolderType.DIVIDER, new DividerMsg(MessageUtils.getConversationTime(context, cm.createTime))));
                        lastMsgTime = cm.createTime;
                    }
                }
                // The built package is cached on the path object, so later passes over the same
                // object skip rebuilding it.
                if (mp == null) {
                    mp = ConversationUtils.getMessagePackage(context, cm);
                    pathObject.setMessagePackage(mp);
                }
                messagePackages.add(mp);
                if (!config.showExtraInfo || pathObject.getConversationMessage()._id != historyId) {
                    continue; //如果当前检查的消息不是上次看到的消息， 继续检查下一条
                } else {
                    if (i == count - 1) {
                        //如果历史消息就在本页最末尾，就不在分割线了
                        break;
                    }
                    if (historyDivider == null) {
                        historyDivider = new MessagePackage(MessageHolderType.DIVIDER, new DividerMsg(context.getString(R.string.conversation_msg_package_history_divider)));
                    }
                    // The size is taken before the add, so it equals the divider's index.
                    historyPos = messagePackages.size();
                    messagePackages.add(historyDivider);
                }
            }
        }
        return historyPos;
    }

    class LoadThread extends Thread {
        /**
         * Starting true makes the worker's first pass load without any notification.
         */
        private boolean isDirty = true;
        private boolean active = true;
        private boolean loadBestPage;

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            loadHistoryId();
            while (active) {
                if (!isDirty) {
                    synchronized (this) {
                        try {
                            // The recheck under the lock means a notifyDirty that arrives between
                            // the outer check and wait() is not lost.
                            if (!isDirty && active) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    continue;
                }
                // Cleared before loading, so a notifyDirty during the load sets it again. The
                // checks below then drop the stale result and start over.
                isDirty = false;
                int totalPage = conversation.getTotalPage();
                int targetPage = activePage;
                if (loadBestPage) {
                    // Non-positive results from findPage fall back to page 1. The chosen page
                    // becomes activePage, so setActivePage with that page later does nothing.
                    targetPage = conversation.findPage(historyId);
                    if (targetPage <= 0) {
                        targetPage = 1;
                    }
                    activePage = targetPage;
                    loadBestPage = false;
                }
                // If activePage changed after targetPage was read, isDirty is also set, and the
                // check below restarts the pass.
                List<PathObject> pathObjects = conversation.getMessagesFromDB(activePage);
                if (isDirty) {
                    continue; //跳出，重新执行
                }
                List<MessagePackage> messagePackages = new ArrayList<>();
                int historyMsgPos = packMessage(messagePackages, pathObjects);
                if (isDirty) {
                    continue; //跳出，重新执行
                }

                // The local copy keeps destroy from clearing the field between the null check and
                // the call.
                OnDataLoadedListener listener = onDataLoadedListener;
                if (listener != null) {
                    MessagePackage[] arr = new MessagePackage[messagePackages.size()];
                    messagePackages.toArray(arr);
                    // The listener is called on this worker thread, not on the thread that created
                    // the provider.
                    listener.onDataLoad(totalPage, targetPage, arr, historyMsgPos);
                }
            }
        }

        public synchronized void finish() {
            // notifyAll wakes a waiting worker so it sees active is false and leaves the loop.
            active = false;
            notifyAll();
        }

        public synchronized void notifyDirty() {
            isDirty = true;
            notifyAll();
        }

        public synchronized void loadBestPage() {
            // Setting isDirty too makes the worker run a pass that uses the page found from
            // historyId.
            loadBestPage = true;
            isDirty = true;
            notifyAll();
        }
    }
}
