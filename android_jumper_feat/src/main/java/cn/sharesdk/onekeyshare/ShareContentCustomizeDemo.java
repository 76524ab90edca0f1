/*
 * Fills share parameters for Twitter and Facebook from one string. A string ending in ".png"
 * becomes an image URL when it starts with "http", and a local image path otherwise. Any other
 * string becomes Twitter text or a Facebook link. Other platforms get nothing set here.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.twitter.Twitter;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

    private String shareText;

    public ShareContentCustomizeDemo(String share){
        shareText = share;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if(Twitter.NAME.equals(platform.getName())){

                // The suffix check is case-sensitive, so a name ending in ".PNG" takes the text
                // branch.
                if(shareText.endsWith(".png")) {
                    if (shareText.startsWith("http"))
                        paramsToShare.setImageUrl(shareText);
                    else
                        paramsToShare.setImagePath(shareText);
                }else{
                    paramsToShare.setText(shareText);
                }
            }else if(Facebook.NAME.equals(platform.getName())){
                if(shareText.endsWith(".png")) {
                    if (shareText.startsWith("http"))
                        paramsToShare.setImageUrl(shareText);
                    else
                        paramsToShare.setImagePath(shareText);
                }else {
                    paramsToShare.setUrl(shareText);
                }
            }

    }

}
