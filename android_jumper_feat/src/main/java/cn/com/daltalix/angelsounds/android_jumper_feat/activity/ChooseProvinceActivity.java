/*
 * A two-level location picker whose mode is chosen by the boolean "city" extra. In country mode
 * the list comes from service.getCountries and is shown in handleResult. Picking a country with no
 * provinces returns it at once. Otherwise its provinces are stored on the application object, and
 * a second instance of this screen is opened in city mode with request code 7. That instance
 * returns the picked entry, and onActivityResult here adds the country before passing everything
 * back. A SideBar with a floating letter overlay jumps the list by initial letter.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.BaseCityInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.CountryInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.ProvinceInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseProvinceActivity extends TopBaseActivity {

    ListView listView;
    SideBar sideBar;
    ApiService service;

    private TextView positionTextView;
    private WindowManager windowManager;
    /**
     * Read once in initViews. The default of false means the country list is shown.
     */
    private boolean cityMode;
    /**
     * Holds CountryInfo entries in country mode and ProvinceInfo entries in city mode. That is why
     * the click handler casts according to the mode.
     */
    private ArrayList<BaseCityInfo> cities;

    void initViews() {

        cityMode = getIntent().getBooleanExtra("city", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.setTranslucentStatusBar(true, this);
        }

        setBackButton();
        if (cityMode) {
            setTitleText(R.string.city_choose_title);
        } else {
            setTitleText(R.string.city_choose_title1);
        }
        sideBar.setListView(listView);
        // Must run before loadData so the side bar already has its letter bubble when rows appear.
        initPositionOverlay();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cityMode) {
                    // In city mode the rows came from the application's province list, so each one
                    // is a ProvinceInfo.
                    ProvinceInfo provinceInfo = (ProvinceInfo) cities.get(position);
                    Log.e("TAG", "------------>" + provinceInfo.province_name);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returns only cityid and cityName. The country-level screen that opened this
                    // one adds proviceId and provinceName before the result reaches its own
                    // caller.
                    bundle.putInt("cityid", provinceInfo.id);
                    bundle.putString("cityName", provinceInfo.province_name);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    selectedCountry = (CountryInfo) cities.get(position);
                    // A country with no provinces is itself the answer. It is returned under the
                    // same proviceId and provinceName keys that onActivityResult writes, with
                    // cityName set to an empty string.
                    if (selectedCountry.province_list.size() == 0) {
                        Log.e("TAG", "-----该国家的城市null---->");
                        Log.e("TAG", "------->" + selectedCountry.id);
                        Log.e("TAG", "------->" + selectedCountry.country_Name);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("proviceId", selectedCountry.id);
                        bundle.putString("provinceName", selectedCountry.country_Name);
                        bundle.putString("cityName", "");
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The province list travels through the application object rather than the
                        // intent. The city-mode instance reads it back in loadData.
                        MyApplication_.getInstance().setProvinces(selectedCountry.province_list);
                        // Request code 7 is the value onActivityResult matches to merge the city
                        // choice with the stored country.
                        startActivityForResult(new Intent(ChooseProvinceActivity.this, ChooseProvinceActivity_.class)
                                .putExtra("city"
                                        , true), 7);
                    }
                }


            }
        });
        loadData();
    }

    /**
     * Remembered from the latest country click so onActivityResult can attach its id and name to
     * the city result.
     */
    CountryInfo selectedCountry;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the city list sets no result, so data is null. Nothing is forwarded, and
        // this screen stays open for another pick.
        if (data != null) {
            switch (requestCode) {
                case 7:
                    // The child's bundle, holding cityid and cityName, is reused with the country
                    // fields added. The caller therefore receives all four values in one result.
                    Bundle bundle = data.getExtras();
                    bundle.putInt("proviceId", selectedCountry.id);
                    bundle.putString("provinceName", selectedCountry.country_Name);
                    setResult(RESULT_OK, new Intent().putExtras(bundle));
                    finish();
                    break;
            }
        }
    }

    /**
     * City mode copies the shared province list into a new list for the adapter. Country mode
     * shows nothing until handleResult receives the countries.
     */
    private void loadData() {
        if (cityMode) {
            cities = new ArrayList<>();
            cities.addAll(MyApplication_.getInstance().getProvinces());
            listView.setAdapter(new CityAdapter(this, cities));
        } else {
            service.getCountries();
        }
    }

    private void initPositionOverlay() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Side bar letter spacing is scaled to the screen height. For example, a 1920-pixel
        // display gives (int) (1920 / 33.0) = 58 pixels.
        int height = windowManager.getDefaultDisplay().getHeight();
        // (height/33) 是字母大小
        sideBar.setTextPading((int) (height / 33D));
        // The letter bubble is inflated without a parent because it becomes its own window. It
        // starts invisible, and the window flags below keep it from taking touches or focus, so
        // taps still reach the list beneath it.
        positionTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        positionTextView.setVisibility(View.INVISIBLE);
        // 设置样式
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // A view added to the window manager stays until removeView, which is why onDestroy
        // removes it.
        windowManager.addView(positionTextView, params);
        sideBar.setTextView(positionTextView);
    }

    @Override
    public void handleResult(Result<?> result) {
        // The payload is cast without a check. In country mode the click handler later casts each
        // row to CountryInfo.
        cities = (ArrayList<BaseCityInfo>) result.data;
        listView.setAdapter(new CityAdapter(this, cities));
    }

    /**
     * Shows each entry's name and adds a letter header on the first row of every initial group.
     * getPositionForSection maps a letter back to the first row that starts with it.
     */
    class CityAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * Holds the list passed to the constructor, which hides the activity's field of the same
         * name inside the adapter.
         */
        private List<BaseCityInfo> cities = null;
        private LayoutInflater inflater;

        public Object getItem(int position) {
            return getCity(position);
        }

        public CityAdapter(Context context, List<BaseCityInfo> cities) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return this.cities.size();
        }

        public BaseCityInfo getCity(int position) {
            return this.cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CityViewHolder cityViewHolder;
            if (view == null) {
                cityViewHolder = new CityViewHolder();
                view = inflater.inflate(R.layout.item_choose_layout, null);
                cityViewHolder.letterView = (TextView) view.findViewById(R.id.top_text);
                cityViewHolder.nameView = (TextView) view.findViewById(R.id.text);
                view.setTag(cityViewHolder);
            } else {
                cityViewHolder = (CityViewHolder) view.getTag();
            }
            // Each row compares its getPY value with the row above it. For the sequence A, A, B,
            // rows 0 and 2 show headers A and B and row 1 hides its header. An unsorted list would
            // therefore show the same letter more than once.
            final String currentLetter = getCity(position).getPY();
            //判断是否首字母进行过滤
            if (position == 0) {
                cityViewHolder.letterView.setVisibility(View.VISIBLE);
                cityViewHolder.letterView.setText(currentLetter);
            } else {
                final String previousLetter = cities.get(position - 1).getPY();
                if (currentLetter.equals(previousLetter)) {
                    // Both branches set the visibility because a recycled row still carries the
                    // header state of the row it showed before. GONE also removes the header's
                    // space, so rows in a group sit together.
                    cityViewHolder.letterView.setVisibility(View.GONE);
                } else {
                    cityViewHolder.letterView.setVisibility(View.VISIBLE);
                    cityViewHolder.letterView.setText(currentLetter);
                }
            }
            cityViewHolder.nameView.setText(cities.get(position).getName());
            return view;
        }


        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * section is compared as a character code with the upper-cased first character of each
         * getPY value. For example, 66 matches the first entry starting with b or B. When no entry
         * has that initial, the result is -1.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < cities.size(); i++) {
                char firstChar = cities.get(i).getPY().toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }
    }

    class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * The null checks cover the case where initViews never ran and no overlay was added. Clearing
     * windowManager means a later call cannot remove the same view again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay stays while a city list is on top, so it still shows after coming back.
        if (windowManager != null) {
            if (positionTextView != null) {
                windowManager.removeView(positionTextView);
            }
            windowManager = null;
        }
    }

    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }

}
