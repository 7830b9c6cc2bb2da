/*
 * Feeds a drawer list with one row per title, pairing each title with an icon taken from a fixed
 * drawable array at the same position. The constructor stores the activity and caches its
 * LayoutInflater in a static field. getView then uses that inflater to build a fresh drawer_row
 * for every call and fills in its title and icon.
 */
package com.ixdero.statusdownloader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {
    /**
     * Row labels. getCount reports their size and getView reads icon at the same index, so this
     * list should have no more entries than icon.
     */
    ArrayList<String> titles;
    Activity activity;
    /**
     * Static, so each new adapter replaces the inflater that every existing adapter uses. It is
     * null until the first constructor runs.
     */
    private static LayoutInflater inflater = null;
    /**
     * Indexed by row position in getView, giving five icons in all. The first two rows show the
     * same drawable.
     */
    int[] icon = new int[]{R.drawable.baseline_whatshot_black_24, R.drawable.baseline_whatshot_black_24, R.drawable.baseline_share_black_24,R.drawable.baseline_thumb_up_black_48, R.drawable.baseline_info_black_18};


    public DrawerListAdapter(Activity activity, ArrayList<String> titles)
    {
        this.titles = titles;
        this.activity = activity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the title, so anyone calling getItem gets an
        // Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder = new Holder();
        View rowView;

        // Inflates a new row on every call and never reuses convertView. The Holder is therefore
        // only a local grouping of the two views and is never attached to the row.
        rowView = inflater.inflate(R.layout.drawer_row, null);

        holder.tv_title = rowView.findViewById(R.id.tv_title);
        holder.imageView=rowView.findViewById(R.id.icon);
        holder.imageView.setImageDrawable(activity.getResources().getDrawable(icon[position]));
        holder.tv_title.setText(titles.get(position));


        return rowView;
    }
    public class Holder
    {
        TextView tv_title;
        ImageView imageView;
    }

}
