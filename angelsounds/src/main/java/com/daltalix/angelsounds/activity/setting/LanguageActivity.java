/*
 * Language picker. initLanguageList fills the list with five fixed languages, each marked selected
 * if it matches the stored code. Picking a different language saves it, updates the locale and
 * restarts through ActivityUtil; picking the current one does nothing.
 */
package com.daltalix.angelsounds.activity.setting;

import android.text.TextUtils;
import android.widget.ListView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.adapter.LanguageAdapter;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.bean.LanguageItem;
import com.daltalix.angelsounds.callback.LanguageSelectListener;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.LanguagePrefs;
import com.daltalix.angelsounds.util.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity
  extends TopBaseActivity
{
  ListView listView;
  
  // Applies the newly saved language and restarts.
  private void applyLanguage()
  {
    // Runs only after the new code is saved.
    LocaleUtil.updateLocale(activity);
    ActivityUtil.restart(this);
  }
  
  @Override
  public void initTopBar()
  {
    showLeftButton();
    setTopTitle(R.string.select_language);
  }
  
  @Override
  public boolean useEventBus()
  {
    return false;
  }
  
  void initLanguageList()
  {
    LanguageAdapter adapter = new LanguageAdapter(this, getLanguageList());
    listView.setAdapter(adapter);
    adapter.setLanguageSelectListener(new LanguageSelectListener()
    {
      @Override
      public void onLanguageSelected(String language)
      {
        // TextUtils.equals handles null, so a missing stored code counts as different and any pick
        // is saved; picking the stored one skips the restart.
        if (!TextUtils.equals(language, LanguagePrefs.getLanguage()))
        {
          // Saved before applyLanguage, so the stored value is already the new code when the
          // locale update and restart happen.
          LanguagePrefs.setLanguage(language);
          LanguageActivity.this.applyLanguage();
        }
      }
    });
  }
  
  /**
   * Builds a new list on each call in fixed order. At most one entry is selected: stored "pl"
   * selects only the fourth, and a code outside these five, or none, selects nothing.
   */
  public List<LanguageItem> getLanguageList()
  {
    List<LanguageItem> list = new ArrayList<>();
    String current = LanguagePrefs.getLanguage();
    list.add(new LanguageItem(R.string.english, TextUtils.equals(current, "en"), "en"));
    list.add(new LanguageItem(R.string.japanese, TextUtils.equals(current, "ja"), "ja"));
    list.add(new LanguageItem(R.string.czech, TextUtils.equals(current, "cs"), "cs"));
    list.add(new LanguageItem(R.string.polish, TextUtils.equals(current, "pl"), "pl"));
    list.add(new LanguageItem(R.string.german, TextUtils.equals(current, "de"), "de"));
    return list;
  }
}
