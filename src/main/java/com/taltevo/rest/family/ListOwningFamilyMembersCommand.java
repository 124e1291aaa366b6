package com.taltevo.rest.family;

/**
 * Lists the members of the family with the given id.
 */
public class ListOwningFamilyMembersCommand {
    private Long id;

    public void setId(Long id) {
        this.id = id;
    }
}
