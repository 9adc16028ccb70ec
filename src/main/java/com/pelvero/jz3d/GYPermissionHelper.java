/*
 * Runs a camera or album action only after checking its runtime permission, and passes the action
 * both the full and the refused permission lists. When something is refused, request adds a
 * RequestFragment without a view that asks the system; on the answer the fragment removes itself
 * and either runs the action or shows NecessaryPermissionDialog. The fragment's tag, action and
 * params are set before it is added and are not saved in a Bundle, so only the retained instance
 * keeps them.
 */
package com.pelvero.jz3d;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IAction;
import com.pelvero.jz3d.permission.api.ISettingPageExecutor;
import com.pelvero.jz3d.permission.widget.NecessaryPermissionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions a camera or album request needs, then runs the action with those still
 * refused. Granted permissions run it at once; otherwise a fragment without a view asks and takes
 * the answer, so the activity needs no code for it.
 */
public class GYPermissionHelper {
    public static final int TAG_CAMERA = 1;
    public static final int TAG_ALBUM = 2;

    public static void openCamera(IAction action, Activity activity) {
        request(activity, TAG_CAMERA, action, new PermissionParam(Manifest.permission.CAMERA, "permission_camera"));
    }

    public static void openAlbum(IAction action, Activity activity) {
        // From API 33 image access needs READ_MEDIA_IMAGES; older releases ask for
        // READ_EXTERNAL_STORAGE.
        String read = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        request(activity, TAG_ALBUM, action, new PermissionParam(read, "permission_read_storage"));
    }

    private static void request(Activity activity, int tag, IAction action, PermissionParam... params) {
        List<PermissionParam> all = Arrays.asList(params);
        List<PermissionParam> refused = refused(activity, all);
        // With everything granted, the action runs at once with an empty refused list and no
        // fragment is added.
        if (refused.isEmpty()) {
            action.onAction(tag, all, refused);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.tag = tag;
        fragment.action = action;
        fragment.params = all;
        // The commit allows state loss, so it does not throw after onSaveInstanceState; the
        // fragment's onCreate then sends the request.
        activity.getFragmentManager().beginTransaction().add(fragment, "gy_permission").commitAllowingStateLoss();
    }

    private static List<PermissionParam> refused(Activity activity, List<PermissionParam> params) {
        List<PermissionParam> refused = new ArrayList<>();
        for (PermissionParam p : params) {
            // Each permission is checked on its own, and the refused list keeps the input order.
            if (activity.checkSelfPermission(p.getName()) != PackageManager.PERMISSION_GRANTED) {
                refused.add(p);
            }
        }
        return refused;
    }

    /** Kept across a configuration change, so the answer still reaches the action. */
    public static class RequestFragment extends Fragment {
        int tag;
        IAction action;
        List<PermissionParam> params;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // The request goes out only on first creation with the fields set; a fragment the
            // system rebuilds from saved state has a null action and asks for nothing.
            if (savedInstanceState == null && action != null) {
                String[] names = new String[params.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = params.get(i).getName();
                }
                // The tag serves as the request code, so the answer comes back with 1 for camera
                // or 2 for album.
                requestPermissions(names, tag);
            }
        }

        /**
         * Refused permissions are listed in NecessaryPermissionDialog: its exit button hands them
         * to the action, its settings button opens this app's page in the system settings.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            // The fragment removes itself before anything else, whatever the outcome; the grant
            // results are not read, and the permissions are checked again against the activity
            // instead.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (action == null) {
                return;
            }
            List<PermissionParam> refused = refused(activity, params);
            if (refused.isEmpty()) {
                action.onAction(tag, params, refused);
                return;
            }
            NecessaryPermissionDialog.getInstance().showDialog(activity, refused, new ISettingPageExecutor() {
                @Override
                public void cancel() {
                    action.onAction(tag, params, refused);
                }

                @Override
                public void resume() {
                    // Opens this app's details page in the system settings; the action is not
                    // called on this path.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }
            });
        }
    }
}
