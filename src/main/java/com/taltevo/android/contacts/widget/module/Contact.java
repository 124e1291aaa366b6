package com.taltevo.android.contacts.widget.module;

import com.taltevo.rest.ui.user.SceneContactDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A person in a contact list: user id (null for someone not registered), name, phone and avatar.
 */
public class Contact {
    private Long id;
    private String name;
    private String phone;
    private String avatar;

    public Contact() {
    }

    public Contact(Long id, String name, String phone, String avatar) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.avatar = avatar;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    /** A null list gives an empty one. */
    public static List<Contact> toContacts(List<SceneContactDTO> dtos) {
        List<Contact> contacts = new ArrayList<>();
        if (dtos == null) {
            return contacts;
        }
        for (SceneContactDTO dto : dtos) {
            if (dto != null) {
                contacts.add(new Contact(dto.getUserId(), dto.getContactName(), dto.getContactToken(), dto.getContactAvatar()));
            }
        }
        return contacts;
    }
}
