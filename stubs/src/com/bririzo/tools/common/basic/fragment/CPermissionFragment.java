/*
 * Requests runtime permissions through the Activity Result API: each launcher registers its
 * contract in a field initializer while the fragment is constructed, keeps the latest callback and
 * passes the result to it, so a newer launch replaces a pending callback.
 */
package com.bririzo.tools.common.basic.fragment;

import android.content.pm.PackageManager;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.Map;

/**
 * Stand-in for the PDF SDK tools' CPermissionFragment (outside code, not in this tree): a fragment that asks for runtime permissions through the Activity Result API
 */
public class CPermissionFragment extends Fragment {
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /** Asks for one permission and hands the answer to the callback. */
    public class PermissionLauncher {
        private ActivityResultCallback<Boolean> callback;
        private final ActivityResultLauncher<String> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                    if (callback != null) {
                        callback.onActivityResult(granted);
                    }
                });

        public void launch(String permission, ActivityResultCallback<Boolean> callback) {
            this.callback = callback;
            launcher.launch(permission);
        }
    }

    /** Asks for several permissions and hands the answers to the callback. */
    public class MultiplePermissionLauncher {
        private ActivityResultCallback<Map<String, Boolean>> callback;
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    if (callback != null) {
                        callback.onActivityResult(result);
                    }
                });

        public void launch(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
            this.callback = callback;
            launcher.launch(permissions);
        }
    }

    protected final PermissionLauncher permissionLauncher = new PermissionLauncher();
    protected final MultiplePermissionLauncher multiplePermissionLauncher = new MultiplePermissionLauncher();

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void showPermissionsRequiredDialog() {
        new AlertDialog.Builder(requireContext())
                .setMessage("需要授予权限后才能使用此功能")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
