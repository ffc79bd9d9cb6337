/*
 * Changes the profile photo on ZSLUpdateUserInfoActivity. The album path is driven by feeding
 * activity results back. Picking an image starts a crop, and the cropped bitmap is uploaded. The
 * photo path then stored for the user on the server must be readable over HTTP. A second test
 * shows that choosing the camera starts image capture and creates the smartappTemp folder on
 * external storage.
 */
package com.bridenix.smartapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.mine.activity.ZSLUpdateUserInfoActivity;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** A new profile photo: picked from the album, cropped, uploaded, and served back. */
public class ProfilePhotoTest extends AppTestBase {

    @Test
    public void pickCropAndUpload() throws Exception {
        logIn("u1", null);
        AuthUserInfoBean me = new AuthUserInfoBean();
        me.setUserId("u1");
        me.setPhone("13800000001");
        ZSLUpdateUserInfoActivity profile = Robolectric.buildActivity(ZSLUpdateUserInfoActivity.class,
                new Intent().putExtra("authUserInfoBean", me)).setup().get();
        // Storage permissions are granted before any choice is made in the photo dialog.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(profile, R.id.rl_select_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
        Intent album = shadowOf(profile).getNextStartedActivity();
        // The album's result is a content URI; the activity answers it by starting the crop intent
        // read on the next line.
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 64x64 bitmap in the "data" extra stands for the crop screen's output.
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        assertEquals("头像修改成功", toastOf(() -> shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped))));

        // headPhone holds a path relative to the server's base URL.
        String photo = server.users.get("13800000001").headPhone;
        assertNotNull(photo);
        try (InputStream in = new URL(server.url() + photo).openStream()) {
            // Reading at least one byte shows the server returns the uploaded file.
            assertTrue("the uploaded photo is served back", in.read() >= 0);
        }
    }

    @Test
    public void theCameraGetsAFolderToWriteTo() throws Exception {
        ZSLUpdateUserInfoActivity profile = Robolectric.buildActivity(ZSLUpdateUserInfoActivity.class,
                new Intent().putExtra("authUserInfoBean", new AuthUserInfoBean())).setup().get();
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.rl_select_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(profile).getNextStartedActivity().getAction());
        // The folder is created under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "smartappTemp").isDirectory());
    }
}
