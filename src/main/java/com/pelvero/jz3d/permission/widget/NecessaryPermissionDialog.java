/*
 * Shows the blocking dialog that tells the user which necessary permissions were denied, and
 * passes the user's choice back through the supplied ISettingPageExecutor. One shared, stateless
 * instance is handed out by getInstance, and showDialog builds the message from each
 * PermissionParam's necessary-permission text. Pressing either button dismisses the dialog and
 * makes one call on the executor.
 */
package com.pelvero.jz3d.permission.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.ISettingPageDialog;
import com.pelvero.jz3d.permission.api.ISettingPageExecutor;
import com.pelvero.jz3d.utils.LanguageUtil;

import java.util.List;

public class NecessaryPermissionDialog implements ISettingPageDialog {

    /**
     * Created lazily on the first getInstance call; the class keeps no other state, so every
     * caller can share it.
     */
    private static NecessaryPermissionDialog instance;

    private NecessaryPermissionDialog() {

    }

    public synchronized static NecessaryPermissionDialog getInstance() {
        if (instance == null) {
            synchronized (NecessaryPermissionDialog.class) {
                instance = new NecessaryPermissionDialog();
            }
        }
        return instance;
    }

    /**
     * The body is a localized prompt, then one line per entry. For example, two params A and B
     * give "prompt\nA\nB". An empty list leaves only the prompt and a trailing newline.
     */
    @Override
    public void showDialog(Context context, List<PermissionParam> list, final ISettingPageExecutor executor) {
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append(LanguageUtil.getString("permission_deny_content_necessary"));
        contentBuilder.append("\n");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            contentBuilder.append(list.get(i).getNecessaryText());
            // Only a line before the last one gets a newline, so the message does not end with a
            // blank line.
            if (i < size - 1) {
                contentBuilder.append("\n");
            }
        }

        String title = LanguageUtil.getString("permission_deny_title");
        String cancelText = LanguageUtil.getString("permission_exit");
        String resumeText = LanguageUtil.getString("permission_goset");
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so the
        // user must press one of the two buttons. Each press leads to one executor call.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(contentBuilder.toString())
                .setPositiveButton(cancelText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button, labelled with the exit text, ends the flow
                                // through executor.cancel.
                                dialog.dismiss();
                                executor.cancel();
                            }
                        })
                .setNegativeButton(resumeText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button, labelled with the go-to-settings text,
                                // continues the flow through executor.resume.
                                dialog.dismiss();
                                executor.resume();
                            }
                        })
                .show();
    }
}
