/*
 * Stand-in for the app's REST server, which can't be had here: its forum calls (topics, likes,
 * favourites, a user's and an organization's topics, comments), the polls and activities that
 * topics embed, and the activity list.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.taltevo.stubserver.StubServer.ERROR;
import static com.taltevo.stubserver.StubServer.GSON;
import static com.taltevo.stubserver.StubServer.obj;

/**
 * Topics live in memory, newest last. A topic may embed a poll (app 14) or an activity (app 3);
 * its embedded JSON is made for each viewer, since it tells whether the viewer has voted or
 * signed up. A topic's comments (replies) are kept with it, oldest first; a topic counts as
 * viewed by each session that lists its comments, as the detail screen does.
 */
class ForumCalls {
    private static final long APP_POLL = 14;
    private static final long APP_ACTIVITY = 3;
    private static final int PAGE_SIZE = 20;
    /** PollDTO.pollVoterStatus: 1 not voted yet, 2 voted. */
    private static final byte NOT_VOTED = 1, VOTED = 2;
    /** ActivityDTO.userActivityStatus: 1 not signed up, 2 signed up. */
    private static final byte NOT_SIGNED_UP = 1, SIGNED_UP = 2;
    /** processStatus of an open poll or activity (nothing here ends a poll). */
    private static final byte OPEN = 1;
    /** processStatus of an activity under way, and of one that has ended. */
    private static final byte UNDER_WAY = 2, ENDED = 3;
    /** The format of an activity's start, as the editor asks for it. */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private final StubServer server;
    private final List<Topic> topics = new ArrayList<>();
    private final Map<Long, Poll> polls = new LinkedHashMap<>();
    private final Map<Long, Activity> activities = new LinkedHashMap<>();

    ForumCalls(StubServer server) {
        this.server = server;
    }

    void register(Map<String, StubServer.Call> routes) {
        routes.put("/forum/newTopic", this::newTopic);
        routes.put("/forum/listTopics", req -> page(req, topicsWhere(req.lng("forumId"), null, null, null), viewer(req)));
        routes.put("/forum/queryTopicsByCategory", req -> page(req, topicsWhere(nonZero(req.lng("forumId")), null,
                nonZero(req.lng("contentCategory")), nonZero(req.lng("actionCategory"))), viewer(req)));
        routes.put("/user/listPostedTopics", req -> {
            StubServer.Account account = server.session(req);
            Long owner = req.lng("ownerUid") == null ? account.id : req.lng("ownerUid");
            return page(req, topicsWhere(null, owner, null, null), account.id);
        });
        routes.put("/forum/likeTopic", req -> like(req, true));
        routes.put("/forum/cancelLikeTopic", req -> like(req, false));
        routes.put("/forum/deleteTopic", this::deleteTopic);
        routes.put("/forum/favorite", req -> favorite(req, true));
        routes.put("/forum/cancelFavorite", req -> favorite(req, false));
        routes.put("/user/listUserFavoriteTopic", req -> {
            long uid = server.session(req).id;
            List<Topic> list = new ArrayList<>();
            for (Topic topic : topicsWhere(null, null, null, null)) {
                if (topic.favorites.contains(uid)) {
                    list.add(topic);
                }
            }
            return page(req, list, uid);
        });
        // An organization's topics: those its members posted, by category (0 or none: any).
        routes.put("/org/queryOrgTopicsByCategory", req -> {
            List<Topic> list = new ArrayList<>();
            for (Topic topic : topicsWhere(null, null, nonZero(req.lng("contentCategory")), nonZero(req.lng("actionCategory")))) {
                if (topic.creator.organizations.contains(req.lng("organizationId"))) {
                    list.add(topic);
                }
            }
            return page(req, list, viewer(req));
        });
        routes.put("/poll/vote", this::vote);
        routes.put("/poll/showResult", req -> pollResult(poll(req.lng("pollId")), server.session(req).id));
        routes.put("/activity/signup", req -> signUp(req, true));
        routes.put("/activity/cancelSignup", req -> signUp(req, false));
        routes.put("/activity/checkin", this::checkin);
        routes.put("/activity/listActivitiesByNamespaceIdAndTag", this::listActivities);
        routes.put("/forum/newComment", this::newComment);
        routes.put("/forum/listTopicComments", this::listComments);
        routes.put("/activity/getActivity", req -> activityJson(activity(req.lng("activityId")), viewer(req)));
    }

    // ---- topics ----

    private JsonElement newTopic(StubServer.Req req) throws StubServer.Fail {
        StubServer.Account account = server.session(req);
        Topic topic = new Topic();
        topic.forumId = req.lng("forumId");
        if (topic.forumId == null || topic.forumId == 0) {
            throw new StubServer.Fail(ERROR, "Please choose a forum");
        }
        topic.subject = req.str("subject");
        topic.content = req.str("content");
        JsonArray attachments = req.has("attachments") ? req.body.getAsJsonArray("attachments") : new JsonArray();
        if (isBlank(topic.subject) && isBlank(topic.content) && attachments.size() == 0) {
            throw new StubServer.Fail(ERROR, "Please write something");
        }
        topic.id = server.nextId();
        topic.creator = account;
        topic.communityId = account.communityId;
        topic.contentType = req.str("contentType");
        topic.contentCategory = req.lng("contentCategory");
        topic.actionCategory = req.lng("actionCategory");
        topic.targetTag = req.str("targetTag");
        topic.visibleRegionId = req.lng("visibleRegionId");
        topic.visibleRegionType = req.lng("visibleRegionType");
        topic.createTime = System.currentTimeMillis();
        addAttachments(topic, attachments);
        Long appId = req.lng("embeddedAppId");
        String json = req.str("embeddedJson");
        if (appId != null && json != null) {
            JsonObject embedded = GSON.fromJson(json, JsonObject.class);
            if (appId == APP_POLL) {
                topic.poll = newPoll(embedded);
                topic.embeddedAppId = appId;
            } else if (appId == APP_ACTIVITY) {
                topic.activity = newActivity(embedded, topic);
                topic.embeddedAppId = appId;
            }
        }
        topics.add(topic);
        return topicJson(topic, account.id);
    }

    private Poll newPoll(JsonObject command) throws StubServer.Fail {
        Poll poll = new Poll();
        poll.id = server.nextId();
        poll.multiChoice = longOf(command, "multiChoiceFlag") == 1;
        poll.anonymous = longOf(command, "anonymousFlag") == 1;
        JsonArray items = command.has("itemList") ? command.getAsJsonArray("itemList") : new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String subject = item.has("subject") ? item.get("subject").getAsString() : null;
            if (isBlank(subject)) {
                continue;
            }
            PollItem pollItem = new PollItem();
            pollItem.id = server.nextId();
            pollItem.subject = subject;
            pollItem.coverUri = item.has("coverUrl") && !item.get("coverUrl").isJsonNull() ? item.get("coverUrl").getAsString() : null;
            poll.items.add(pollItem);
        }
        if (poll.items.size() < 2) {
            throw new StubServer.Fail(ERROR, "A poll needs at least two items");
        }
        polls.put(poll.id, poll);
        return poll;
    }

    private Activity newActivity(JsonObject command, Topic topic) {
        Activity activity = new Activity();
        activity.id = server.nextId();
        activity.topic = topic;
        activity.subject = command.has("subject") && !command.get("subject").isJsonNull()
                ? command.get("subject").getAsString() : topic.subject;
        activity.posterUri = command.has("posterUri") && !command.get("posterUri").isJsonNull()
                ? command.get("posterUri").getAsString() : null;
        activity.location = command.has("location") ? command.get("location").getAsString() : null;
        activity.startTime = command.has("startTime") ? command.get("startTime").getAsString() : null;
        activity.confirm = longOf(command, "confirmFlag") == 1;
        activity.checkin = longOf(command, "checkinFlag") == 1;
        activities.put(activity.id, activity);
        return activity;
    }

    private List<Topic> topicsWhere(Long forumId, Long creatorUid, Long contentCategory, Long actionCategory) {
        List<Topic> list = new ArrayList<>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            Topic topic = topics.get(i);
            if ((forumId == null || forumId.equals(topic.forumId))
                    && (creatorUid == null || creatorUid == topic.creator.id)
                    && (contentCategory == null || contentCategory.equals(topic.contentCategory))
                    && (actionCategory == null || actionCategory.equals(topic.actionCategory))) {
                list.add(topic);
            }
        }
        return list;
    }

    /** The uploaded files a post names, each with the url it is served at. */
    private void addAttachments(Topic post, JsonArray attachments) {
        for (JsonElement element : attachments) {
            JsonObject attachment = element.getAsJsonObject();
            String uri = attachment.has("contentUri") ? attachment.get("contentUri").getAsString() : null;
            post.attachments.add(obj("contentType", attachment.has("contentType") ? attachment.get("contentType").getAsString() : null,
                    "contentUri", uri, "contentUrl", server.urlOf(uri)));
        }
    }

    /** One page of topics: pageAnchor is the offset of the page; nextPageAnchor null on the last. */
    private JsonElement page(StubServer.Req req, List<Topic> list, Long viewer) {
        int from = req.lng("pageAnchor") == null ? 0 : req.lng("pageAnchor").intValue();
        int size = req.lng("pageSize") == null ? PAGE_SIZE : req.lng("pageSize").intValue();
        JsonArray posts = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            posts.add(topicJson(list.get(i), viewer));
        }
        Long next = from + size < list.size() ? (long) (from + size) : null;
        return obj("posts", posts, "nextPageAnchor", next);
    }

    private JsonElement like(StubServer.Req req, boolean like) throws StubServer.Fail {
        Topic topic = topic(req.lng("topicId"));
        long uid = server.session(req).id;
        if (like) {
            topic.likes.add(uid);
        } else {
            topic.likes.remove(uid);
        }
        return null;
    }

    private JsonElement favorite(StubServer.Req req, boolean favorite) throws StubServer.Fail {
        Topic topic = topic(req.lng("topicId"));
        long uid = server.session(req).id;
        if (favorite) {
            topic.favorites.add(uid);
        } else {
            topic.favorites.remove(uid);
        }
        return null;
    }

    private JsonElement deleteTopic(StubServer.Req req) throws StubServer.Fail {
        Topic topic = topic(req.lng("topicId"));
        if (topic.creator.id != server.session(req).id) {
            throw new StubServer.Fail(ERROR, "Only its author can delete this post");
        }
        topics.remove(topic);
        if (topic.poll != null) {
            polls.remove(topic.poll.id);
        }
        if (topic.activity != null) {
            activities.remove(topic.activity.id);
        }
        return null;
    }

    private Topic topic(Long id) throws StubServer.Fail {
        for (Topic topic : topics) {
            if (id != null && topic.id == id) {
                return topic;
            }
        }
        throw new StubServer.Fail(ERROR, "This post no longer exists");
    }

    private JsonObject topicJson(Topic topic, Long viewer) {
        String embedded = null;
        if (topic.poll != null) {
            embedded = GSON.toJson(pollResult(topic.poll, viewer));
        } else if (topic.activity != null) {
            embedded = GSON.toJson(activityJson(topic.activity, viewer));
        }
        return obj("id", topic.id, "forumId", topic.forumId, "communityId", topic.communityId,
                "creatorUid", topic.creator.id, "creatorNickName", topic.creator.nickName,
                "creatorAvatarUrl", server.urlOf(topic.creator.avatarUri), "targetTag", topic.targetTag,
                "contentCategory", topic.contentCategory, "actionCategory", topic.actionCategory,
                "visibleRegionType", topic.visibleRegionType, "visibleRegionId", topic.visibleRegionId,
                "subject", topic.subject, "content", topic.content, "contentType", topic.contentType,
                "embeddedAppId", topic.embeddedAppId, "embeddedJson", embedded,
                "embeddedId", topic.poll != null ? Long.valueOf(topic.poll.id) : topic.activity != null ? Long.valueOf(topic.activity.id) : null,
                "childCount", topic.comments.size(), "viewCount", topic.viewers.size(), "likeCount", topic.likes.size(),
                "likeFlag", viewer != null && topic.likes.contains(viewer) ? 1 : 0,
                "favoriteFlag", viewer != null && topic.favorites.contains(viewer) ? 1 : 0,
                "createTime", topic.createTime, "updateTime", topic.createTime,
                "attachments", StubServer.arr(topic.attachments));
    }

    // ---- comments ----

    /** A reply to a topic: text, or an uploaded voice (or picture) attachment. */
    private JsonElement newComment(StubServer.Req req) throws StubServer.Fail {
        Topic topic = topic(req.lng("topicId"));
        StubServer.Account account = server.session(req);
        JsonArray attachments = req.has("attachments") ? req.body.getAsJsonArray("attachments") : new JsonArray();
        if (isBlank(req.str("content")) && attachments.size() == 0) {
            throw new StubServer.Fail(ERROR, "Please write something");
        }
        Topic comment = new Topic();
        comment.id = server.nextId();
        comment.forumId = topic.forumId;
        comment.communityId = topic.communityId;
        comment.creator = account;
        comment.content = req.str("content");
        comment.contentType = req.str("contentType");
        comment.createTime = System.currentTimeMillis();
        addAttachments(comment, attachments);
        topic.comments.add(comment);
        JsonObject json = topicJson(comment, account.id);
        json.addProperty("parentPostId", topic.id);
        return json;
    }

    /** One page of a topic's comments, oldest first; the caller has viewed the topic. */
    private JsonElement listComments(StubServer.Req req) throws StubServer.Fail {
        Topic topic = topic(req.lng("topicId"));
        Long viewer = viewer(req);
        if (viewer != null) {
            topic.viewers.add(viewer);
        }
        JsonObject page = page(req, topic.comments, viewer).getAsJsonObject();
        for (JsonElement post : page.getAsJsonArray("posts")) {
            post.getAsJsonObject().addProperty("parentPostId", topic.id);
        }
        return page;
    }

    // ---- polls ----

    private JsonElement vote(StubServer.Req req) throws StubServer.Fail {
        Poll poll = poll(req.lng("pollId"));
        long uid = server.session(req).id;
        if (poll.voters.contains(uid)) {
            throw new StubServer.Fail(ERROR, "You have voted already");
        }
        Set<Long> chosen = new HashSet<>();
        if (req.has("itemIds")) {
            for (JsonElement id : req.body.getAsJsonArray("itemIds")) {
                chosen.add(id.getAsLong());
            }
        }
        if (chosen.isEmpty() || (!poll.multiChoice && chosen.size() > 1)) {
            throw new StubServer.Fail(ERROR, poll.multiChoice ? "Please choose at least one item" : "Please choose one item");
        }
        List<PollItem> items = new ArrayList<>();
        for (Long id : chosen) {
            PollItem item = poll.item(id);
            if (item == null) {
                throw new StubServer.Fail(ERROR, "No such item in this poll");
            }
            items.add(item);
        }
        for (PollItem item : items) {
            item.votes++;
        }
        poll.voters.add(uid);
        return pollJson(poll, uid);
    }

    private Poll poll(Long id) throws StubServer.Fail {
        Poll poll = id == null ? null : polls.get(id);
        if (poll == null) {
            throw new StubServer.Fail(ERROR, "This poll no longer exists");
        }
        return poll;
    }

    private JsonObject pollJson(Poll poll, Long viewer) {
        return obj("pollId", poll.id, "pollCount", poll.voters.size(),
                "pollVoterStatus", viewer != null && poll.voters.contains(viewer) ? VOTED : NOT_VOTED,
                "multiChoiceFlag", poll.multiChoice ? 1 : 0, "anonymousFlag", poll.anonymous ? 1 : 0,
                "processStatus", OPEN);
    }

    /** A PollShowResultResponse: the poll and its items with their counts. */
    private JsonObject pollResult(Poll poll, Long viewer) {
        JsonArray items = new JsonArray();
        for (PollItem item : poll.items) {
            items.add(obj("itemId", item.id, "subject", item.subject, "voteCount", item.votes,
                    "coverUrl", server.urlOf(item.coverUri)));
        }
        return obj("poll", pollJson(poll, viewer), "items", items);
    }

    // ---- activities ----

    private JsonElement signUp(StubServer.Req req, boolean signUp) throws StubServer.Fail {
        Activity activity = activity(req.lng("activityId"));
        long uid = server.session(req).id;
        if (signUp && !activity.enrolled.add(uid)) {
            throw new StubServer.Fail(ERROR, "You have signed up already");
        }
        if (!signUp && !activity.enrolled.remove(uid)) {
            throw new StubServer.Fail(ERROR, "You have not signed up");
        }
        return activityJson(activity, uid);
    }

    /** The organiser (the topic's poster) checks in a signed-up user, the one the user's check-in code names. */
    private JsonElement checkin(StubServer.Req req) throws StubServer.Fail {
        Activity activity = activity(req.lng("activityId"));
        long uid = server.session(req).id;
        if (activity.topic.creator.id != uid) {
            throw new StubServer.Fail(ERROR, "Only the organiser checks people in");
        }
        if (!activity.checkin || !activity.enrolled.contains(req.lng("userId"))) {
            throw new StubServer.Fail(ERROR, "This user has no check-in to this activity");
        }
        if (!activity.checkedIn.add(req.lng("userId"))) {
            throw new StubServer.Fail(ERROR, "This user has checked in already");
        }
        return activityJson(activity, uid);
    }

    private Activity activity(Long id) throws StubServer.Fail {
        Activity activity = id == null ? null : activities.get(id);
        if (activity == null) {
            throw new StubServer.Fail(ERROR, "This activity no longer exists");
        }
        return activity;
    }

    private JsonElement listActivities(StubServer.Req req) {
        Long communityId = req.lng("communityId");
        String tag = req.str("tag");
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activities.values()) {
            // A tag filter matches the tag the activity's post was given; none matches all.
            if ((communityId == null || communityId.equals(activity.topic.communityId))
                    && (isBlank(tag) || tag.equals(activity.topic.targetTag))) {
                list.add(0, activity);
            }
        }
        int from = req.lng("pageAnchor") == null ? 0 : req.lng("pageAnchor").intValue();
        int size = req.lng("pageSize") == null ? PAGE_SIZE : req.lng("pageSize").intValue();
        Long viewer = viewer(req);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            page.add(activityJson(list.get(i), viewer));
        }
        Long next = from + size < list.size() ? (long) (from + size) : null;
        return obj("activities", page, "nextPageAnchor", next);
    }

    private JsonObject activityJson(Activity activity, Long viewer) {
        boolean enrolled = viewer != null && activity.enrolled.contains(viewer);
        return obj("activityId", activity.id, "subject", activity.subject, "content", activity.topic.content,
                "location", activity.location, "startTime", activity.startTime,
                "posterUrl", server.urlOf(activity.posterUri),
                "enrollUserCount", activity.enrolled.size(), "checkinUserCount", activity.checkedIn.size(),
                "userActivityStatus", enrolled ? SIGNED_UP : NOT_SIGNED_UP, "processStatus", processStatus(activity),
                "confirmFlag", activity.confirm ? 1 : 0, "signupFlag", activity.confirm ? 0 : 1,
                "checkinFlag", activity.checkin ? 1 : 0, "userCheckinFlag", activity.checkedIn.contains(viewer) ? 1 : 0);
    }

    /**
     * Open until its start, under way until its end (the end of its start's day), then ended. The
     * start is read as the editor asks for it ("2026-12-20 14:00"); one that can't be read stays open.
     */
    private static byte processStatus(Activity activity) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(TIME_FORMAT);
        format.setLenient(false);
        try {
            java.util.Date start = format.parse(activity.startTime == null ? "" : activity.startTime.trim());
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.setTime(start);
            end.set(java.util.Calendar.HOUR_OF_DAY, 0);
            end.set(java.util.Calendar.MINUTE, 0);
            end.add(java.util.Calendar.DAY_OF_MONTH, 1);
            long now = System.currentTimeMillis();
            return now < start.getTime() ? OPEN : now < end.getTimeInMillis() ? UNDER_WAY : ENDED;
        } catch (java.text.ParseException e) {
            return OPEN;
        }
    }

    // ---- helpers ----

    /** The uid of the caller's session, or null when it has none (lists are open to all). */
    private Long viewer(StubServer.Req req) {
        Long uid = req.token == null ? null : server.sessions.get(req.token);
        return uid;
    }

    private static Long nonZero(Long value) {
        return value == null || value == 0 ? null : value;
    }

    private static long longOf(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsLong() : 0;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static class Topic {
        long id;
        Long forumId;
        Long communityId;
        StubServer.Account creator;
        String subject;
        String content;
        String contentType;
        Long contentCategory;
        Long actionCategory;
        String targetTag;
        Long visibleRegionId;
        Long visibleRegionType;
        long createTime;
        Long embeddedAppId;
        Poll poll;
        Activity activity;
        final List<JsonObject> attachments = new ArrayList<>();
        final Set<Long> likes = new HashSet<>();
        final List<Topic> comments = new ArrayList<>();
        final Set<Long> viewers = new HashSet<>();
        final Set<Long> favorites = new HashSet<>();
    }

    private static class Poll {
        long id;
        boolean multiChoice;
        boolean anonymous;
        final List<PollItem> items = new ArrayList<>();
        final Set<Long> voters = new HashSet<>();

        PollItem item(long id) {
            for (PollItem item : items) {
                if (item.id == id) {
                    return item;
                }
            }
            return null;
        }
    }

    private static class PollItem {
        long id;
        String subject;
        String coverUri;
        int votes;
    }

    private static class Activity {
        long id;
        Topic topic;
        String subject;
        String posterUri;
        String location;
        String startTime;
        boolean confirm;
        boolean checkin;
        final Set<Long> enrolled = new HashSet<>();
        /** The users the organiser checked in (/activity/checkin). */
        final Set<Long> checkedIn = new HashSet<>();
    }
}
