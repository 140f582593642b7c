/*
 * Shows the routes of one transport type in a grid with sticky section headers, taking the data
 * from MainActivity by a transport index. On first creation the index comes from the arguments,
 * and after recreation from the saved state. onCreateView sets the number of grid columns from the
 * width of one grid-element layout. updateData refreshes every section once the view exists.
 */
package ru.velviza.your_bus.fragments.mainActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.activities.MainActivity;
import ru.velviza.your_bus.adapters.stickyHeaderGrid.MainActivityRoutesStickyHeaderGridAdapter;
import ru.velviza.your_bus.utilities.view.ViewHelpers;

public class RoutesListMainFragment extends MainActivityBaseFragment{

    static final String ARGUMENT_TRANSPORT_INDEX = "arg_transport_index";
    static final String SAVE_TRANSPORT_INDEX = "save_transport_index";

    /**
     * -1 marks a fragment created without arguments; the value is passed unchanged to
     * MainActivity.getTransport.
     */
    private int mTransportIndex = -1;
    private MainActivityRoutesStickyHeaderGridAdapter mAdapter;
    private StickyHeaderGridLayoutManager mStickyHeaderLayoutManager;


    public RoutesListMainFragment() {}

    public static RoutesListMainFragment newInstance(int transportIndex) {
        RoutesListMainFragment f = new RoutesListMainFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TRANSPORT_INDEX, transportIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mTransportIndex = (getArguments() != null) ? getArguments().getInt(ARGUMENT_TRANSPORT_INDEX) : -1;
        } else {
            // Saved state takes priority over the arguments once the fragment has been recreated.
            mTransportIndex = savedInstanceState.getInt(SAVE_TRANSPORT_INDEX);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_TRANSPORT_INDEX, mTransportIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The container supplies layout params, but the view is not attached here because the
        // fragment manager attaches it.
        View v = inflater.inflate(R.layout.fragment_main_page, container, false);

        final RecyclerView recyclerView = v.findViewById(R.id.main_routes_recycler_view);
        MainActivity activity = (MainActivity) getActivity();
        // ViewHelpers computes the column count from the context and the width of the
        // view_main_grid_element layout.
        int cellSize = ViewHelpers.getViewWidth(getContext(), R.layout.view_main_grid_element);
        int mColumnCount = ViewHelpers.calculateNoOfColumns(getContext(), cellSize);

        // The host must be a MainActivity, or this cast throws.
        mAdapter = new MainActivityRoutesStickyHeaderGridAdapter(activity, activity.getTransport(mTransportIndex));
        mStickyHeaderLayoutManager = new StickyHeaderGridLayoutManager(mColumnCount);
        mStickyHeaderLayoutManager.setHeaderBottomOverlapMargin(0);
        recyclerView.setLayoutManager(mStickyHeaderLayoutManager);
        recyclerView.setAdapter(mAdapter);
        return v;

    }


    @Override
    public void updateData() {
        if(mAdapter != null)
            mAdapter.notifyAllSectionsDataSetChanged();
    }
}
