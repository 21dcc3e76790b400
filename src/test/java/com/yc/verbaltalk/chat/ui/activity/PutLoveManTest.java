/*
 * Tests the note-putting screen end to end. Each test opens PutLoveManActivity with an imei
 * stored. The test then acts as the gallery, camera and crop apps: it reads the output uris from
 * the intents the screen starts and writes PNG bytes to them through the content resolver. The
 * tests check the stored note, the local and server refusals, and the file left by a cancel or a
 * camera photo.
 */
package com.yc.verbaltalk.chat.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.yc.verbaltalk.R;

import api.example.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Putting a man's note, with a photo that the test's gallery, camera and crop app hand over.
 */
public class PutLoveManTest extends ServerTest {

    private PutLoveManActivity activity;
    private ShadowActivity shadow;
    private ImageView imgPutOne;

    @Before
    public void open() throws Exception {
        // Reset before the screen is built, since the click window is static and a tap from an
        // earlier test could still fall inside it.
        windowPassed();
        setImei("imei-1");
        activity = Robolectric.buildActivity(PutLoveManActivity.class).setup().get();
        shadow = shadowOf(activity);
        imgPutOne = activity.findViewById(R.id.img_put_one);
    }

    @Test
    public void putsANote() throws Exception {
        // Different colours give the picked and the cropped pictures different bytes, so the final
        // assertion shows that the crop output, not the pick, was uploaded.
        byte[] cropped = png(Color.RED);
        Intent pick = choose(R.id.dialog_select_photo_tv_album);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is a file uri in the cache directory, which the content resolver opens for
        // write() just as it opens content uris.
        Uri picked = Uri.fromFile(new File(activity.getCacheDir(), "gallery.png"));
        write(picked, png(Color.BLUE));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, crop(cropped).getData());
        waitFor(() -> imgPutOne.getDrawable() != null);

        submit("一个男生", "微信 123");
        waitFor(activity::isFinishing);
        assertEquals("盲盒数据添加成功", ShadowToast.getTextOfLatestToast());
        ApiServer.Note note = server.notes.get(0);
        assertEquals("一个男生", note.introduce);
        assertEquals("微信 123", note.contact);
        assertEquals("imei-1", note.imei);
        assertEquals(1, note.gender);
        assertArrayEquals(cropped, note.icon);
    }

    @Test
    public void refusedSubmits() throws Exception {
        // The first submit is refused for the missing photo. The second comes inside the click
        // window of the first and is refused for that instead.
        submit("一个男生", "微信 123");
        assertEquals("请填写完整的数据再投放", ShadowToast.getTextOfLatestToast());
        submit("一个男生", "微信 123");
        assertEquals("请勿多次点击", ShadowToast.getTextOfLatestToast());

        windowPassed();
        takePhoto();
        // Once the window is reset and a photo is set, a blank contact is still refused on the
        // device, and no request has reached the server so far.
        submit("一个男生", "  ");
        assertEquals("请填写完整的数据再投放", ShadowToast.getTextOfLatestToast());
        assertEquals(0, web.getRequestCount());

        windowPassed();
        // With no imei stored, the server answers 缺少imeId, and the screen stays open with nothing
        // stored.
        setImei(null);
        submit("一个男生", "微信 123");
        waitFor(() -> "缺少imeId".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(server.notes.isEmpty());
    }

    @Test
    public void cameraAndCancel() throws Exception {
        // Cancelling the album pick starts no crop and leaves nFile unset.
        shadow.receiveResult(choose(R.id.dialog_select_photo_tv_album), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());
        assertNull(activity.nFile);

        byte[] cropped = takePhoto();
        waitFor(() -> imgPutOne.getDrawable() != null);
        // nFile holds exactly the bytes the crop app wrote to its output uri.
        assertArrayEquals(cropped, Files.readAllBytes(activity.nFile.toPath()));
    }

    /** Taps the photo, then a choice of the dialog, and returns the intent that it starts. */
    private Intent choose(int choice) {
        imgPutOne.performClick();
        assertTrue(activity.alertDialog.isShowing());
        activity.alertDialog.findViewById(choice).performClick();
        return shadow.getNextStartedActivityForResult().intent;
    }

    /** Plays the camera and the crop app; returns the cropped picture. */
    private byte[] takePhoto() throws Exception {
        Intent capture = choose(R.id.dialog_select_photo_tv_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri taken = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(taken, png(Color.GREEN));
        // The camera returns no data; the screen finds the picture at the EXTRA_OUTPUT uri it
        // handed out.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        byte[] cropped = png(Color.YELLOW);
        assertEquals(taken, crop(cropped).getData());
        return cropped;
    }

    /** Plays the crop app, writing the picture to the output uri; returns its intent. */
    private Intent crop(byte[] picture) throws Exception {
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        write(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        // The result intent is empty, because the crop output is read from the uri, not from data.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        return crop;
    }

    /** Lets the next tap through: the two-second window is static and counts wall time. */
    private static void windowPassed() throws Exception {
        Field lastClickTime = PutLoveManActivity.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
    }

    private void submit(String introduce, String contact) {
        ((EditText) activity.findViewById(R.id.edit_introduce)).setText(introduce);
        ((EditText) activity.findViewById(R.id.edit_contact)).setText(contact);
        activity.findViewById(R.id.tv_put_in).performClick();
    }

    private void write(Uri uri, byte[] bytes) throws Exception {
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
