package com.ellator.core.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Base of the core module's view models.
 */
public abstract class CoreViewModel extends ViewModel {
}
