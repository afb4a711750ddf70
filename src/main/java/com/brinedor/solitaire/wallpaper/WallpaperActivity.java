package com.brinedor.solitaire.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.brinedor.solitaire.android.R;

import java.io.InputStream;

import unnamed.ErrorLogger;
import unnamed.WallpaperCache;

/**
 * Lets the user pick an image for the lock screen's wallpaper, stores it and tells the lock
 * screen.
 */
public class WallpaperActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(Intent.createChooser(pick, getString(R.string.pick_wallpaper)), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    WallpaperCache.getInstance().saveWallpaper(this, bitmap);
                    sendBroadcast(new Intent("NOTICE_WALLPAPER_CHANGE_SUCCESS"));
                } else {
                    Toast.makeText(this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
                Toast.makeText(this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
