package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.builder.PostActivityStarter;

public final class LoginActivity_
  extends LoginActivity
  implements org.androidannotations.api.a.a, org.androidannotations.api.a.b
{

  private final org.androidannotations.api.a.c onViewChangedNotifier_ = new org.androidannotations.api.a.c();

  public void onCreate(Bundle savedInstanceState) {
    org.androidannotations.api.a.c previousNotifier = org.androidannotations.api.a.c.a(onViewChangedNotifier_);
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.a.c.a(previousNotifier);
    this.setContentView(R.layout.activity_login);
  }

  private void injectFields_(Bundle savedInstanceState) {
    org.androidannotations.api.a.c.a((org.androidannotations.api.a.b) this);
    userService = cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService_.getInstance_(this);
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

  public static LoginActivity_.IntentBuilder_ createIntent(Context context) {
    return new LoginActivity_.IntentBuilder_(context);
  }

  // Runs the third-party login on a background thread
  @Override
  void loginThirdParty(final int type, final String id) {
    org.androidannotations.api.b.a("", new Runnable() {


      public void run() {
        LoginActivity_.super.loginThirdParty(type, id);
      }

    }
    , 0L);
  }

  public void a(org.androidannotations.api.a.a finder) {
    tipText = ((TextView) finder.findViewById(R.id.textView_tip));
    registerView = ((TextView) finder.findViewById(R.id.registe));
    loginView = ((TextView) finder.findViewById(R.id.login));
    usernameEdit = ((EditText) finder.findViewById(R.id.et_username));
    passwordEdit = ((EditText) finder.findViewById(R.id.et_password));
    View view_btn_twitter = finder.findViewById(R.id.btn_twitter);
    View view_btn_facebook = finder.findViewById(R.id.btn_facebook);
    if (registerView!= null) {
      registerView.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          LoginActivity_.this.onViewClick(view);
        }

      }
      );
    }
    if (loginView!= null) {
      loginView.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          LoginActivity_.this.onViewClick(view);
        }

      }
      );
    }
    if (view_btn_twitter != null) {
      view_btn_twitter.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          LoginActivity_.this.onViewClick(view);
        }

      }
      );
    }
    if (view_btn_facebook != null) {
      view_btn_facebook.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          LoginActivity_.this.onViewClick(view);
        }

      }
      );
    }
    if (tipText!= null) {
      tipText.setOnClickListener(new View.OnClickListener() {


        public void onClick(View view) {
          LoginActivity_.this.onViewClick(view);
        }

      }
      );
    }
    initViews();
  }

  public static class IntentBuilder_
      extends org.androidannotations.api.builder.a<LoginActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, LoginActivity_.class);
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
