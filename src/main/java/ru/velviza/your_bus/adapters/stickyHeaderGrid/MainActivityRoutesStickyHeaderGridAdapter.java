/*
 * Lays out all routes of one transport kind as a grid with sticky section headers, one section per
 * group in ModelRoutes. The header text is the group key, and each tile shows the route number and
 * a count supplied by MainActivity. Tapping a tile opens RouteActivity for that route. The
 * transport type is taken from the collection's shared description, not from the route itself.
 */
package ru.velviza.your_bus.adapters.stickyHeaderGrid;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.activities.MainActivity;
import ru.velviza.your_bus.activities.RouteActivity;
import ru.velviza.your_bus.models.route_all.ModelRoute;
import ru.velviza.your_bus.models.route_all.ModelRoutes;

public class MainActivityRoutesStickyHeaderGridAdapter extends StickyHeaderGridAdapter {


    /**
     * Kept as MainActivity because binding calls getCountOnRoute on it; the constructor cast
     * throws ClassCastException for any other Context.
     */
    private MainActivity mContext;
    ModelRoutes mTransport;

    public Context getContext() {
        return mContext;
    }

    public MainActivityRoutesStickyHeaderGridAdapter(Context context, ModelRoutes transport) {
        mContext = (MainActivity) context;
        mTransport = transport;
    }

    @Override
    public int getSectionCount() {
        // Each group in ModelRoutes becomes one section; getSectionItemCount gives the size of
        // that group.
        return mTransport.getGroupCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        return mTransport.get(section).size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.header_grid_main_page, parent, false);
        return new MainActivityRoutesHeaderViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_grid_element, parent, false);
        return new MainActivityRoutesItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MainActivityRoutesHeaderViewHolder headerVH = (MainActivityRoutesHeaderViewHolder) viewHolder;
        String group = mTransport.getGroupKey(section);
        headerVH.labelView.setText(group);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {
        MainActivityRoutesItemViewHolder holder = (MainActivityRoutesItemViewHolder) viewHolder;
        ModelRoute oneRoute = mTransport.get(section).get(offset);

        holder.txtRouteName.setText(oneRoute.getNumber());
        // The count is requested from the activity each time a tile is bound, so it reflects the
        // activity's state at bind time.
        holder.txtRouteCount.setText(mContext.getCountOnRoute(oneRoute.getId()));
        // Holds the offset within the section, not the adapter position.
        holder.position = offset;
        holder.card.setOnClickListener((view) -> {
            // Section and offset are worked out again at click time from the holder's current
            // adapter position, not captured at bind, so the tap still opens the right route if
            // items shift after binding.
            int section1 = getAdapterPositionSection(holder.getAdapterPosition());
            int offset1 = getItemSectionOffset(section1, holder.getAdapterPosition());
            Intent intent = new Intent(mContext, RouteActivity.class);
            intent.putExtra("routeId", mTransport.get(section1).get(offset1).getId());
            intent.putExtra("routeNumber", mTransport.get(section1).get(offset1).getNumber());
            // Type and localized type are the same for every tile, because they come from the
            // collection's description.
            intent.putExtra("routeType", mTransport.getDesc().getType());
            intent.putExtra("routeTypeRu", mTransport.getDesc().getTypeRu());
            mContext.startActivity(intent);
        });
    }

    public static class MainActivityRoutesItemViewHolder extends ItemViewHolder {
        public TextView txtRouteName;
        public TextView txtRouteCount;

        public int position;

        public View card;

        MainActivityRoutesItemViewHolder(View itemView) {
            super(itemView);
            this.txtRouteCount = itemView.findViewById(R.id.routecount);
            this.txtRouteName = itemView.findViewById(R.id.routename);
            this.card = itemView.findViewById(R.id.main_grid_card);
        }
    }

    public static class MainActivityRoutesHeaderViewHolder extends HeaderViewHolder {

        public TextView labelView;

        MainActivityRoutesHeaderViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.header);
        }
    }
}
