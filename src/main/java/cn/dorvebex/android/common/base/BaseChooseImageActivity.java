package cn.dorvebex.android.common.base;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.dorvebex.guideline.android.R;

/**
 * A screen that lets the user take a photo or pick one from the gallery. chooseImage(requestCode)
 * asks which source to use, the permissions are requested through ChooseImagePermissions, and the
 * chosen image arrives as a file in onImageChosen with the same requestCode.
 */
public abstract class BaseChooseImageActivity extends BaseActivity {

    private static final int REQUEST_GALLERY = 3;
    private static final int REQUEST_CAMERA = 4;

    private int chooseRequestCode;
    private File cameraFile;

    public abstract void onImageChosen(int requestCode, @NonNull File file);

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("choose_request_code", chooseRequestCode);
        if (cameraFile != null) {
            outState.putString("choose_camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        chooseRequestCode = savedInstanceState.getInt("choose_request_code", chooseRequestCode);
        String path = savedInstanceState.getString("choose_camera_file");
        if (path != null) {
            cameraFile = new File(path);
        }
    }

    /**
     * Shows the camera / gallery choice at the bottom of the screen.
     */
    public void chooseImage(int requestCode) {
        chooseRequestCode = requestCode;
        final Dialog dialog = new Dialog(this, R.style.dialog_translucent);
        View view = LayoutInflater.from(this).inflate(R.layout.group_pop_select_img_source, null, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_select_camera).setOnClickListener(v -> {
            dialog.dismiss();
            // API 33 and later need only CAMERA; older releases also need WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ChooseImagePermissionsKt.requestCamera(this);
            } else {
                ChooseImagePermissionsKt.requestCameraAndStorage(this);
            }
        });
        view.findViewById(R.id.tv_select_gallery).setOnClickListener(v -> {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ChooseImagePermissionsKt.requestMediaImages(this);
            } else {
                ChooseImagePermissionsKt.requestReadStorage(this);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        dialog.show();
    }

    /**
     * Camera with storage granted (before API 33).
     */
    public void launchCamera() {
        launchCameraIntent();
    }

    /**
     * The capture goes to the app's pictures directory through the FileProvider.
     */
    public void launchCameraIntent() {
        cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "choose_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Gallery through the media store, read storage granted (before API 33).
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Gallery through the system picker, media images granted (API 33 and later).
     */
    public void openGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChooseImagePermissionsKt.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            onImageChosen(chooseRequestCode, cameraFile);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file != null) {
                onImageChosen(chooseRequestCode, file);
            }
        }
    }

    /**
     * The picked content is copied into the cache directory, so the caller always gets a
     * readable file whatever the provider behind the uri.
     */
    private File copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "choose_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            showToast("图片读取失败");
            return null;
        }
    }
}
