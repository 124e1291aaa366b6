/*
 * Groups a flat contact list into lettered sections for an indexed contact list:
 * parseContactBySection buckets each contact by getSection, then sorts each bucket by name.
 */
package com.taltevo.android.contacts;

import com.taltevo.android.contacts.widget.module.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for contact lists.
 */
public class ContactsUtil {
    /** Section of names that don't start with a letter; it sorts last. */
    public static final String SECTION_OTHER = "#";

    /**
     * Groups contacts by the first letter of their name (A to Z, else "#"), sections in order and
     * names sorted within each.
     */
    public static Map<String, List<Contact>> parseContactBySection(List<Contact> contacts) {
        // Keys sort alphabetically with "#" forced last; for example, keys B, # and A iterate as
        // A, B, #.
        Map<String, List<Contact>> sections = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (a.equals(b)) {
                    return 0;
                }
                if (SECTION_OTHER.equals(a)) {
                    return 1;
                }
                if (SECTION_OTHER.equals(b)) {
                    return -1;
                }
                return a.compareTo(b);
            }
        });
        for (Contact contact : contacts) {
            String key = getSection(contact.getName());
            List<Contact> list = sections.get(key);
            if (list == null) {
                list = new ArrayList<>();
                sections.put(key, list);
            }
            list.add(contact);
        }
        // Sorting only after all contacts are bucketed means each bucket is sorted once.
        for (List<Contact> list : sections.values()) {
            Collections.sort(list, new Comparator<Contact>() {
                @Override
                public int compare(Contact a, Contact b) {
                    // Case is ignored, so "anna" and "Adam" order as Adam, anna; a null name
                    // compares as the text "null".
                    return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
                }
            });
        }
        return sections;
    }

    private static String getSection(String name) {
        if (name == null || name.length() == 0) {
            return SECTION_OTHER;
        }
        // The first character is uppercased as a string with locale-neutral rules: "zoe" gives Z,
        // while "émile" gives É, which is outside A to Z and so goes to "#".
        char first = name.substring(0, 1).toUpperCase(Locale.ROOT).charAt(0);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : SECTION_OTHER;
    }
}
