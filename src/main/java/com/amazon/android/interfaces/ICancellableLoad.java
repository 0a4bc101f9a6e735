package com.amazon.android.interfaces;

/**
 * A screen whose content load can be cancelled: when it reports true, the load does not switch
 * screens when it ends.
 */
public interface ICancellableLoad {

    boolean isLoadingCancelled();
}
