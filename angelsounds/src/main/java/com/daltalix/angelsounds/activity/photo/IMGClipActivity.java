/*
 * Lets the user drag and pinch an image in a matrix-scaled ImageView, then crops a square from a
 * capture of the screen into a JPEG file. start opens it for result 666 with the source path.
 * onCreate loads that file with Glide, and onTouch updates imageMatrix from the gesture. The
 * top-bar confirm button calls clipImage and returns the saved path under "resultName". Because
 * the crop is taken from what is drawn on screen, it follows the current matrix rather than the
 * source bitmap's own pixels.
 */
package com.daltalix.angelsounds.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.util.FileStore;
import com.daltalix.angelsounds.view.other.ClipView;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁切
 */
public class IMGClipActivity extends TopBaseActivity implements View.OnTouchListener {


    /**
     * Both views are looked up in onCreate; clipView.rowHeight gives the side of the crop square.
     */
    ClipView clipView;
    ImageView srcImageView;

    Matrix imageMatrix = new Matrix();// 用于加载图片的Matrix对象

    Matrix savedMatrix = new Matrix();// 用于记录手指按下时的处理的Matrix对象

    int touchMode = 0;// 0:没有任何事件，1：拖拉和点击，2:进行放大和缩小操作

    PointF startPoint = new PointF();// 手指单击时坐标

    PointF midPoint = new PointF();// 两点之间的中点

    float oldDistance = 1f;// 两点之间的距离

    /**
     * Filled by measureOffsets just before each crop: the top of the visible window frame and the
     * title bar height, in pixels.
     */
    int topOffset = 0;
    int titleHeight = 0;

    /**
     * Distance between the first two pointers; with dx 30 and dy 40 it returns 50. Only valid
     * while at least two pointers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Request code 666 is the one PhotoActicity checks to forward the crop result.
     */
    public static void start(Activity activity,String path) {
        Intent intent = new Intent(activity, IMGClipActivity.class);
        intent.putExtra("path",path);
        activity.startActivityForResult(intent,666);
    }

    /**
     * Writes the average of the first two pointers into point so the zoom pivots between the
     * fingers; (100,200) and (300,400) give (200,300).
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Captures the whole window and cuts a rowHeight square, centred horizontally. For example, a
     * capture 1080 wide with width 600 gives widthOffset 240. The vertical start is topOffset +
     * titleHeight + width. The result always goes to the same clip.jpg.
     */
    private String clipImage() {
        measureOffsets();
        Bitmap bitmap = captureScreen();
        int width = clipView.rowHeight;
        int widthOffset = (bitmap.getWidth() - width) / 2;
        int heightOffset = topOffset + titleHeight + width;
        Bitmap output = Bitmap.createBitmap(bitmap, widthOffset, heightOffset, width, width);

        File imageFile = new File(FileStore.getStorageDir() + "/clip.jpg");
        FileOutputStream foutput = null;
        try {
            if (imageFile.exists()){
                imageFile.delete();
            }
            imageFile.createNewFile();

            foutput = new FileOutputStream(imageFile);

            output.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
        } catch (IOException e) {
            KLog.e(e.getMessage());
        } finally {
            if (foutput != null) {
                try {
                    foutput.close();
                } catch (IOException e) {
                    KLog.e(e.getMessage());
                }
            }
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Measured at crop time, after layout, when getHeight reports the drawn size.
     */
    private void measureOffsets() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        topOffset = r.top;
        titleHeight = titleBar.getHeight();
    }

    /**
     * Returns the decor view's drawing cache: the whole window as currently drawn, including the
     * image at its current matrix.
     */
    private Bitmap captureScreen() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public void initTopBar() {
        showLeftButton();
        // The confirm text crops, returns the path with result code 666 (not RESULT_OK) and closes
        // the activity through ActivityCollector.
        setRightText(getString(R.string.hint_switch_account_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = clipImage();
                Intent intent = new Intent();
                intent.putExtra("resultName", path);
                setResult(666,intent);
                ActivityCollector.getInstance().finishActivity(activity);
            }
        });
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_clip);
        clipView = (ClipView) findViewById(R.id.clipview);
        srcImageView = (ImageView) findViewById(R.id.src_pic);
        srcImageView.setOnTouchListener(this);

        String path = getIntent().getStringExtra("path");
        KLog.d(path);
        Glide.with(this).load(new File(path)).into(srcImageView);

        // MATRIX scale type is needed for the setImageMatrix calls in onTouch to take effect.
        srcImageView.setScaleType(ImageView.ScaleType.MATRIX);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The matrix at touch-down is the base. Each move rebuilds from it using the total
                // offset from startPoint rather than adding per-event deltas.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; a remaining finger does nothing until the
                // next ACTION_DOWN.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                oldDistance = spacing(event);
                // Fingers closer than 10 pixels do not start a zoom, which keeps oldDistance away
                // from near-zero values that would make the scale ratio explode.
                if (oldDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    float deltaX = event.getX() - startPoint.x;
                    float deltaY = event.getY() - startPoint.y;
                    imageMatrix.postTranslate(deltaX, deltaY);
                } else if (touchMode == 2) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Scale is relative to the distance at pointer-down: 100 then 150 gives
                        // 1.5, applied to the saved matrix about midPoint.
                        float scale = newDistance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }

        view.setImageMatrix(imageMatrix);

        // Returning true consumes the touch so the view keeps receiving the move events of the
        // gesture.
        return true;
    }
}
