/*
 * Comment node whose text is stored through ValueNode, with its parent element kept in a mutable
 * field. It reports itself as non-markup but as an element, and its value can be replaced in
 * place.
 */
package dom;

public class CommentNode extends ValueNode {

  public xml.XmlElement parent;

  public CommentNode(String name, String text) {
    super(name, text);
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

  @Override
  public void setValue(String value) {
    this.value = value;
  }
}
