/*
 * Shows the user's favourite routes for the current city as a grid and opens a route screen when a
 * tile is tapped. The adapter keeps its own filtered copy, mFiltered, built from the global
 * Application.favorites list by filter(). Each tile's ViewHolder is stored as the view tag and
 * records the row position, and the click and context-menu handlers read that tag to find the
 * item. The long-press menu stores the row in mPosition, and onMenuItemClick uses it to remove the
 * favourite. The overridden notifyDataSetChanged then rebuilds mFiltered, so the grid redraws from
 * fresh data.
 */
package ru.velviza.your_bus.adapters.grid;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dreamers.graphics.RippleDrawable;

import java.util.ArrayList;

import ru.velviza.your_bus.Application;
import ru.velviza.your_bus.R;
import ru.velviza.your_bus.activities.MainActivity;
import ru.velviza.your_bus.activities.RouteActivity;
import ru.velviza.your_bus.models.Favorites.ModelFavorite;

public class MainActivityFavoritesGridAdapter extends BaseAdapter
        implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    /**
     * Used both as the id of the menu item added in onCreateContextMenu and as the case label in
     * onMenuItemClick, so those two must stay in step.
     */
    private final int MENU_ITEM_REMOVE = 0;
    Context mContext;
    private LayoutInflater mInflater;
    private ColorStateList mRippleColor;
    /**
     * Row index whose context menu was opened most recently; -1 means no row, and filter() sets it
     * back to -1 whenever the list is rebuilt.
     */
    private int mPosition = -1;
    /**
     * Shared by every tile: it finds the row through the ViewHolder tag and passes the route's id,
     * number, type and localized type to RouteActivity as extras.
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int position = ((ViewHolder) v.getTag()).position;
            Intent intent = new Intent(mContext, RouteActivity.class);
            intent.putExtra("routeId", mFiltered.get(position).getId());
            intent.putExtra("routeNumber", mFiltered.get(position).getNumber());
            intent.putExtra("routeType", mFiltered.get(position).getType());
            intent.putExtra("routeTypeRu", mFiltered.get(position).getTypeRu());
            mContext.startActivity(intent);
        }
    };
    private ArrayList<ModelFavorite> mFiltered = new ArrayList<>();
    /**
     * Starts the same RouteActivity launch as mClickListener, but only after a ripple animation
     * ends; it expects the view's tag to be a ViewHolder.
     */
    RippleDrawable.Callback callback = new RippleDrawable.Callback() {
        @Override
        public void onEndAnimation(View v) {
            int position = ((ViewHolder) v.getTag()).position;
            Intent intent = new Intent(mContext, RouteActivity.class);
            intent.putExtra("routeId", mFiltered.get(position).getId());
            intent.putExtra("routeNumber", mFiltered.get(position).getNumber());
            intent.putExtra("routeType", mFiltered.get(position).getType());
            intent.putExtra("routeTypeRu", mFiltered.get(position).getTypeRu());
            mContext.startActivity(intent);
        }
    };

    public MainActivityFavoritesGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mRippleColor = ColorStateList.valueOf(Color.parseColor("#607d8b"));
        filter();
    }

    /**
     * Keeps only the favourites whose city equals MainActivity.CITY_ID, in their original order;
     * for example, favourites in cities A, B, A with CITY_ID A give two tiles. A null CITY_ID
     * leaves the grid empty.
     */
    private void filter() {
        mFiltered.clear();
        mPosition = -1;
        if (MainActivity.CITY_ID == null) return;
        for (int i = 0; i < Application.favorites.size(); i++) {
            ModelFavorite item = Application.favorites.get(i);
            if (!MainActivity.CITY_ID.equals(item.getCity())) continue;
            mFiltered.add(item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModelFavorite favorite = mFiltered.get(position);
        final ViewHolder holder;
        // Listeners are attached only when a view is first inflated, because they look up the row
        // through the tag, and that tag's position is updated on every bind.
        if (convertView == null) {
            convertView =
                    mInflater.inflate(R.layout.activity_main__grid_element__favorite, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setOnClickListener(mClickListener);
            convertView.setOnCreateContextMenuListener(this);
        } else holder = (ViewHolder) convertView.getTag();
        holder.reset();
        holder.position = position;
        holder.txtRouteNumber.setText(favorite.getNumber());
        holder.icon.setContentDescription(favorite.getTypeRu());
        holder.icon.setImageResource(getIconResource(favorite.getType()));
        return convertView;
    }

    @Override
    public int getCount() {
        return mFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return mFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unknown or null types fall back to the station icon, because the literal-first equals calls
     * never match null.
     */
    public static int getIconResource(String type) {
        if ("bus".equals(type)) {
            return R.drawable.ic_bus;
        } else if ("tram".equals(type)) {
            return R.drawable.ic_tram;
        } else if ("troll".equals(type)) {
            return R.drawable.ic_troll;
        } else if ("minibus".equals(type)) {
            return R.drawable.ic_shuttle;
        } else {
            return R.drawable.ic_station;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu item callback receives no view, so the row is kept here for onMenuItemClick to
        // read.
        mPosition = ((ViewHolder) v.getTag()).position;
        menu.add(0, MENU_ITEM_REMOVE, 0, "Удалить").setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_REMOVE:
                int position = mPosition;
                // Guards against a stale mPosition: filter() may have reset it to -1, or the list
                // may have shrunk since the menu opened.
                if (position >= 0 && position < mFiltered.size()) {
                    String id = mFiltered.get(mPosition).getId();
                    Application.favorites.removeFromFavorite(id);
                    // Refilters and redraws right away, so the removed tile disappears, before the
                    // favourites' changed flag is cleared.
                    notifyDataSetChanged();
                    Application.favorites.resetIsChanged();
                }
                break;
        }
        // Returns true for every item, so the menu click is always treated as handled.
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is rebuilt before the base call, so the grid reads the new count and items.
        filter();
        super.notifyDataSetChanged();
    }

    public static class ViewHolder extends RippleDrawable.CallbackHolder {
        public TextView txtRouteNumber;
        public ImageView icon;
        public int position;

        public ViewHolder(View v) {
            this.txtRouteNumber = v.findViewById(R.id.routenumber);
            this.icon = v.findViewById(R.id.icon);
        }
    }
}
