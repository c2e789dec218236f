// Stands in for the B4A runtime's Msgbox: the state of modal dialogs around an activity's pause.
package anywheresoftware.b4a;

public class Msgbox {
    public static boolean isDismissing;

    public static void dismiss(boolean force) {
        isDismissing = true;
    }
}
