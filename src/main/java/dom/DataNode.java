/*
 * Character-data node that wraps a string and records its parent element. Element.getNode creates
 * these for child objects that are not xml.Node instances.
 */
package dom;

public class DataNode extends StringNode {

  public xml.XmlElement parent;

  public DataNode(String text) {
    super(text);
  }

  @Override
  public boolean isMarkup() {
    return false;
  }

  @Override
  public boolean isElement() {
    return true;
  }

  @Override
  public void setParent(xml.XmlElement parent) {
    this.parent = parent;
  }

  @Override
  public xml.XmlElement getParent() {
    return parent;
  }
}
