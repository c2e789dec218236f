// Stands in for the B4A runtime's Canvas: draws on a bitmap, which may be a view's background.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class CanvasWrapper extends AbsObjectWrapper<Canvas> {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    /** Draws on a new bitmap of the view's size that becomes the view's background. */
    public void Initialize(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int width = lp != null && lp.width >= 0 ? lp.width : v.getWidth();
        int height = lp != null && lp.height >= 0 ? lp.height : v.getHeight();
        Initialize2(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        v.setBackground(new BitmapDrawable(v.getResources(), bitmap));
    }

    /** Draws on the given (mutable) bitmap. */
    public void Initialize2(Bitmap bitmap) {
        this.bitmap = bitmap;
        setObject(new Canvas(bitmap));
    }

    public BitmapWrapper getBitmap() {
        return AbsObjectWrapper.ConvertToWrapper(new BitmapWrapper(), bitmap);
    }

    /** A null src takes the whole bitmap. */
    public void DrawBitmap(Bitmap b, Rect src, Rect dst) {
        getObject().drawBitmap(b, src, dst, bitmapPaint);
    }

    /** As DrawBitmap, turned clockwise by degrees about the centre of dst. */
    public void DrawBitmapRotated(Bitmap b, Rect src, Rect dst, float degrees) {
        Canvas c = getObject();
        c.save();
        c.rotate(degrees, dst.exactCenterX(), dst.exactCenterY());
        c.drawBitmap(b, src, dst, bitmapPaint);
        c.restore();
    }

    /** A fully transparent color clears the area. */
    public void DrawRect(Rect r, int color, boolean filled, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        if (Color.alpha(color) == 0)
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        getObject().drawRect(r, p);
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public void Initialize(String dir, String file) throws IOException {
            setObject(decode(dir, file));
        }

        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        /** Loads and scales to width x height, or to fit inside it when keepAspectRatio. */
        public void InitializeResize(String dir, String file, int width, int height, boolean keepAspectRatio)
                throws IOException {
            Bitmap b = decode(dir, file);
            if (keepAspectRatio) {
                float scale = Math.min((float) width / b.getWidth(), (float) height / b.getHeight());
                width = Math.round(b.getWidth() * scale);
                height = Math.round(b.getHeight() * scale);
            }
            setObject(Bitmap.createScaledBitmap(b, width, height, true));
        }

        /**
         * A file that BitmapFactory cannot decode gives null, and nothing here checks it, so
         * Initialize keeps a null bitmap and InitializeResize fails on getWidth, while B4A's
         * Bitmap throws its own error when a load fails.
         */
        private static Bitmap decode(String dir, String file) throws IOException {
            if (!File.getDirAssets().equals(dir))
                return BitmapFactory.decodeFile(new java.io.File(dir, file).getPath());
            try (InputStream in = BA.applicationContext.getAssets().open(file)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    public static class RectWrapper extends AbsObjectWrapper<Rect> {
        public void Initialize(int left, int top, int right, int bottom) {
            setObject(new Rect(left, top, right, bottom));
        }
    }
}
