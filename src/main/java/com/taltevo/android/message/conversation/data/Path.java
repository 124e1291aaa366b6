/*
 * Wraps a string so that cache keys compare by their text. Two Paths with the same string are
 * equal and hash alike.
 */
package com.taltevo.android.message.conversation.data;

/**
 * Key of a cached object, written like a file path: "/ConversationMessage/12".
 */
public class Path {
    private final String path;

    private Path(String path) {
        this.path = path;
    }

    public static Path fromString(String path) {
        return new Path(path);
    }

    /**
     * Appends "/" and the id, e.g. "/ConversationMessage" with 12 gives "/ConversationMessage/12".
     */
    public Path getChild(int id) {
        return new Path(path + "/" + id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && ((Path) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
