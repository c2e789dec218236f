// Stands in for the B4A library ABExtDrawing: draws lines and circles on a canvas with a paint.
package com.AB.ABExtDrawing;

import android.graphics.Paint;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class ABExtDrawing {
    public void drawLine(CanvasWrapper canvas, float x1, float y1, float x2, float y2, ABPaint paint) {
        canvas.getObject().drawLine(x1, y1, x2, y2, paint.getObject());
    }

    public void drawCircle(CanvasWrapper canvas, float cx, float cy, float radius, ABPaint paint) {
        canvas.getObject().drawCircle(cx, cy, radius, paint.getObject());
    }

    public static class ABPaint extends AbsObjectWrapper<Paint> {
        public void Initialize() {
            setObject(new Paint());
        }

        public void SetAntiAlias(boolean antiAlias) {
            getObject().setAntiAlias(antiAlias);
        }

        /** 0 FILL, 1 STROKE, 2 FILL_AND_STROKE. */
        public void SetStyle(int style) {
            getObject().setStyle(Paint.Style.values()[style]);
        }

        public void SetStrokeWidth(float width) {
            getObject().setStrokeWidth(width);
        }

        public void SetAlpha(int alpha) {
            getObject().setAlpha(alpha);
        }

        public void SetColor(int color) {
            getObject().setColor(color);
        }
    }
}
