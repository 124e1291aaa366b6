/*
 * Builds a fixed lookup table that tells greenrobot EventBus which methods of each listed
 * subscriber class receive which event types, and on which thread. With the table, registering a
 * subscriber can skip scanning its class for annotated handlers. The static block fills one shared
 * map once, at class initialization, through putIndex; getSubscriberInfo afterwards only reads it,
 * keyed by the exact class. Each entry holds the class, the library's superclass-check flag (true
 * everywhere here) and an array of method-name, event-type and optional thread-mode entries. The
 * table is used only if an instance of this index is passed to the EventBus builder.
 */
package com.taltevo.android.events;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.fragment.ContactsChooseForNewSessionFragment;
import com.taltevo.android.contacts.fragment.ContactsMultiChooseFragment;
import com.taltevo.android.events.activity.CloseActivityEvent;
import com.taltevo.android.events.activity.HideActivityBtnEvent;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.events.launchpad.LaunchpadUpdateEvent;
import com.taltevo.android.events.live.SyncLiveState2RemoteEvent;
import com.taltevo.android.events.reservation.RecordUpdateEvent;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.fragment.ForumFragment;
import com.taltevo.android.forum.fragment.PostShotsFragment;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.group.AllClubActivity;
import com.taltevo.android.group.BroadcastActivity;
import com.taltevo.android.group.ClubActivity;
import com.taltevo.android.group.ClubDetailActivity;
import com.taltevo.android.group.ClubSettingActivity;
import com.taltevo.android.group.MyClubActivity;
import com.taltevo.android.group.event.ClubLaunchpadShowEvent;
import com.taltevo.android.group.event.RefreshAllClubEvent;
import com.taltevo.android.group.event.RefreshMyClubEvent;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.activity.AddActivityActivity;
import com.taltevo.android.modual.activity.fragment.EvaluateFragment;
import com.taltevo.android.modual.activity.fragment.OfficialActivitesFragment;
import com.taltevo.android.modual.launchpad.view.PostListView;
import com.taltevo.android.vendor.main.fragment.ActivitiesFragment;
import com.taltevo.android.vendor.main.fragment.AllClubFragment;
import com.taltevo.android.vendor.main.fragment.ClubFragment;
import com.taltevo.android.vendor.main.fragment.ClubTabFragment;
import com.taltevo.android.vendor.main.fragment.IndexOfContactFragment;
import com.taltevo.android.vendor.main.fragment.InfoFlowFragment;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRecordsEvent;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRentsListEvent;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.ListForRentsFragment;
import com.taltevo.android.vendor.modual.park.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.event.SelectCategoryEvent;
import com.taltevo.android.vendor.modual.propertyrepairflow.NewtaskActivity;
import com.taltevo.android.vendor.modual.propertyrepairflow.event.RefreshEvent;
import com.taltevo.android.vendor.modual.propertyrepairflow.model.EventAddressData;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.OrderRecordFragment;
import com.taltevo.android.vendor.modual.workflow.model.ChoosenStaffData;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's index interface, so EventBus can ask this object for a class's handler
 * list instead of reflecting over the class.
 */
public class ApplicationEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the subscriber's own Class object. It is written only inside the static block,
     * before any caller can reach getSubscriberInfo, because the JVM finishes static
     * initialization before running the method.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must come before the putIndex calls below, since putIndex writes into this map and would
        // hit a null reference otherwise.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // When EventBus uses an entry, it looks up each listed method on that class by name and
        // parameter type, so renaming a handler or changing its parameter without updating this
        // line makes registration fail with an EventBusException. With no ThreadMode given, the
        // library default POSTING applies: onEvent runs on whatever thread called post.
        putIndex(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.workflow.FireButtonActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", com.taltevo.android.vendor.modual.workflow.model.EventSelectionData.class),
        }));

        // Each of the three web view events maps to its own handler. All three run on the Android
        // main thread, so the fragment can touch its views even when the event is posted from a
        // background thread.
        putIndex(new SimpleSubscriberInfo(com.taltevo.android.browser.ui.WebViewFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPageFinished", com.taltevo.android.events.webview.PageFinishedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReceivedError", com.taltevo.android.events.webview.ReceivedErrorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onJsCallbackEvent", com.taltevo.android.events.webview.JsCallbackEvent.class, ThreadMode.MAIN),
        }));

        // The event type is the Map interface itself. With EventBus's default event inheritance,
        // posting any Map implementation, such as a HashMap, matches it. The same pairing is
        // listed for ContactsChooseForNewSessionFragment and IndexOfContactFragment, so one posted
        // map reaches every registered instance of all three fragments.
        putIndex(new SimpleSubscriberInfo(ContactsMultiChooseFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onListContactMapEvent", java.util.Map.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OrderRecordFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRecordUpdateEvent", RecordUpdateEvent.class, ThreadMode.MAIN),
        }));

        // AuthChangedEvent is also handled by BaseFragmentActivity below, so one post reaches both
        // kinds of subscriber if both are registered.
        putIndex(new SimpleSubscriberInfo(com.taltevo.android.user.account.DataInitialFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLogonByTokenSuccess", com.taltevo.android.events.user.AuthChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ClubTabFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ClubLaunchpadShowEvent.class, ThreadMode.MAIN),
        }));

        // Two methods share the name onEvent here. They stay distinct because the method lookup
        // uses name plus parameter type: RefreshMyClubEvent selects one overload and
        // RefreshAllClubEvent the other.
        putIndex(new SimpleSubscriberInfo(ClubDetailActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewBroadcastEvent", com.taltevo.android.events.group.NewBroadcastEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", RefreshMyClubEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", RefreshAllClubEvent.class, ThreadMode.MAIN),
        }));

        // NewPostEvent is indexed for nine classes in this table. A single post calls the handler
        // on every currently registered instance of any of them, each on the main thread.
        putIndex(new SimpleSubscriberInfo(PostShotsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.enterprisesettled.ShowingsRecordActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshRecordsEvent", RefreshRecordsEvent.class, ThreadMode.MAIN),
        }));

        // Keyed by LaunchPadBaseView exactly, so this entry covers instances registered under that
        // class, not subclasses looked up by their own class.
        putIndex(new SimpleSubscriberInfo(com.taltevo.android.modual.launchpad.view.LaunchPadBaseView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLaunchpadUpdateEvent", LaunchpadUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taltevo.android.user.account.LogonActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLogonEvent", com.taltevo.android.events.user.LogonEvent.class, ThreadMode.MAIN),
        }));

        // Unlike ClubDetailActivity, ClubSettingActivity and ClubFragment, which take
        // RefreshMyClubEvent on the main thread, this entry and the MyClubActivity one below carry
        // no thread mode. If the event is posted from a background thread, these two handlers run
        // on that thread.
        putIndex(new SimpleSubscriberInfo(ClubActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", RefreshMyClubEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(MyClubActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", RefreshMyClubEvent.class),
        }));

        // The lookup is by exact class, so this entry answers only when EventBus examines
        // BaseFragmentActivity itself. A subclass gets null for its own class from
        // getSubscriberInfo.
        putIndex(new SimpleSubscriberInfo(BaseFragmentActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAuthStatusChangedEvent", com.taltevo.android.events.user.AuthChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ListForRentsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshRentsListEvent", RefreshRentsListEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ClubSettingActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", RefreshMyClubEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ActivitiesFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ClubFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", RefreshMyClubEvent.class, ThreadMode.MAIN),
        }));

        // No thread mode here, while AllClubFragment takes the same RefreshAllClubEvent on the
        // main thread, so the two handlers can run on different threads for one post.
        putIndex(new SimpleSubscriberInfo(AllClubActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", RefreshAllClubEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ContactsChooseForNewSessionFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onListContactMapEvent", java.util.Map.class, ThreadMode.MAIN),
        }));

        // The event type is a model class rather than a dedicated event type, so any posted
        // Address instance is delivered to onAddressEvent.
        putIndex(new SimpleSubscriberInfo(AddActivityActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAddressEvent", com.taltevo.android.modual.address.model.Address.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PostListView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ForumActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // EventAddressData is also consumed by NewtaskActivity further down, so both activities
        // receive each posted instance while registered.
        putIndex(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.propertyrepairflow.ChooseContactsActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventData", EventAddressData.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(IndexOfContactFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onListContactMapEvent", java.util.Map.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.park.fragment.SubCategoryFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSelectCategoryEvent", SelectCategoryEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.park.ApplyCardActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onGetBrandEvent", GetBrandEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OfficialActivitesFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // Five handlers share one subscriber. The first four are pinned to the main thread. The
        // last, onEvent for UpdateCommentCountEvent, has no thread mode and runs on the posting
        // thread.
        putIndex(new SimpleSubscriberInfo(ActivityDetailActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLiveSuccessEvent", SyncLiveState2RemoteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPageCloseEvent", CloseActivityEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onHideBtnEvent", HideActivityBtnEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUpdateActivityDetailFloatingActionButtonEvent", com.taltevo.android.modual.activity.event.UpdateActivityDetailFloatingActionButtonEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", com.taltevo.android.modual.activity.event.UpdateCommentCountEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(EvaluateFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onActivityDetailInputEvent", com.taltevo.android.modual.activity.event.ActivityDetailInputEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.taltevo.android.vendor.main.AppGuidanceActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLogonEvent", com.taltevo.android.events.user.LogonEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BroadcastActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewBroadcastEvent", com.taltevo.android.events.group.NewBroadcastEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(InfoFlowFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ForumFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // NewtaskActivity receives two unrelated event types, each routed by its parameter type to
        // a separate method, both on the main thread.
        putIndex(new SimpleSubscriberInfo(NewtaskActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEventData", EventAddressData.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshEvent", RefreshEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AllClubFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", RefreshAllClubEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PostShotsInCategoryFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewPostEvent", NewPostEvent.class, ThreadMode.MAIN),
        }));

        // Has no thread mode, so onEvent receives ChoosenStaffData on the thread that posts it.
        putIndex(new SimpleSubscriberInfo(com.taltevo.android.vendor.modual.workflow.NextSectionHandllerActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onEvent", ChoosenStaffData.class),
        }));

    }

    /**
     * HashMap.put replaces any earlier value for the same key, so a second entry for one class
     * would silently drop the first entry's handlers. Each class is listed once in the block
     * above.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not listed, including subclasses of listed classes, because
        // the key must be the exact Class object. EventBus then finds that class's handlers by
        // reflection instead.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
