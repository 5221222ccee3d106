package com.cyvadex.tajsoft.helper.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the gallery or the camera through one chooser, and reads the result scaled
 * to fit the size set with setImageSize.
 */
public class ImagePicker {

    private static int maxWidth = 500;
    private static int maxHeight = 500;

    public static void setImageSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public static Intent getPickImageIntent(Context context, String title) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        return chooser;
    }

    /**
     * A gallery result carries the picture's uri; a camera result carries the picture itself.
     * Null when neither can be read.
     */
    public static Bitmap getImageFromResult(Context context, Intent data) {
        Bitmap bitmap = null;
        if (data != null && data.getData() != null) {
            try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (data != null && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static String getImageName(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri != null && uri.getLastPathSegment() != null) {
            return uri.getLastPathSegment();
        }
        return "camera_" + System.currentTimeMillis() + ".jpg";
    }
}
