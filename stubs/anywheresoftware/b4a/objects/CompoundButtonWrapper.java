// Stands in for the B4A runtime's CompoundButtonWrapper: check boxes, radio and toggle buttons.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ToggleButton;

public abstract class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
    public boolean getChecked() {
        return getObject().isChecked();
    }

    public void setChecked(boolean checked) {
        getObject().setChecked(checked);
    }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
        @Override
        protected CheckBox newView(Context context) {
            return new CheckBox(context);
        }
    }

    /**
     * Nothing here unchecks the other radio buttons in the same parent when one is checked, as
     * B4A's RadioButton does.
     */
    public static class RadioButtonWrapper extends CompoundButtonWrapper<RadioButton> {
        @Override
        protected RadioButton newView(Context context) {
            return new RadioButton(context);
        }
    }

    public static class ToggleButtonWrapper extends CompoundButtonWrapper<ToggleButton> {
        @Override
        protected ToggleButton newView(Context context) {
            return new ToggleButton(context);
        }

        public void setTextOn(CharSequence text) {
            getObject().setTextOn(text);
        }

        public void setTextOff(CharSequence text) {
            getObject().setTextOff(text);
        }
    }
}
