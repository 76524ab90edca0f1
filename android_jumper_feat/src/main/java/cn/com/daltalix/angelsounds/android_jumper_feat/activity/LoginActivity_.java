/*
 * Binds LoginActivity's views, injects its login service and wires its clicks. onCreate injects
 * userService before the parent's onCreate runs. Setting activity_login afterwards makes the
 * notifier call onViewChanged, which finds the fields, attaches listeners that forward to
 * onViewClick and finally calls initViews. loginThirdParty is rerouted through UiThreadExecutor,
 * and IntentBuilder_ starts this screen from a fragment or a context.
 */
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
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

  /**
   * Notifier owned by this activity. Every setContentView overload fires it, so the views are
   * rebound whenever the content changes.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState) {
    // This notifier is current only while injectFields_ and super.onCreate run, so the listener
    // registration in injectFields_ lands on it. The previous notifier is restored afterwards.
    org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after the parent's onCreate, so ShareSDK is already set up when the
    // views bind and initViews runs.
    this.setContentView(R.layout.activity_login);
  }

  private void injectFields_(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    userService = cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService.getInstance(this);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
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
   * Returns a builder for intents that open this screen.
   */
  public static LoginActivity_.IntentBuilder_ createIntent(Context context) {
    return new LoginActivity_.IntentBuilder_(context);
  }

  // Runs the third-party login on a background thread
  @Override
  void loginThirdParty(final int type, final String id) {
    // The parent method is posted as a task to the main thread with an empty id and a 0 ms delay,
    // instead of being called directly.
    org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


      public void run() {
        // Calls the parent version on purpose. Calling loginThirdParty here would post the task
        // again instead of sending the login.
        LoginActivity_.super.loginThirdParty(type, id);
      }

    }
    , 0L);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  /**
   * A missing id gives a null field, and listeners attach only to views that were found.
   * usernameEdit and passwordEdit get no listener. Every listener forwards to onViewClick, which
   * switches on the view id.
   */
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    tipText = ((TextView) finder.internalFindViewById(R.id.textView_tip));
    registerView = ((TextView) finder.internalFindViewById(R.id.registe));
    loginView = ((TextView) finder.internalFindViewById(R.id.login));
    usernameEdit = ((EditText) finder.internalFindViewById(R.id.et_username));
    passwordEdit = ((EditText) finder.internalFindViewById(R.id.et_password));
    // The platform buttons are looked up as plain views and are not kept in fields.
    View view_btn_twitter = finder.internalFindViewById(R.id.btn_twitter);
    View view_btn_facebook = finder.internalFindViewById(R.id.btn_facebook);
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
    // initViews runs last, after every field and listener has been set.
    initViews();
  }

  /**
   * Starts this screen from a support fragment, then a platform fragment, then the builder's
   * context, in that order of preference.
   */
  public static class IntentBuilder_
      extends org.androidannotations.api.builder.ActivityIntentBuilder<LoginActivity_.IntentBuilder_> {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, LoginActivity_.class);
    }

    /**
     * A context that is not an Activity cannot receive a result, so in that branch requestCode is
     * dropped and a plain start is made.
     */
    public PostActivityStarter startForResult(int requestCode) {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          // Options reach the fragment only on JELLY_BEAN and later.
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
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }

  }

}
