package com.taltevo.android.modual.poll;

/**
 * Values of the poll app that posts embed. Classes pick them up by implementing this interface.
 */
public interface PollConstants {
    /** The embedded app id of a poll. */
    long EMBED_APP_ID_POLL = 14;

    /** PollDTO.processStatus of a poll that has ended. */
    byte POLL_PROCESS_ENDED = 3;

    /** PollDTO.pollVoterStatus of a user who has not voted yet. */
    byte POLL_VOTER_NOT_VOTED = 1;

    /** A poll offers at least this many and at most this many items. */
    int POLL_ITEM_MIN = 2;
    int POLL_ITEM_MAX = 10;
}
