/*
 * Supplies UserSettingActivity with its service and views, binds its click handlers and runs
 * showAvatarBitmap on the UI thread. onCreate installs this instance's notifier, sets userService
 * before the parent onCreate, restores the previous notifier and then sets the layout. Setting the
 * layout calls onViewChanged, which finds the views, attaches handlers to the password row, the
 * picture button and the submit button, and calls initViews last. IntentBuilder_ starts the
 * activity from a fragment or a context.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.CircleImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserSettingActivity_
    extends UserSettingActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in injectServices goes into this instance's notifier, because it is current
        // at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // By the time onViewChanged runs initViews, both the service and the views are assigned.
        setContentView(R.layout.activity_usersetting);
    }

    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so it exists before any view callback.
        userService = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so onViewChanged runs whichever way the layout is set.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        avatarImage = ((CircleImageView) hasViews.internalFindViewById(R.id.userphoto));
        nickEdit = ((EditText) hasViews.internalFindViewById(R.id.nickName_et));
        // The email field is found by the id phone_et and shows userInfo.email.
        emailEdit = ((EditText) hasViews.internalFindViewById(R.id.phone_et));
        areaText = ((TextView) hasViews.internalFindViewById(R.id.area_et));
        expectedText = ((TextView) hasViews.internalFindViewById(R.id.textView));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.button_register));
        choosePicView = ((ImageView) hasViews.internalFindViewById(R.id.choose_Pic));
        {
            // The password row is not kept in a field; it is looked up only to attach its click.
            View view = hasViews.internalFindViewById(R.id.pwd);
            // Each handler is attached only when its view is in the layout; the fields above are
            // assigned even when the lookup returns null.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserSettingActivity_.this.openChangePassword();
                    }

                }
                );
            }
        }
        if (choosePicView!= null) {
            choosePicView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserSettingActivity_.this.showPicDialog();
                }

            }
            );
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserSettingActivity_.this.onSubmitClicked();
                }

            }
            );
        }
        // Runs last, after every view and handler is in place, because initViews reads these
        // fields.
        initViews();
    }

    // Shows the avatar on the UI thread
    @Override
    void showAvatarBitmap() {
        // With a delay of 0 this posts the parent's method to the UI thread. handleCropResult
        // calls it before saving and uploading, so those can start before the bitmap appears.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's method. An unqualified call would
                // post this task again without end.
                UserSettingActivity_.super.showAvatarBitmap();
            }


        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment appFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, UserSettingActivity_.class);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context
         * with the request code. Any other context starts the activity without one. lastOptions
         * goes on the Activity path and, from API 16, on the platform-fragment and plain-context
         * paths.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        appFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        appFragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
