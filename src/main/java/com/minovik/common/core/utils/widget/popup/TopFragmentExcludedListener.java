/*
 * Predicate that reports whether a given fragment is skipped when the top fragment is chosen.
 */
package com.minovik.common.core.utils.widget.popup;

import androidx.fragment.app.Fragment;

/**
 * Tells which fragments do not count as the top dialog fragment that a toast is placed over.
 */
public interface TopFragmentExcludedListener {
    boolean isExcluded(Fragment fragment);
}
