/*
 * Holds one URL string as its only field.
 */
package com.daltalix.angelsounds.modle;

public class UrlAddressInfo {

    public String url;

}
