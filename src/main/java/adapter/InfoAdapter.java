/*
 * Binds a list of string maps to rows inflated from the infoitem layout, showing each map's
 * "prefix" value in zimu and its "categoryName" value in renshu. getView reuses recycled rows
 * through a ViewHolder kept as the row view's tag, so the findViewById lookups run only when a row
 * is first inflated. A null list is treated as having no rows.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrador.checkoutpay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, as assigned in the constructor.
     */
    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

    public InfoAdapter(Context context, List<Map<String, String>> mylist) {
        super();
        this.context = context;
        this.data = mylist;
    }


    public int getCount() {
        // Returning 0 for a null list means getView is never asked for a row, so data is only
        // indexed when it is non-null.
        return data == null ? 0 : data.size();
    }


    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row exists; the new row gets its holder as its tag
        // so later calls can take the else branch.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.infoitem, null);
            holder.zimu = (TextView) convertView.findViewById(R.id.zimu);
            holder.renshu = (TextView) convertView.findViewById(R.id.renshu);
            holder.lundaoren = (TextView) convertView.findViewById(R.id.lundaoren);
            holder.dengdai = (TextView) convertView.findViewById(R.id.dengdai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.zimu.setText(data.get(position).get("prefix"));
        holder.renshu.setText(data.get(position).get("categoryName"));

        return convertView;
    }

    public final class ViewHolder {
        public TextView zimu;
        public TextView renshu;
        public TextView lundaoren;
        public TextView dengdai;
    }
}
