package com.taltevo.rest.app;

/**
 * The REST side's interface of shared constants, which classes take in by implementing it. It
 * declares none.
 */
public interface AppConstants {
}
