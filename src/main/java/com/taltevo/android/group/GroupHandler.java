package com.taltevo.android.group;

import com.taltevo.rest.group.GroupDTO;

/**
 * Does what a group row's button asks.
 */
public interface GroupHandler {
    /** Joins the group. */
    void subscribe(GroupDTO groupDTO);
}
