package com.taltevo.android.access;

/**
 * Checks one requirement.
 */
public interface IAccessStrategy {
    /**
     * @return true when access is granted. When it is refused the strategy tells the user why,
     * or takes the user where the requirement can be met.
     */
    boolean accessStrategy();
}
