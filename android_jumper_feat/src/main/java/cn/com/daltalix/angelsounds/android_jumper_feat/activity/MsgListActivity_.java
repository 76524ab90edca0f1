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
  implements org.androidannotations.api.a.a, org.androidannotations.api.a.b
{

  private final org.androidannotations.api.a.c onViewChangedNotifier_ = new org.androidannotations.api.a.c();

  public void onCreate(Bundle savedInstanceState) {
    org.androidannotations.api.a.c previousNotifier = org.androidannotations.api.a.c.a(onViewChangedNotifier_);
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.a.c.a(previousNotifier);
    this.setContentView(R.layout.fragment_cloud_record_list);
  }

  private void injectFields_(Bundle savedInstanceState) {
    org.androidannotations.api.a.c.a((org.androidannotations.api.a.b) this);
    msgService = cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService_.getInstance_(this);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.a((org.androidannotations.api.a.a) this);
  }

  public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.a((org.androidannotations.api.a.a) this);
  }

  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.a((org.androidannotations.api.a.a) this);
  }

  public static MsgListActivity_.IntentBuilder_ createIntent(Context context) {
    return new MsgListActivity_.IntentBuilder_(context);
  }

  public void a(org.androidannotations.api.a.a finder) {
    listView = ((PullToRefreshListView) finder.findViewById(R.id.pulltorefreshListView));
    initViews();
  }

  public static class IntentBuilder_
      extends org.androidannotations.api.builder.a<MsgListActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, MsgListActivity_.class);
    }

    public PostActivityStarter a(int requestCode) {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(c, requestCode);
      } else {
        if (fragment!= null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment.startActivityForResult(c, requestCode, a);
          } else {
            fragment.startActivityForResult(c, requestCode);
          }
        } else {
          if (b instanceof Activity) {
            android.app.Activity activity = ((android.app.Activity) b);
            android.support.v4.app.ActivityCompat.startActivityForResult(activity, c, requestCode, a);
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              b.startActivity(c, a);
            } else {
              b.startActivity(c);
            }
          }
        }
      }
      return new org.androidannotations.api.builder.PostActivityStarter(b);
    }

  }

}
