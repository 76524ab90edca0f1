/*
 * Profile screen showing the logged-in user's avatar, nickname, email, area and an expected-days
 * line, with a read-only mode and an edit mode switched by the top-right button. In edit mode the
 * nickname and area become editable; the area opens a province chooser whose result is kept in
 * areaExtras, and submit sends the nickname, province and city through userService. Results of
 * capture or pick requests go to a square crop request, and the cropped bitmap is shown, written
 * to cropFile and uploaded. handleResult tells replies apart by method name, stores the returned
 * user and refreshes the views. Outside edit mode the bottom button logs out.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.base.TopBaseActivity;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Result;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.ApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.ImageSaver;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.CircleImageView;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.UpPicDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;

public class UserSettingActivity extends TopBaseActivity {
    /**
     * Request codes matched in onActivityResult. The area chooser uses the literal 6, which must
     * stay distinct from these.
     */
    private final static int MODIFY_USERINFO = 10;
    private final static int IMAGE_CAPTURE = 12;//拍照
    private final static int IMAGE_PICK = 11;
    private final static int IMAGE_CROP = 3;

    CircleImageView avatarImage;
    EditText nickEdit;
    EditText emailEdit;
    TextView areaText;
    TextView expectedText;
    Button submitButton;

    ImageView choosePicView;

    /**
     * Last cropped avatar, taken from the crop result's data extra.
     */
    Bitmap avatarBitmap;

    ApiService userService;

    /**
     * False means read-only. updateEditMode switches the right button, the submit label and the
     * enabled state of the fields to match.
     */
    private boolean editing = false;
    private String avatarUrl;
    private UpPicDialog picDialog;

    /**
     * Extras from the area chooser. The field stays null until an area is chosen, and while it is
     * null, submit keeps the stored province and city.
     */
    private Bundle areaExtras;
      /**
       * Crop output and upload source. It is assigned at the end of initViews, so it is null
       * before then.
       */
      File cropFile=null;

    void initViews() {
        if(Build.VERSION.SDK_INT >= 19){
            AppUtil.setTranslucentStatusBar(true, this);
        }
        setBackButton();
        setTitleText(R.string.setting_title);
        // Sets the label early; updateEditMode below sets it again for the same flag.
        if(editing){
            submitButton.setText(R.string.setting_btn);
        } else {
            submitButton.setText(R.string.setting_btn2);
        }
        setRightButton(R.drawable.selector_top_edit, new OnClickListener() {
            @Override
            public void onClick(View view) {
                editing = !editing;
                updateEditMode();
            }
        });
        refreshUserInfo();
        updateEditMode();
        // Fixed name at the external storage root, reused for every crop and upload.
        cropFile = new File(Environment.getExternalStorageDirectory(),"Baby_crop.jpg");
    }

    void openChangePassword() {
        // If the password screen returns RESULT_OK, onActivityResult closes this screen too.
        ChangePwdActivity_.intentBuilder(this).startForResult(MODIFY_USERINFO);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    void showPicDialog() {
        // Created on the first click and reused afterwards.
        if (picDialog == null) {
            picDialog = new UpPicDialog(this);
        }
        picDialog.show();
    }

    void onSubmitClicked() {
        // The same button submits in edit mode and logs out otherwise, matching the label that
        // updateEditMode sets.
        if(editing){
            submitUserInfo();
        } else {
            // After logout it sends the same two broadcasts that the expected-date screen sends
            // after login, then closes.
            MyApplication_.getInstance().logout();
            sendBroadcast(new Intent("com.example.android_jumper_feat"));
            sendBroadcast(new Intent("com.daltalix.expected"));
            finish();
        }
    }

    void submitUserInfo() {
        // Defaults to the stored province and city. The chooser's ids, under the keys proviceId
        // and cityid, replace them only after an area has been picked.
        int province = MyApplication_.getInstance().getUserInfo().province;
        int city = MyApplication_.getInstance().getUserInfo().city;
        if(null != areaExtras){
            province = areaExtras.getInt("proviceId");
            city = areaExtras.getInt("cityid");
        }
        // The email and avatar are not part of this request. The nickname is sent exactly as
        // typed, even if empty.
        userService.updateUserInfo(MyApplication_.getInstance().getUserInfo().id + "", nickEdit.getText().toString(), province, city);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on request code. MODIFY_USERINFO and code 6 require RESULT_OK, crop and pick
        // only require data, and capture goes ahead on any result other than cancel.
        switch (requestCode) {
            case MODIFY_USERINFO:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case IMAGE_CROP:
                if(data != null){
                handleCropResult(data);}
                break;
            case IMAGE_CAPTURE:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The capture result is not read for the image. The photo is taken from the
                    // fixed Baby.jpg path, so the capture must have written there.
                    File CameraCapDir = new File(Environment.getExternalStorageDirectory(),"Baby.jpg");
                    Uri uri = Uri.fromFile(CameraCapDir);
                    cropImage(uri);
                }
                break;
            case IMAGE_PICK:
                if(data != null){
                    cropImage(data.getData());
                }
                break;
            case 6:
                if (data != null && resultCode == RESULT_OK) {
                    // Kept for submitUserInfo. The area text joins the province and city names
                    // with no separator.
                    areaExtras = data.getExtras();
                    areaText.setText( areaExtras.getString("provinceName") + areaExtras.getString("cityName") );
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 100 by 100, written to cropFile and also
     * returned inline through return-data, which handleCropResult reads.
     */
    public void cropImage(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("output", Uri.fromFile(cropFile));/* 赋值给Intent */
        intent.putExtra("return-data", true);
        startActivityForResult(intent,IMAGE_CROP);
    }

    /**
     * Reads the inline bitmap under the extra key data. A missing bundle or bitmap ends here, with
     * nothing shown, saved or uploaded.
     */
    private void handleCropResult(Intent data) {
        // 判断剪裁是否成功
            Bundle extras = data.getExtras();
            if (extras != null) {
                avatarBitmap = extras.getParcelable("data");
                if (avatarBitmap != null) {
                    showAvatarBitmap();
                    // The crop may not write its output file, so the bitmap is written to
                    // cropFile, the file uploadAvatar sends.
                    ImageSaver.saveBitmap(avatarBitmap, cropFile.getPath());
                    uploadAvatar();
                }
            }
        }

    void showAvatarBitmap(){
        // Sets the bitmap directly; the subclass runs this step on the UI thread.
        avatarImage.setImageBitmap(avatarBitmap);
    }

    /**
     * Queries the media DATA column for the URI and returns the first row's path, or null when the
     * query gives no cursor. At least one row is expected.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        Cursor cursor = managedQuery(uri,new String[] { Media.DATA}, null, null, null);
        if (cursor != null) {
            ContentResolver cr = getContentResolver();
            int colunm_index = cursor.getColumnIndexOrThrow(Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(colunm_index);
        }
        return path;
    }

    void uploadAvatar(){
        // Sends cropFile under the fixed name Baby_crop.jpg with an empty third argument. The
        // reply, with method jumper.user.image.update, is handled in handleResult.
        userService.uploadUserImage(cropFile, MyApplication_.getInstance().getUserInfo().id + "", "", "Baby_crop.jpg");
    }

    protected void updateEditMode(){
        if(editing){
            enableEditing();
        } else {
            disableEditing();
        }
    }

    /**
     * Only while editing does the area open the chooser; disableEditing removes the listener
     * again.
     */
    void enableEditing(){
        nickEdit.setEnabled(true);
        nickEdit.setFocusableInTouchMode(true);
        areaText.setEnabled(true);
        areaText.setOnClickListener(areaClickListener);
        // In edit mode the right button submits. The flag and the views switch back to read-only
        // only when the update succeeds in handleResult.
        setRightButton(R.drawable.selector_top_submit, new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUserInfo();
            }
        });
        submitButton.setText(R.string.setting_btn);
    }

    void disableEditing(){
        nickEdit.setEnabled(false);
        nickEdit.setFocusableInTouchMode(false);
        areaText.setEnabled(false);
        areaText.setOnClickListener(null);
        submitButton.setText(R.string.setting_btn2);
        // Puts back the edit button, whose click flips the flag into edit mode.
        setRightButton(R.drawable.selector_top_edit, new OnClickListener() {
            @Override
            public void onClick(View view) {
                editing = !editing;
                updateEditMode();
            }
        });
    }

    void refreshUserInfo(){
        UserInfo userInfo = MyApplication_.getInstance().getUserInfo();
        // An empty nickname shows a hint instead of text.
        if(TextUtils.isEmpty(userInfo.nick_name)) {
            nickEdit.setHint(R.string.set_no_set);
        }else {
            nickEdit.setText(userInfo.nick_name);
        }
        emailEdit.setText(userInfo.email);
        // Joins the province and city names with no separator.
        areaText.setText(userInfo.provice_name + userInfo.city_name);
        if(TextUtils.isEmpty(userInfo.user_img)){
            avatarImage.setImageResource(R.drawable.head);
        } else {
            ImageLoader.getInstance().displayImage(userInfo.user_img, avatarImage, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.head)
                    .showImageOnFail(R.drawable.head)
                    .showStubImage(R.drawable.head)
                    .build());
        }
        Calendar cal = Calendar.getInstance();
        // The month and day shown come from the device's current date, with one added to the
        // zero-based month, and expected_days from the stored user.
        expectedText.setText(getString(R.string.home_text2, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), userInfo.expected_days));
    }


    @Override
    public boolean isSoftInputEnabled() {
        return true;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void handleResult(Result<?> result) {
        // Replies are told apart by method name; any other method is ignored.
        if("jumper.user.image.update".equals(result.method)){
            if(result.msg == 1){
                MyApplication_.getInstance().login((UserInfo) result.data.get(0));
                // Refreshing reloads the avatar from the returned user_img.
                refreshUserInfo();
            }
        }
        else if ("jumper.user.information.update".equals(result.method)){
            if (result.msg == 1){
                // Leaves edit mode only on success, so a failed update keeps the fields editable.
                editing=false;
                MyApplication_.getInstance().login((UserInfo) result.data.get(0));
                sendBroadcast(new Intent("com.example.android_jumper_feat"));
                editing=false;
                disableEditing();
                refreshUserInfo();
            }
        }
    }
    /**
     * Attached only in edit mode. Request code 6 brings the chooser's result to onActivityResult.
     */
    OnClickListener areaClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ChooseProvinceActivity_.intentBuilder(UserSettingActivity.this).startForResult(6);
        }
    };

}
