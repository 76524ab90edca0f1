/*
 * Opens a PDF through the MuPDF viewer activity it extends and overlays a share button in the
 * top-left corner. The button shares the "shareurl" extra with ShareHelper. onCreate lets the
 * parent build its view, reads the URL, then adds the button to the root layout.
 */
package com.daltalix.angelsounds.activity.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.helper.ShareHelper;
import com.daltalix.angelsounds.util.DensityUtil;

public class FetalPDFActivity extends MuPDFActivity {
    private String shareUrl;

    private void addShareButton() {
        ViewGroup frameLayout = (ViewGroup) findViewById(android.R.id.content);
        // The content frame's first child is cast to RelativeLayout, so the parent's root view
        // must be one.
        RelativeLayout rl = (RelativeLayout) frameLayout.getChildAt(0);

        ImageView shareButton = new ImageView(this);
        shareButton.setImageResource(R.mipmap.notes_btn_share1);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL, the button does nothing.
                if (!TextUtils.isEmpty(shareUrl)) {
                    ShareHelper.share(FetalPDFActivity.this, shareUrl);
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // 10 dp margins, converted to pixels for the layout params.
        params.leftMargin = DensityUtil.dp2px(this, 10);
        params.topMargin = DensityUtil.dp2px(this, 10);
        shareButton.setLayoutParams(params);
        rl.addView(shareButton);
        setContentView(rl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the viewer's layout exists when addShareButton looks it
        // up.
        super.onCreate(savedInstanceState);
        shareUrl = getIntent().getStringExtra("shareurl");
        addShareButton();
    }
}
