// Stands in for the B4A runtime's B4AClass: the base of the project's class modules.
package anywheresoftware.b4a;

public interface B4AClass {
    boolean IsInitialized();

    BA getActivityBA();

    public abstract static class ImplB4AClass implements B4AClass {
        protected BA ba;

        public boolean IsInitialized() {
            return ba != null;
        }

        public BA getActivityBA() {
            return ba;
        }
    }
}
