package com.taltevo.android.forum;

import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

/**
 * A forum post as the lists show it: the server's PostDTO plus the two view types that choose its
 * body renderer and its embedded card. The types are derived once by wrap and then stored with the
 * post in the cache.
 */
public class Post {
    /** Body shapes, see PostViewController. */
    public static final byte CONTENT_TXT = 0;
    public static final byte CONTENT_TXT_IMG = 1;
    public static final byte CONTENT_TXT_IMGS = 2;
    public static final byte CONTENT_IMGS = 3;
    public static final byte CONTENT_TXT_AUDIO = 4;
    public static final byte CONTENT_VIDEO = 5;
    public static final byte CONTENT_TXT_VIDEO = 6;
    public static final int CONTENT_TYPE_COUNT = 7;

    /** Embedded apps: none, a poll (app id 14) or an activity (app id 3). */
    public static final byte EMBED_NONE = 0;
    public static final byte EMBED_POLL = 1;
    public static final byte EMBED_ACTIVITY = 2;
    public static final int EMBED_TYPE_COUNT = 3;

    private static final long EMBED_APP_ID_POLL = 14;
    public static final long EMBED_APP_ID_ACTIVITY = 3;

    private PostDTO postDTO;
    private byte contentViewType;
    private byte embedViewType;

    public static Post wrap(PostDTO postDTO) {
        Post post = new Post();
        post.setPostDTO(postDTO);
        post.setContentViewType(contentTypeOf(postDTO));
        post.setEmbedViewType(embedTypeOf(postDTO));
        return post;
    }

    /**
     * The first attachment decides the shape: images give one of the image shapes (by count and by
     * whether there is text), audio gives text+audio, and any other kind (video) gives a
     * placeholder. No attachment gives plain text.
     */
    private static byte contentTypeOf(PostDTO postDTO) {
        List<AttachmentDTO> attachments = postDTO.getAttachments();
        if (attachments == null || attachments.isEmpty() || attachments.get(0).getContentType() == null) {
            return CONTENT_TXT;
        }
        boolean hasText = postDTO.getContent() != null && postDTO.getContent().trim().length() > 0;
        String type = attachments.get(0).getContentType();
        if (PostContentType.IMAGE.getCode().equals(type)) {
            if (!hasText) {
                return CONTENT_IMGS;
            }
            return attachments.size() == 1 ? CONTENT_TXT_IMG : CONTENT_TXT_IMGS;
        }
        if (PostContentType.AUDIO.getCode().equals(type)) {
            return CONTENT_TXT_AUDIO;
        }
        if (PostContentType.TEXT.getCode().equals(type)) {
            return CONTENT_TXT;
        }
        return hasText ? CONTENT_TXT_VIDEO : CONTENT_VIDEO;
    }

    private static byte embedTypeOf(PostDTO postDTO) {
        Long appId = postDTO.getEmbeddedAppId();
        if (appId == null || postDTO.getEmbeddedJson() == null) {
            return EMBED_NONE;
        }
        if (appId == EMBED_APP_ID_POLL) {
            return EMBED_POLL;
        }
        if (appId == EMBED_APP_ID_ACTIVITY) {
            return EMBED_ACTIVITY;
        }
        return EMBED_NONE;
    }

    public PostDTO getPostDTO() {
        return postDTO;
    }

    public void setPostDTO(PostDTO postDTO) {
        this.postDTO = postDTO;
    }

    public byte getContentViewType() {
        return contentViewType;
    }

    public void setContentViewType(byte contentViewType) {
        this.contentViewType = contentViewType;
    }

    public byte getEmbedViewType() {
        return embedViewType;
    }

    public void setEmbedViewType(byte embedViewType) {
        this.embedViewType = embedViewType;
    }
}
