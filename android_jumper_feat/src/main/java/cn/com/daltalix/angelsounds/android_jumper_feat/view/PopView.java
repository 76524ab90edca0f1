/*
 * A share list panel. The constructor loads two parallel resource arrays: titles and their icons.
 * setupList styles listView with a one-dp divider and attaches an adapter that draws each title
 * with its icon on the left. listView must be assigned before setupList or setOnItemClickListener
 * is called.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

public class PopView extends LinearLayout {

    private String[] titles;
    private Drawable[] icons;
    private LayoutInflater inflater;

    ListView listView;

    public PopView(Context context) {
        super(context);

        titles = context.getResources().getStringArray(R.array.share_titles);
        TypedArray t = context.getResources().obtainTypedArray(R.array.share_drawables);
        icons = new Drawable[t.length()];
        // Drawables are copied out before recycle, because a TypedArray must not be read after it
        // is recycled.
        for (int i = 0; i < t.length(); i++) {
            icons[i] = t.getDrawable(i);
        }
        t.recycle();
        inflater = LayoutInflater.from(getContext());
    }

    void setupList() {
        listView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.top_bg)));
        listView.setDividerHeight(AppUtil.dpToPx(getContext(), 1));
        listView.setAdapter(new PopAdapter());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private class PopAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getTitle(position);
        }

        @Override
        public int getCount() {
            // The row count follows titles only, so share_drawables needs at least as many
            // entries, or icons[position] throws.
            return titles.length;
        }

        public String getTitle(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView text = null;
            // A recycled row is reused when one is given. The root of item_pop must be a TextView
            // for both casts to succeed.
            if (view == null) {
                view = inflater.inflate(R.layout.item_pop, viewGroup, false);
                text = (TextView) view;
            } else {
                text = (TextView) view;
            }
            text.setText(getTitle(position));
            text.setCompoundDrawablesWithIntrinsicBounds(icons[position], null, null, null);
            return view;
        }
    }
}
