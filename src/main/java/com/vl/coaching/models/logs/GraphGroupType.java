package com.vl.coaching.models.logs;

/**
 * What a progress graph shows: a tracker's logs (no group type), or the answers to a survey question
 * (QUESTION_GRAPH, named by its DisplayDetails).
 */
public enum GraphGroupType {
    QUESTION_GRAPH
}
