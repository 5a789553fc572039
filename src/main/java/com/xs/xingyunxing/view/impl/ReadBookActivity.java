/*
 * Shows a book's whole text in a scrolling view titled with its name, after fetching the
 * BookShelfBean from DataCache under the intent's "data_key" extra.
 */
package com.xs.xingyunxing.view.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xs.xingyunxing.DataCache;
import com.xs.xingyunxing.bean.BookShelfBean;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ReadBookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataCache must hold a BookShelfBean under that key, or the cast or getName fails.
        BookShelfBean book = (BookShelfBean) DataCache.getInstance().getData(getIntent().getStringExtra("data_key"));
        setTitle(book.getName());
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(book.getPath())), "UTF-8");
        } catch (IOException e) {
            // A read failure shows the exception text in place of the book.
            text = e.toString();
        }
        TextView textView = new TextView(this);
        // The file path and a blank line come before the text.
        textView.setText(book.getPath() + "\n\n" + text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
