/*
 * Instantiates the named class through its accessible no-argument constructor as soon as
 * setClassName is called, so setting the name and creating the instance happen together.
 * getInstance returns the latest result, which stays null until a name is set.
 */
package reflect;

public class ReflectiveInstantiator implements InstanceHolder {

    public String className = null;

    public Object instance = null;

    @Override
    public void setClassName(String className) {
        this.className = className;
        loadInstance();
    }

    @Override
    public Object getInstance() {
        return instance;
    }

    public void loadInstance() {
        // A null name leaves any earlier instance in place.
        if (className != null) {
            try {
                // The thread's context class loader is tried first; Class.forName with this
                // class's own loader is the fallback.
                instance = Thread.currentThread().getContextClassLoader().loadClass(className).newInstance();
            } catch (Exception e) {
                try {
                    // If this also fails, instance is cleared and the failure is reported to the caller.
                    instance = Class.forName(className).newInstance();
                } catch (Exception e1) {
                    instance = null;
                    e1.addSuppressed(e);
                    throw new IllegalArgumentException("Cannot instantiate class " + className, e1);
                }
            }
        }
    }
}
