package com.taltevo.rest.family;

/**
 * A proof of living at a family's address (an uploaded picture), sent for its review.
 */
public class UploadFamilyProofCommand {
    private Long familyId;
    private String proofResourceUri;

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public void setProofResourceUri(String proofResourceUri) {
        this.proofResourceUri = proofResourceUri;
    }
}
