package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import java.io.File;

/**
 * Asks where the new avatar comes from. The camera writes Baby.jpg on external storage and answers
 * request 12; the gallery pick answers request 11.
 */
public class UpPicDialog extends Dialog implements View.OnClickListener {

    private static final int IMAGE_PICK = 11;
    private static final int IMAGE_CAPTURE = 12;

    private final Activity activity;

    public UpPicDialog(Activity activity) {
        super(activity, R.style.myDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_uppic);
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.pick_photo).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.take_photo) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Baby.jpg")));
            activity.startActivityForResult(intent, IMAGE_CAPTURE);
        } else if (v.getId() == R.id.pick_photo) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, IMAGE_PICK);
        }
    }
}
