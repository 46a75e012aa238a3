/*
 * Takes a class name and later returns the object created from it.
 */
package reflect;

public interface InstanceHolder {

    void setClassName(String className);

    Object getInstance();
}
