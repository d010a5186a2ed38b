/*
 * Backs a list view with option items. The row position is used both to look up the item and as
 * its id. getView fills either a recycled or a newly inflated option_list_item row.
 */
package options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvonia.feedback.R;

import java.util.ArrayList;

/**
 * Shows option items as list rows: the title, and the description below it when there is one.
 */
public class OptionListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<OptionItem> items;

    public OptionListAdapter(Context context, ArrayList<OptionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list offers none to reuse; attachToRoot is false
            // because the list attaches the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.option_list_item, parent, false);
        }
        OptionItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.option_item_title)).setText(item.title);
        TextView description = (TextView) convertView.findViewById(R.id.option_item_description);
        description.setText(item.description);
        // An empty description is hidden so the title stands alone, for example in items built
        // with "". The description must not be null, because isEmpty is called on it.
        description.setVisibility(item.description.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
