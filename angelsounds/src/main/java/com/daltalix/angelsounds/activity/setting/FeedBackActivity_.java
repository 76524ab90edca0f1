/*
 * Ties FeedBackActivity to activity_feedback. onCreate makes helper current while this activity
 * registers, restores the previous notifier and then sets the layout. helper then calls
 * onViewChanged, which binds the edit text and routes submit clicks to onSubmitClick.
 * LaunchBuilder opens this screen from a support fragment, a framework fragment or a context.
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
import android.widget.EditText;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedBackActivity_
  extends FeedBackActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Fired by each setContentView overload, so every layout change binds the views again.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * Returns a fresh builder whose target is this subclass, so the launched screen gets the view
   * binding.
   */
  public static LaunchBuilder intent(Context context)
  {
    return new LaunchBuilder(context);
  }
  
  /**
   * Runs while helper is the current notifier, so the registration goes to helper.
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
    // Bound before the submit listener is attached, so a click from this pass finds contentEdit
    // set; the field is null if the layout lacks etContent.
    contentEdit = ((EditText)hasViews.internalFindViewById(R.id.etContent));
    View submitView = hasViews.internalFindViewById(R.id.tvSubmit);
    // Without a tvSubmit view no listener is attached and submission cannot start.
    if (submitView != null) {
      submitView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          FeedBackActivity_.this.onSubmitClick();
        }
      });
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The previous notifier is restored after super.onCreate, limiting helper to this activity's
    // registration.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Fires helper through the override below, which runs onViewChanged.
    setContentView(R.layout.activity_feedback);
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
     * startForResult checks supportFragment first, then fragment.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public LaunchBuilder(Context context)
    {
      super(context, FeedBackActivity_.class);
    }
    
    // Starts from a fragment if one is set, otherwise from the context.
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        // Options go with the request only on API 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          fragment.startActivityForResult(intent, requestCode);
        }
      } else if (context instanceof Activity) {
        // Sends the result back to the launching Activity.
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else if (Build.VERSION.SDK_INT >= 16) {
        // A plain context gets no result, so requestCode is not used in this branch or the last.
        context.startActivity(intent, lastOptions);
      } else {
        context.startActivity(intent);
      }
      // Wraps the same context as the builder.
      return new PostActivityStarter(context);
    }
  }
}
