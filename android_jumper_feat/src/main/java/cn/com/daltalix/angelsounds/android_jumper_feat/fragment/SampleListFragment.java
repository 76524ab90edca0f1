/*
 * Shows a ListFragment filled with twenty identical placeholder rows, each titled "Sample List"
 * with the system search icon. SampleAdapter inflates R.layout.row for each row, reusing recycled
 * views, and sets the row's icon and title from its SampleItem.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

public class SampleListFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout's own root layout parameters are not applied.
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SampleAdapter adapter = new SampleAdapter(getActivity());
		// Adds exactly 20 identical items.
		for (int i = 0; i < 20; i++) {
			adapter.add(new SampleItem("Sample List", android.R.drawable.ic_menu_search));
		}
		setListAdapter(adapter);
	}

	private class SampleItem {
		public String title;
		public int iconResId;

		public SampleItem(String title, int iconResId) {
			this.title = title;
			this.iconResId = iconResId;
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			// Resource id 0 is passed because getView is overridden and inflates R.layout.row
			// itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only refilled; a new row is inflated only when none is
			// passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconResId);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).title);

			return convertView;
		}

	}
}
