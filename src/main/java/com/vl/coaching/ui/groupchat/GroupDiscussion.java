package com.vl.coaching.ui.groupchat;

/**
 * Entry point of the group discussion's data: one repository for the wall and its comments.
 */
public final class GroupDiscussion {

    private static GroupDiscussionRepository repository;

    private GroupDiscussion() {
    }

    public static synchronized GroupDiscussionRepository getRepository() {
        if (repository == null) {
            repository = new GroupDiscussionRepository();
        }
        return repository;
    }
}
