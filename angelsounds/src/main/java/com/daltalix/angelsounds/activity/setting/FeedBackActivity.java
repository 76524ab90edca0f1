/*
 * Feedback screen whose submit click sends the edit-text content through UserApi. A non-null
 * result closes the screen through ActivityCollector; a null result leaves it open with the typed
 * text.
 */
package com.daltalix.angelsounds.activity.setting;

import android.widget.EditText;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;

public class FeedBackActivity
  extends TopBaseActivity
{
  EditText contentEdit;
  
  @Override
  public void initTopBar()
  {
    showLeftButton();
    setTopTitle(R.string.feedback_title);
  }
  
  @Override
  public boolean useEventBus()
  {
    return true;
  }
  
  void onSubmitClick()
  {
    // contentEdit is bound in the same onViewChanged pass that attaches the submit listener.
    UserApi.submitFeedback(contentEdit.getText().toString(), new ResultCallback<String>()
    {
      @Override
      public void onResult(String result)
      {
        if (result != null) {
          // Closes through the inherited activity field.
          ActivityCollector.getInstance().finishActivity(FeedBackActivity.this.activity);
        }
      }
    });
  }
  
  @Override
  public boolean listenKeyboard()
  {
    return true;
  }
}
