/*
 * Binds the message list screen to its layout. onCreate registers the activity as a view-change
 * listener and injects the API service, then sets the pull-to-refresh layout. The resulting
 * onViewChanged looks up the list view and calls initViews. This order makes sure listView and
 * msgService are both set before the list is styled and loaded. A static createIntent returns a
 * builder that can start the screen, including for a result.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.PostActivityStarter;

public final class MsgListActivity_
  extends MsgListActivity
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

  private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState) {
    // The activity's own notifier is current only during injection and super.onCreate, so the
    // listener registration lands on it before the old notifier is restored.
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after super.onCreate. This is the point where listView gets bound and
    // the message request is sent.
    this.setContentView(R.layout.fragment_cloud_record_list);
  }

  private void injectFields_(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    msgService = cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService.getInstance(this);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any later setContentView call finds listView again and reruns initViews, which builds a new
    // adapter and sends another list request.
    onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  /**
   * The entry point for building a launch Intent for this screen. MsgListActivity itself opens the
   * detail screen with a plain Intent instead.
   */
  public static MsgListActivity_.IntentBuilder_ createIntent(Context context) {
    return new MsgListActivity_.IntentBuilder_(context);
  }

  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    // The id must name a PullToRefreshListView. A different view type fails the cast, and a
    // missing one leaves listView null, so initListView throws at setMode.
    listView = ((PullToRefreshListView) finder.internalFindViewById(R.id.pulltorefreshListView));
    // Called only after listView is assigned, because initListView reads its refreshable view at
    // once.
    initViews();
  }

  public static class IntentBuilder_
      extends org.androidannotations.api.builder.ActivityIntentBuilder<MsgListActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, MsgListActivity_.class);
    }

    /**
     * Same precedence as the detail builder: support fragment, then platform fragment, then an
     * Activity context, then a plain context. A plain context cannot return a result, so it only
     * starts the screen.
     */
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            android.app.Activity activity = ((android.app.Activity) context);
            android.support.v4.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        }
      }
      // The starter wraps the builder's context, so any follow-up calls are made on the launching
      // component.
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }

  }

}
