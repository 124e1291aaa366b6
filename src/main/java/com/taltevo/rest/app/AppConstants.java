package com.taltevo.rest.app;

/**
 * Shared constants of the app's REST side. Classes pick them up by implementing this interface;
 * nothing is declared yet.
 */
public interface AppConstants {
}
