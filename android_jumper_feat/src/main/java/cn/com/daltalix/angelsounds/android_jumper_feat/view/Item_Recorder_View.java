/*
 * A recording list row whose setters format values and push them into child views. Those views
 * stay null until Item_Recorder_View_ binds them after inflation, so call the setters only on
 * built instances.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.AppUtil;

/**
 * 记录item自定义视图对象
 */
public class Item_Recorder_View extends RelativeLayout {
    TextView date;
    TextView time;
    TextView xinlu;
    TextView text;
    TextView state;
    ImageView imageView1;

    public Item_Recorder_View(Context context) {
        super(context);
    }

    public void setImage(int i) {
        imageView1.setImageResource(i);
    }

    public void setCloudImage(int i) {
        // Zero selects adult_record; any other value, negatives included, selects child_record.
        if (i == 0) {
            imageView1.setImageResource(R.drawable.adult_record);
        } else {
            imageView1.setImageResource(R.drawable.child_record);
        }
    }

    public void setTimeText(String t) {
        String dt = AppUtil.toShortDateTime(t);
        // The first six characters of the short form go to date and the rest to time. A result
        // shorter than six characters throws StringIndexOutOfBoundsException.
        date.setText(dt.substring(0, 6));
        time.setText(dt.substring(6));
    }

    public void setCloudTimeText(String t) {
        String dt = AppUtil.toUsDateTime(t);
        // Needs at least 16 characters: characters 0–4 go to date and 11–15 go to time, and
        // characters 5–10 are dropped.
        date.setText(dt.substring(0, 5));
        time.setText(dt.substring(11, 16));
    }

    /**
     * 云端上传标记
     * @param s
     */
    public void setstate(int s) {
        String str_state = null;
        switch (s) {
            case 0:// 0-文件没有保存云端,1-文件已经保存云端,2-文件正在上传
                str_state = getContext().getString(R.string.not_upload);
                break;
            case 1:
                str_state = getContext().getString(R.string.yet_upload);
                break;
            case 2:
                str_state = getContext().getString(R.string.uploading);
                break;
            default:
                // Any value outside 0–2 also shows the not-uploaded label.
                str_state = getContext().getString(R.string.not_upload);
                break;
        }
        state.setText(str_state);
    }

    public void setAverageFHR(int fhr) {
        // Concatenating passes setText a String. A bare int would pick the setText(int) overload,
        // which treats the number as a string resource id.
        xinlu.setText("" + (fhr));
    }
}
