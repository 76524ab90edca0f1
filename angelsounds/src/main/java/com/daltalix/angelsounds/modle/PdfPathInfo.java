/*
 * Holds an id together with paths to a PDF file and a PNG image.
 */
package com.daltalix.angelsounds.modle;

public class PdfPathInfo {
    public long id;
    public String pdfPath;
    public String pngPath;
}
