/*
 * Builds the favourites grid page: onCreateView inflates the layout and attaches a new grid
 * adapter, and updateData asks that adapter to redraw its cells.
 */
package ru.velviza.your_bus.fragments.mainActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.adapters.grid.MainActivityFavoritesGridAdapter;

/**
 * Page 0 of the main pager: the current city's favourites. The cells carry their own click and
 * long-press listeners.
 */
public class FavoritesMainFragment extends MainActivityBaseFragment {

    /**
     * Null until onCreateView runs, and replaced with a fresh adapter each time the view is
     * recreated.
     */
    private MainActivityFavoritesGridAdapter mAdapter;

    public FavoritesMainFragment() {}

    public static FavoritesMainFragment newInstance() {
        return new FavoritesMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorites_page, container, false);
        mAdapter = new MainActivityFavoritesGridAdapter(getActivity());
        ((GridView) v.findViewById(R.id.favorites_grid)).setAdapter(mAdapter);
        return v;
    }

    @Override
    public void updateData() {
        // Guards against updateData being called before the view, and so the adapter, exists.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
