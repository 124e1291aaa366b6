package com.taltevo.android.vendor.modual.workflow.model;

/**
 * Posted with the staff picked for a workflow step. Carries no data.
 */
public class ChoosenStaffData {
}
