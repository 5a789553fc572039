// Stand-in: no registry here serves the prompt dialog library. Look settings are not drawn.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.AlertDialog;

public class PromptDialog {
    private final Activity activity;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public PromptDialog getDefaultBuilder() {
        return this;
    }

    public PromptDialog a(int value) {
        return this;
    }

    public PromptDialog b(int value) {
        return this;
    }

    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        String[] texts = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            texts[i] = buttons[i].text;
        }
        new AlertDialog.Builder(activity).setTitle(title).setCancelable(cancelable).setItems(texts, (dialog, which) -> {
            if (buttons[which].listener != null) {
                buttons[which].listener.onClick(buttons[which]);
            }
        }).show();
    }
}
