// Stands in for the B4A runtime's PanelWrapper: a BALayout panel; LoadLayout inflates a layout
// into it and binds the views with ids to the module's fields.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup newView(Context context) {
        return new BALayout(context);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }

    /** Inflates res/layout/<name> to the panel's width, binding each view with an id to the field _<id>. */
    public void LoadLayout(String layout, BA ba) throws Exception {
        Context c = getObject().getContext();
        View root = LayoutInflater.from(c).inflate(
                c.getResources().getIdentifier(layout.toLowerCase(BA.cul), "layout", c.getPackageName()), getObject(), false);
        int width = getWidth();
        root.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        AddView(root, 0, 0, width, root.getMeasuredHeight());
        bind(root, ba);
    }

    /** The event name is the view's tag when it has one, else its id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(View v, BA ba) throws IllegalAccessException {
        if (v.getId() != View.NO_ID) {
            String name = v.getResources().getResourceEntryName(v.getId());
            try {
                ViewWrapper w = (ViewWrapper) ba.activity.getClass().getField("_" + name.toLowerCase(BA.cul)).get(ba.activity);
                String event = v.getTag() instanceof String ? (String) v.getTag() : name;
                v.setTag(null);
                w.setObject(v);
                w.innerInitialize(ba, event);
            } catch (NoSuchFieldException e) {
                // a view that the module does not bind
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                bind(((ViewGroup) v).getChildAt(i), ba);
        }
    }
}
