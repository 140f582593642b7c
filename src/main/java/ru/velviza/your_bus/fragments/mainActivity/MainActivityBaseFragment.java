/*
 * Base for main-screen fragments that the host can refresh through updateData.
 */
package ru.velviza.your_bus.fragments.mainActivity;

import androidx.fragment.app.Fragment;

abstract public class MainActivityBaseFragment extends Fragment{

    public abstract void updateData();

}
