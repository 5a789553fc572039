/*
 * Lists the .txt files in the public Downloads folder by name without extension; picking one
 * stores it on the shelf, announces it on EventBus and closes the screen.
 */
package com.xs.xingyunxing.view.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xs.xingyunxing.bean.BookShelfBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class LibraryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.endsWith(".txt"));
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // Drops the last four characters, the ".txt" suffix: "a.txt" becomes "a".
            names[i] = files[i].getName().substring(0, files[i].getName().length() - 4);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String path = files[position].getPath();
            // Stored as path to name in "bookshelf" before the post, so a subscriber that rereads
            // the shelf finds the new entry; commit writes synchronously.
            getSharedPreferences("bookshelf", MODE_PRIVATE).edit().putString(path, names[position]).commit();
            EventBus.getDefault().post(new BookShelfBean(names[position], path));
            finish();
        });
        setContentView(listView);
    }
}
