package com.ellator.core.repo;

/**
 * A store of items of type T that a RepositoryProvider hands out.
 */
public interface Repository<T> {
}
