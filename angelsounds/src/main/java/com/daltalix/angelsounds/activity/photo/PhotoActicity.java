/*
 * Runs with no layout of its own, as a relay between a caller and IMGClipActivity. onCreate reads
 * the "photo" extra and starts either the camera ("tackPic") or the gallery picker ("photo").
 * onActivityResult turns the camera file, or the picked image's path, into an IMGClipActivity
 * launch. When that crop returns under request 666, it hands the data back to the caller and
 * finishes. Cancelling either source finishes the activity at once.
 */
package com.daltalix.angelsounds.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.util.FileStore;

import java.io.File;

public class PhotoActicity extends Activity {
    /**
     * Set in takePhoto; the camera result is read back from this field, not from the returned
     * intent.
     */
    private Uri photoUri;

    private void takePhoto() {
        File photo = new File(FileStore.getStorageDir(), System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(camera, 123);
    }

    /**
     * Started for result 666, the same code this activity passes on with the crop data.
     */
    public static void start(Activity activity,String photoType) {
        Intent intent = new Intent(activity, PhotoActicity.class);
        intent.putExtra("photo",photoType);
        activity.startActivityForResult(intent,666);
    }

    private void pickPhoto() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        startActivityForResult(pick, 124);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop result is passed on with 666 as the result code, matching what IMGClipActivity
        // sets.
        if (666 == requestCode){
            setResult(requestCode,data);
            ActivityCollector.getInstance().finishActivity(this);
        }else if (123 == requestCode){
            // 0 is RESULT_CANCELED.
            if (resultCode ==0){
                ActivityCollector.getInstance().finishActivity(this);
            }else {
                IMGClipActivity.start(this,photoUri.getPath());
            }
        }else if (124 == requestCode){
            if (resultCode ==0){
                ActivityCollector.getInstance().finishActivity(this);
            }else {
                Uri src = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // The picked content URI is resolved to a file path through its DATA column. With
                // no row, nothing is started and the activity stays open.
                Cursor cursor = getContentResolver().query(src, proj, null, null, null);
                if (cursor != null) {
                    try {
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            String path = cursor.getString(index);
                            IMGClipActivity.start(this,path);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String string = getIntent().getStringExtra("photo");
        // Any other value starts nothing.
        if (string.equals("tackPic")){
            takePhoto();
        }else if (string.equals("photo")){
            pickPhoto();

        }
    }

}
