/*
 * Reply carrying a status code, message text and a list of returned ids.
 */
package com.daltalix.angelsounds.modle;

import java.util.List;

public class UpFhrInfo {

    public int msg;
    public String msgbox;
    public List<Data> data;

    public class Data {
        public long id;
    }
}
