/*
 * Maps speed test records to history table rows and sorts those rows in place. sort builds a
 * comparator for the chosen column and hands it to ArrayAdapter.sort. That call reorders the
 * backing list and notifies the list view, so getView then draws the rows in the new order.
 * typeLabel is used both for sorting and for drawing, so the connection type column sorts by the
 * same text it shows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alvonia.feedback.R;
import com.belrario.crowd.enums.ConnectionTypes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import model.SpeedtestRecord;

/**
 * Rows of the speed test history table: connection type, time, download, upload (kbit/s) and ping (ms).
 */
public class HistoryAdapter extends ArrayAdapter<SpeedtestRecord> {

    /**
     * Columns that sort can order by; TimeStamp and any column without its own case fall to the
     * timestamp comparison.
     */
    public enum SortColumn { ConnectionType, TimeStamp, Download, Upload, Ping }

    /**
     * ASC and DESC turn into the sign 1 or -1 in sort.
     */
    public enum SortOrder { ASC, DESC }

    public HistoryAdapter(Context context, ArrayList<SpeedtestRecord> records) {
        super(context, R.layout.item_speedtest_history, records);
    }

    /**
     * Sorts the rows by the column in the given order and redraws the list.
     */
    public void sort(final SortColumn column, SortOrder order) {
        // The sign multiplies every comparison to reverse it for DESC. For example, downloads 500
        // and 900 give Long.compare = -1, which becomes 1 under DESC, so 900 comes first.
        final int sign = (order == SortOrder.ASC) ? 1 : -1;
        sort(new Comparator<SpeedtestRecord>() {
            @Override
            public int compare(SpeedtestRecord a, SpeedtestRecord b) {
                switch (column) {
                    case ConnectionType:
                        // The comparison is on the shown label, so Mobile sorts under the Cellular
                        // text. String.valueOf turns a null label into the text "null" instead of
                        // throwing.
                        return sign * String.valueOf(typeLabel(a)).compareTo(String.valueOf(typeLabel(b)));
                    case Download:
                        return sign * Long.compare(a.download, b.download);
                    case Upload:
                        return sign * Long.compare(a.upload, b.upload);
                    case Ping:
                        return sign * Integer.compare(a.ping, b.ping);
                    default:
                        // Orders by the millisecond time that getView passes to Date.
                        return sign * Long.compare(a.timestamp, b.timestamp);
                }
            }
        });
    }

    /** The connection type as a row shows it: Mobile reads as Cellular. */
    private String typeLabel(SpeedtestRecord record) {
        // equals is called on the constant's string, so a null connectionType does not throw; such
        // a value is returned unchanged.
        return ConnectionTypes.Mobile.toString().equals(record.connectionType)
                ? getContext().getString(R.string.main_fragment_test_result_connection_type_cellular) : record.connectionType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates only otherwise.
        // attachToRoot is false because the list adds the row itself.
        View row = (convertView != null) ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_speedtest_history, parent, false);
        SpeedtestRecord record = getItem(position);

        // The timestamp is epoch milliseconds, shown as a short date and time in the default
        // locale.
        Date time = new Date(record.timestamp);
        ((TextView) row.findViewById(R.id.tvHistoryContype)).setText(typeLabel(record));
        ((TextView) row.findViewById(R.id.tvHistoryTimestamp)).setText(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(time));
        ((TextView) row.findViewById(R.id.tvHistoryDownload)).setText(String.format("%,d", record.download));
        ((TextView) row.findViewById(R.id.tvHistoryUpload)).setText(String.format("%,d", record.upload));
        ((TextView) row.findViewById(R.id.tvHistoryPing)).setText(String.valueOf(record.ping));
        return row;
    }
}
