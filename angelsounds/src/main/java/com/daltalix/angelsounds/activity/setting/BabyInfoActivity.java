/*
 * Settings screen with a back button and title that opens either the pregnancy-week screen or the
 * fetal help screen; BabyInfoActivity_ wires the clicks to the two package-private open methods.
 */
package com.daltalix.angelsounds.activity.setting;

import android.content.Intent;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.monitor.fetal.PregnancyWeekActivity_;
import com.daltalix.angelsounds.base.TopBaseActivity;

public class BabyInfoActivity
  extends TopBaseActivity
{
  @Override
  public void initTopBar()
  {
    showLeftButton();
    setTopTitle(R.string.babyinfo_title);
  }
  
  @Override
  public boolean useEventBus()
  {
    return false;
  }
  
  void openPregnancyWeek()
  {
    startActivity(new Intent(this, PregnancyWeekActivity_.class));
  }
  
  void openFetalHelp()
  {
    startActivity(new Intent(this, FetalHelpActivity_.class));
  }
}
