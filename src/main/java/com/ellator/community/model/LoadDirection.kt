package com.ellator.community.model

/**
 * Which comments a page holds, from a given comment: the older ones (BEFORE) or the newer ones (AFTER).
 */
enum class LoadDirection {
    BEFORE, AFTER
}
