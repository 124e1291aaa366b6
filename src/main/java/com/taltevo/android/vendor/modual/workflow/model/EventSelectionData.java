package com.taltevo.android.vendor.modual.workflow.model;

/**
 * Posted with the selection made in a workflow step. Carries no data.
 */
public class EventSelectionData {
}
