/*
 * Plain attribute that stores a qualified name and a value in public fields; the accessors return
 * them unchanged.
 */
package dom;

public class Attribute extends AttributeBase {

  public xml.QName qname;
  public String value;

  public Attribute(xml.QName qname, String value) {
    this.qname = qname;
    this.value = value;
  }

  @Override
  public xml.QName getQName() {
    return qname;
  }

  @Override
  public String getValue() {
    return value;
  }
}
