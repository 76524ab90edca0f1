/*
 * Help screen for the fetal heart feature. loadHelpInfo asks UserApi for FhrHelpInfo, and a
 * non-null reply sets videoUrl, loads the header image with Glide and fills the list with steps.
 * The image is sized to the full screen width. The content string is split on pipe characters, one
 * row per step. The play click opens videoUrl in an app that views video and does nothing until a
 * reply has set it.
 */
package com.daltalix.angelsounds.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.adapter.StepAdapter;
import com.daltalix.angelsounds.base.TopBaseActivity;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.manager.UserApi;
import com.daltalix.angelsounds.modle.FhrHelpInfo;
import com.daltalix.angelsounds.util.TextUtil;

public class FetalHelpActivity
  extends TopBaseActivity
{
  ImageView centerImage;
  ListView listView;
  /**
   * Null until showHelpInfo runs, which keeps playVideo a no-op before the reply.
   */
  private String videoUrl;
  
  private void showHelpInfo(FhrHelpInfo info)
  {
    videoUrl = info.videoUrl;
    // Load at original size, then scale the image to the screen width keeping its aspect ratio.
    Glide.with(this).load(info.imgUrl).asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE)
    {
      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
      {
        int width = bitmap.getWidth();
        // Scales the height by screen width over bitmap width, multiplying first so integer
        // division loses less; a 600x400 bitmap on a 1080-wide screen gives 400*1080/600 = 720.
        int height = bitmap.getHeight() * ActivityCollector.getInstance().getScreenWidth() / width;
        ViewGroup.LayoutParams layoutParams = FetalHelpActivity.this.centerImage.getLayoutParams();
        // Mutates the existing params in place; centerImage must already be bound and have layout
        // params.
        layoutParams.height = height;
        layoutParams.width = ActivityCollector.getInstance().getScreenWidth();
        FetalHelpActivity.this.centerImage.setImageBitmap(bitmap);
      }
    });
    // The pipe is escaped because split takes a regex; "a|b|c" gives three rows, and trailing
    // empty pieces are dropped by split.
    showSteps(TextUtil.format(info.content).split("\\|"));
  }
  
  private void showSteps(String[] steps)
  {
    StepAdapter adapter = new StepAdapter(this, steps);
    listView.setAdapter(adapter);
  }
  
  @Override
  public void initTopBar()
  {
    showLeftButton();
    setTopTitle(R.string.fetal_hert);
  }
  
  @Override
  public boolean useEventBus()
  {
    return false;
  }
  
  void loadHelpInfo()
  {
    UserApi.getFhrHelpInfo(new ResultCallback<FhrHelpInfo>()
    {
      @Override
      public void onResult(FhrHelpInfo info)
      {
        if (info != null) {
          FetalHelpActivity.this.showHelpInfo(info);
        }
      }
    });
  }
  
  void playVideo()
  {
    if (!TextUtils.isEmpty(videoUrl))
    {
      // Same action string as Intent.ACTION_VIEW; with no app able to handle it startActivity
      // throws ActivityNotFoundException.
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(Uri.parse(videoUrl), "video/*");
      startActivity(intent);
    }
  }
}
