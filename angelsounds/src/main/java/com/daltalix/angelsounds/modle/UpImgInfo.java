/*
 * Reply carrying a status code, message text and a list of returned URLs.
 */
package com.daltalix.angelsounds.modle;

import java.util.List;

public class UpImgInfo {

    public int msg;
    public String msgbox;
    public List<Data> data;

    public class Data {
        public String url;
    }
}
