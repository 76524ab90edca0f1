/*
 * Help entry with text content, video and image URLs, and a creation date.
 */
package com.daltalix.angelsounds.modle;

public class FhrHelpInfo {

    public long id;
    public String content;
    public String videoUrl;
    public String imgUrl;

    public String createDate;
}
