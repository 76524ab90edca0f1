/*
 * Opens the share sheet for a link, with the app name as the title.
 */
package com.daltalix.angelsounds.helper;

import android.content.Context;

import com.daltalix.angelsounds.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareHelper {

    /**
     * Shares the link of a record's report page.
     */
    public static void share(Context context, String url) {
        OnekeyShare share = new OnekeyShare();
        share.setTitle(context.getString(R.string.app_name));
        // The same url serves as the title link, the shared text and the link, so every target
        // gets it in whichever field it reads.
        share.setTitleUrl(url);
        share.setText(url);
        share.setUrl(url);
        share.show(context);
    }
}
