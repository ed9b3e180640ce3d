package com.ellator.community.util;

import com.ellator.core.CoreApp;

/**
 * Addresses of the community's server resources.
 */
public final class ApiUtils {
    private ApiUtils() {
    }

    /** The picture attached to a post or comment. */
    public static String getAttachmentPostUrl(int attachmentId) {
        return CoreApp.get().getDomain() + "Community/Attachments/" + attachmentId;
    }
}
