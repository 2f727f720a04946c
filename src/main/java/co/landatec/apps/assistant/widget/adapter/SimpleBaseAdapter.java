package co.landatec.apps.assistant.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T with one row layout. Subclasses name the row layout in
 * getItemResource and fill a row in getItemView, finding its views through the ViewHolder.
 * The adapter keeps its own copy of the rows, so replaceAll may be given any list, even the one the
 * adapter was built with; a null list gives no rows. An item's id is its position.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    /**
     * @return the layout resource of one row
     */
    public abstract int getItemResource();

    /**
     * Fills the row at position. convertView is the inflated row that holder looks views up in.
     *
     * @return the row to show
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops every row and shows the rows of elem instead.
     */
    public void replaceAll(List<T> elem) {
        data.clear();
        if (elem != null) {
            data.addAll(elem);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the views of one row by id, each once.
     */
    public class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = convertView.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }
    }
}
