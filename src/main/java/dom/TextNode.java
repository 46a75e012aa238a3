/*
 * Named node holding text, with a mutable name and a parent element kept in its own field. It
 * reports itself as non-markup but as an element.
 */
package dom;

public class TextNode extends NamedNode {

  public xml.XmlElement parent;

  public TextNode(String name, String text) {
    super(name, text);
  }

  @Override
  public boolean isMarkup() {
    return false;
  }

  @Override
  public void setName(String name) {
    this.name = name;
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
