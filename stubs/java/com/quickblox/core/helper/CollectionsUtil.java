// Replacement of the QuickBlox SDK helper of this name (the SDK is not served): the called member only.
package com.quickblox.core.helper;

import java.util.Collection;

public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
