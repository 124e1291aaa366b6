package com.taltevo.android.events.forum;

/**
 * Posted after a new post is published, so post lists reload their first page. Carries no data.
 */
public class NewPostEvent {
}
