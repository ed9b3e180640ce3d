/*
 * Shares one app-wide LiveData for publishing the total comment count.
 */
package com.ellator.community.ui.observable

import androidx.lifecycle.MutableLiveData

object CommunityPostObservable {
    val commentsCounter: MutableLiveData<Int?> by lazy { MutableLiveData<Int?>() }
}
