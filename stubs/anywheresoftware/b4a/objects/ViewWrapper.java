// Stands in for the B4A runtime's ViewWrapper: a view whose Left/Top/Width/Height are its
// layout params (set by AddView and readable at once) and whose events are raised by name.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    /** The view this wrapper creates on Initialize. */
    protected abstract T newView(Context context);

    public void Initialize(BA ba, String eventName) {
        setObject(newView(ba.context));
        innerInitialize(ba, eventName);
    }

    /** Raises <event>_click and <event>_checkedchange on ba when the module has those subs. */
    public void innerInitialize(final BA ba, String eventName) {
        // Only click and checked-change listeners are wired in this stub; the B4A runtime's view
        // wrapper also raises <event>_longclick when the module has that sub.
        final String event = eventName.toLowerCase(BA.cul);
        View v = getObject();
        if (ba.subExists(event + "_click"))
            v.setOnClickListener(view -> ba.raiseEvent(view, event + "_click"));
        if (v instanceof CompoundButton && ba.subExists(event + "_checkedchange"))
            ((CompoundButton) v).setOnCheckedChangeListener((view, checked) -> ba.raiseEvent(view, event + "_checkedchange", checked));
    }

    private ViewGroup.LayoutParams params() {
        return getObject().getLayoutParams();
    }

    public int getLeft() {
        return params() instanceof BALayout.LayoutParams ? ((BALayout.LayoutParams) params()).left : getObject().getLeft();
    }

    public void setLeft(int left) {
        ((BALayout.LayoutParams) params()).left = left;
        getObject().requestLayout();
    }

    public int getTop() {
        return params() instanceof BALayout.LayoutParams ? ((BALayout.LayoutParams) params()).top : getObject().getTop();
    }

    public void setTop(int top) {
        ((BALayout.LayoutParams) params()).top = top;
        getObject().requestLayout();
    }

    public int getWidth() {
        return width(getObject());
    }

    /** A panel that fills its parent before the first layout (a scroll view's) is as wide as the parent. */
    private static int width(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null && lp.width >= 0)
            return lp.width;
        if (v.getWidth() == 0 && lp != null && lp.width == ViewGroup.LayoutParams.MATCH_PARENT && v.getParent() instanceof View)
            return width((View) v.getParent());
        return v.getWidth();
    }

    public int getHeight() {
        return params() != null && params().height >= 0 ? params().height : getObject().getHeight();
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = params();
        lp.height = height;
        getObject().setLayoutParams(lp);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void SetBackgroundImageNew(Bitmap bitmap) {
        getObject().setBackground(new BitmapDrawable(getObject().getResources(), bitmap));
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public boolean getEnabled() {
        return getObject().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        getObject().setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void Invalidate() {
        getObject().invalidate();
    }
}
