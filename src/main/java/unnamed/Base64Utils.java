/*
 * Turns a Base64-encoded image string into a Drawable: the text is decoded to bytes, the bytes to
 * a Bitmap, and the Bitmap is wrapped with the given resources.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class Base64Utils {
    public static Drawable getDrawableFromBase64(Resources res, String base64String){
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return  new BitmapDrawable(res, bitmap);
    }
}
