/*
 * Lets a fragment expose the list adapter it uses to other code.
 */
package ru.velviza.your_bus.util;

import android.widget.BaseAdapter;

public interface FragmentExtendInterface {
    BaseAdapter getAdapter();
}
