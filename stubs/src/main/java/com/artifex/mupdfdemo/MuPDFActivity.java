// Stand-in for MuPDF's viewer screen: shows the PDF given as the data (a path or a file/content
// Uri) of an ACTION_VIEW intent, as MuPDF opens a document only for that action, with its name
// and page count and the first page, drawn by PdfRenderer
// (where that native renderer is missing, the file's page objects are counted).
// The content root is a RelativeLayout, which subclasses add their buttons to.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFActivity extends Activity {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page\\b");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = Intent.ACTION_VIEW.equals(getIntent().getAction()) ? getIntent().getData() : null;
        TextView title = new TextView(this);
        title.setId(View.generateViewId());
        title.setGravity(Gravity.CENTER);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        ImageView page = new ImageView(this);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String name = uri == null ? "" : uri.getLastPathSegment();
        int count;
        try (ParcelFileDescriptor fd = open(uri); PdfRenderer renderer = new PdfRenderer(fd)) {
            count = renderer.getPageCount();
            if (count > 0) {
                page.setImageBitmap(firstPage(renderer));
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // PdfRenderer is native (missing under Robolectric): the pages are counted from the file.
            Log.w("MuPDFActivity", "Cannot render " + uri, e);
            count = countPageObjects(uri);
        }
        // A file that cannot be opened or counted still gets a screen, titled by its name alone
        // with no page. MuPDF's viewer instead shows a cannot-open alert.
        title.setText(count < 0 ? name : name + " (" + count + (count == 1 ? " page)" : " pages)"));
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(title, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pageParams.addRule(RelativeLayout.BELOW, title.getId());
        root.addView(page, pageParams);
        setContentView(root);
    }

    private ParcelFileDescriptor open(Uri uri) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("No document given");
        }
        if ("content".equals(uri.getScheme())) {
            ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "r");
            if (fd == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return fd;
        }
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** The number of "/Type /Page" objects in the file, or -1 when it cannot be read or has none. */
    private int countPageObjects(Uri uri) {
        try (InputStream in = "content".equals(uri.getScheme()) ? getContentResolver().openInputStream(uri)
                : new FileInputStream(uri.getPath())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            Matcher matcher = PAGE_OBJECT.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return count > 0 ? count : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** Page 1 drawn at the screen's width. */
    private Bitmap firstPage(PdfRenderer renderer) {
        try (PdfRenderer.Page first = renderer.openPage(0)) {
            float scale = (float) getResources().getDisplayMetrics().widthPixels / first.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(first.getWidth() * scale)),
                    Math.max(1, Math.round(first.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            first.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }
}
