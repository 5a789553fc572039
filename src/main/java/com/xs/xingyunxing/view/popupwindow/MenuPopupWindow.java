/*
 * Focusable wrap-content popup with a white background built from popu_layout; tapping its content
 * dismisses it and posts the String "close" on EventBus, while release only dismisses it.
 */
package com.xs.xingyunxing.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import com.xs.xingyunxing.R;

import org.greenrobot.eventbus.EventBus;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class MenuPopupWindow extends PopupWindow {
    public MenuPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popu_layout, null), WRAP_CONTENT, WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getContentView().setOnClickListener(v -> {
            // Dismissed before the post, so subscribers run with the popup already closed.
            dismiss();
            EventBus.getDefault().post("close");
        });
    }

    public void release() {
        dismiss();
    }
}
