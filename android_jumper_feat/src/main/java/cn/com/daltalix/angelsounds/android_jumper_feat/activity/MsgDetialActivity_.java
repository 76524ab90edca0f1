package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.builder.PostActivityStarter;

public final class MsgDetialActivity_
  extends MsgDetialActivity
  implements org.androidannotations.api.a.a, org.androidannotations.api.a.b
{

  private final org.androidannotations.api.a.c onViewChangedNotifier_ = new org.androidannotations.api.a.c();

  public void onCreate(Bundle savedInstanceState) {
    org.androidannotations.api.a.c previousNotifier = org.androidannotations.api.a.c.a(onViewChangedNotifier_);
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.a.c.a(previousNotifier);
    this.setContentView(R.layout.activity_msg_detail);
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

  public void a(org.androidannotations.api.a.a finder) {
    contentText = ((TextView) finder.findViewById(R.id.text_content));
    actionButton = ((Button) finder.findViewById(R.id.button));
    if (actionButton!= null) {
      actionButton.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          MsgDetialActivity_.this.onButtonClick();
        }

      }
      );
    }
    initViews();
  }

  public static class IntentBuilder_
      extends org.androidannotations.api.builder.a<MsgDetialActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, MsgDetialActivity_.class);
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
