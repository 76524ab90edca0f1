/*
 * Ties LanguageActivity to activity_language. onCreate registers this activity while helper is
 * current, restores the previous notifier and sets the layout. helper then runs onViewChanged,
 * which binds the list and fills it. LaunchBuilder opens this screen from a fragment or a context,
 * the Activity case being able to return a result.
 */
package com.daltalix.angelsounds.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LanguageActivity_
  extends LanguageActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Fired by each setContentView overload.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * The builder targets this subclass so the started screen gets the binding.
   */
  public static LaunchBuilder intent(Context context)
  {
    return new LaunchBuilder(context);
  }
  
  /**
   * Registration goes to helper because onCreate made it current.
   */
  private void initAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Null if the layout lacks mListView, in which case initLanguageList fails at setAdapter.
    listView = ((ListView)hasViews.internalFindViewById(R.id.mListView));
    // Runs after binding so the adapter has a list to attach to; each setContentView builds the
    // list again.
    initLanguageList();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier comes back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Triggers onViewChanged through the override below.
    setContentView(R.layout.activity_language);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Fired after super so lookups see the new hierarchy.
    helper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }
  
  public static class LaunchBuilder
    extends ActivityIntentBuilder<LaunchBuilder>
  {
    /**
     * startForResult checks supportFragment before fragment.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public LaunchBuilder(Context context)
    {
      super(context, LanguageActivity_.class);
    }
    
    // Starts from a fragment if one is set, otherwise from the context.
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        // Options are passed only on API 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if (context instanceof Activity) {
        // Delivers the result to the launching Activity.
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        // A plain context cannot receive a result, so requestCode is not used in this branch or
        // the last.
        context.startActivity(intent, lastOptions);
      } else {
        context.startActivity(intent);
      }
      // Wraps the builder's context.
      return new PostActivityStarter(context);
    }
  }
}
