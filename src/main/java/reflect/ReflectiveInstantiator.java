package reflect;

public class ReflectiveInstantiator implements InstanceHolder {

    public String className = null;

    public Object instance = null;

    @Override
    public void setClassName(String className) {
        this.className = className;
        // Loading happens here rather than in getInstance, so getInstance never loads anything
        // itself.
        loadInstance();
    }

    @Override
    public Object getInstance() {
        return instance;
    }

    public void loadInstance() {
        if (className != null) {
            try {
                // The class needs an accessible no-arg constructor; a null context loader throws
                // here and falls through to Class.forName.
                instance = Thread.currentThread().getContextClassLoader().loadClass(className).newInstance();
            } catch (Exception e) {
                try {
                    // If this also fails, instance keeps its earlier value, which may be null.
                    instance = Class.forName(className).newInstance();
                } catch (Exception e1) {
                }
            }
        }
    }
}
