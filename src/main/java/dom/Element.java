/*
 * XML element that stores its children and attributes compactly. Each of the two fields is null
 * when empty, holds the bare object when there is exactly one entry, and holds a List once there
 * are two entries or once a list view is requested. Every accessor branches on these three shapes.
 * The list-returning getters turn the field into a List in place, so callers can edit that List
 * directly. The parent field holds either the owning document or a parent element, and additions
 * and removals are reported to nodeAdded and nodeRemoved.
 */
package dom;

import java.util.List;

public class Element extends GuidelineRepository {

  /**
   * Fallback returned by getSource when the qualified name finds no source; one instance is shared
   * by all elements.
   */
  public static transient final xml.Source defaultSource = xml.Source.create();

  // either an XmlDocument or an XmlElement
  public xml.ParentNode parent;
  public xml.QName qname;
  // a single child, a List of children or null
  public Object nodes;
  // a single attribute, a List of attributes or null
  public Object attributes;

  public Element(xml.QName qname) {
    this.qname = qname;
  }

  @Override
  public boolean isElement() {
    return true;
  }

  @Override
  public xml.QName getQName() {
    return qname;
  }

  @Override
  public void setQName(xml.QName qname) {
    this.qname = qname;
  }

  @Override
  public xml.XmlDocument getDocument() {
    // Walks up through parent elements until one is attached directly to a document; a chain that
    // ends without a document yields null.
    if(parent instanceof xml.XmlDocument) {
      return (xml.XmlDocument) parent;
    } else if(parent instanceof xml.XmlElement) {
      return ((xml.XmlElement) parent).getDocument();
    } else {
      return null;
    }
  }

  @Override
  public xml.Source getSource() {
    xml.Source source = qname.findSource();
    return source != null ? source : defaultSource;
  }

  // Nodes

  @Override
  public int getNodeCount() {
    if(nodes instanceof List) {
      return ((List) nodes).size();
    } else {
      // A single child stored bare counts as one.
      return nodes != null ? 1 : 0;
    }
  }

  @Override
  public List getNodeList() {
    if(nodes instanceof List) {
      return (List) nodes;
    } else {
      // Turns the field into a list, so later calls return this same list and edits to it change
      // the element's children. For example, a lone child c becomes the list [c].
      List list = newNodeList();
      if(nodes != null) {
        list.add(nodes);
      }
      nodes = list;
      return list;
    }
  }

  @Override
  public String getText() {
    if(nodes instanceof List) {
      // With several children the base class builds the text; a single child is converted by
      // valueText, and no children gives the empty string.
      return super.getText();
    } else if(nodes != null) {
      return valueText(nodes);
    } else {
      return "";
    }
  }

  @Override
  public xml.Node getNode(int index) {
    if(index >= 0) {
      // Example: with one child, index 0 returns it and index 1 returns null; with a list of
      // three, index 3 returns null. A negative index returns null in every shape.
      Object obj = nodes;
      if(obj instanceof List) {
        List list = (List) obj;
        if(index >= list.size()) {
          return null;
        } else {
          obj = list.get(index);
        }
      } else if(index != 0) {
        obj = null;
      }
      if(obj != null) {
        if(obj instanceof xml.Node) {
          return (xml.Node) obj;
        } else {
          // Child objects that are not xml.Node are wrapped in a new DataNode on each call, so
          // repeated calls for the same index give different objects.
          return new DataNode(obj.toString());
        }
      }
    }
    return null;
  }

  @Override
  public void addNode(xml.Node node) {
    // The shape goes from null to single to list: the first child is stored bare, and the second
    // child turns the field into a two-element list.
    if(nodes == null) {
      nodes = node;
    } else if(nodes instanceof List) {
      ((List) nodes).add(node);
    } else {
      List newList = newNodeList();
      newList.add(nodes);
      newList.add(node);
      nodes = newList;
    }
    nodeAdded(node);
  }

  @Override
  public boolean removeNode(xml.Node node) {
    boolean removed;
    if(nodes == null) {
      removed = false;
    } else if(nodes == node) {
      nodes = null;
      removed = true;
    } else if(nodes instanceof List) {
      removed = ((List) nodes).remove(node);
    } else {
      removed = false;
    }
    if(removed) {
      nodeRemoved(node);
    }
    return removed;
  }

  @Override
  public List ensureAttributeList(int initialSize) {
    // Like getAttributeList, but initialSize sizes any newly created list; an existing list is
    // returned as it is.
    if(attributes instanceof List) {
      return (List) attributes;
    } else if(attributes != null) {
      List newList = newAttributeList(initialSize);
      newList.add(attributes);
      attributes = newList;
      return newList;
    } else {
      List newList = newAttributeList(initialSize);
      attributes = newList;
      return newList;
    }
  }

  // Attributes

  @Override
  public int getAttributeCount() {
    if(attributes instanceof List) {
      return ((List) attributes).size();
    } else if(attributes != null) {
      return 1;
    }
    return 0;
  }

  @Override
  public List getAttributeList() {
    if(attributes instanceof List) {
      return (List) attributes;
    } else if(attributes != null) {
      List newList = newAttributeList();
      newList.add(attributes);
      attributes = newList;
      return newList;
    } else {
      List newList = newAttributeList();
      attributes = newList;
      return newList;
    }
  }

  @Override
  public xml.Attr getAttribute(int index) {
    if(attributes instanceof List) {
      // In the list shape, an out-of-range index throws from List.get, whereas the single and
      // empty shapes return null.
      return (xml.Attr) ((List) attributes).get(index);
    } else if(attributes != null && index == 0) {
      return (xml.Attr) attributes;
    } else {
      return null;
    }
  }

  @Override
  public xml.Attr getAttributeNode(xml.QName qname) {
    // Returns the first attribute whose qualified name equals the argument, using the argument's
    // equals.
    if(attributes instanceof List) {
      List list = (List) attributes;
      int listSize = list.size();
      for(int i = 0; i < listSize; i++) {
        xml.Attr a = (xml.Attr) list.get(i);
        if(qname.equals(a.getQName())) {
          return a;
        }
      }
    } else if(attributes != null) {
      xml.Attr a = (xml.Attr) attributes;
      if(qname.equals(a.getQName())) {
        return a;
      }
    }
    return null;
  }

  @Override
  public xml.Attr getAttributeByName(String name) {
    // Same search as getAttributeNode, but compares the plain name string instead of the qualified
    // name.
    if(attributes instanceof List) {
      List list = (List) attributes;
      int listSize = list.size();
      for(int i = 0; i < listSize; i++) {
        xml.Attr a = (xml.Attr) list.get(i);
        if(name.equals(a.getName())) {
          return a;
        }
      }
    } else if(attributes != null) {
      xml.Attr a = (xml.Attr) attributes;
      if(name.equals(a.getName())) {
        return a;
      }
    }
    return null;
  }

  @Override
  public boolean removeAttribute(xml.Attr attr) {
    boolean removed;
    if(attributes instanceof List) {
      List list = (List) attributes;
      removed = list.remove(attr);
      // If the exact object is not in the list, the first attribute with the same qualified name
      // is removed instead.
      if(!removed) {
        xml.Attr current = getAttributeNode(attr.getQName());
        if(current != null) {
          list.remove(current);
          removed = true;
        }
      }
    } else if(attributes != null) {
      // In the single shape the attribute is cleared if it equals the argument or if it has the
      // same qualified name.
      if(attr.equals(attributes)) {
        attributes = null;
        removed = true;
      } else {
        xml.Attr a = (xml.Attr) attributes;
        if(attr.getQName().equals(a.getQName())) {
          attributes = null;
          removed = true;
        } else {
          removed = false;
        }
      }
    } else {
      removed = false;
    }
    if(removed) {
      nodeRemoved(attr);
    }
    return removed;
  }

  @Override
  public void setAttribute(xml.Attr newAttr) {
    // An attribute can belong to only one element; attaching one that already has a parent throws
    // a DomException that names that parent's path.
    if(newAttr.getParent() != null) {
      throw new xml.DomException(this, newAttr, "The Attribute already" +
          " has an existing parent \"" + newAttr.getParent().getPath() + "\"");
    }

    // A null value means removal: an attribute with the same qualified name is removed and nothing
    // is added.
    if(newAttr.getValue() == null) {
      xml.Attr current = getAttributeNode(newAttr.getQName());
      if(current != null) {
        removeAttribute(current);
      }
    } else {
      // The first attribute is stored bare, and later ones go through getAttributeList, which
      // turns the field into a list. An existing attribute with the same name is not replaced.
      if(attributes == null) {
        attributes = newAttr;
      } else {
        getAttributeList().add(newAttr);
      }
      nodeAdded(newAttr);
    }
  }

  @Override
  public void setDocument(xml.XmlDocument document) {
    // Null only clears the parent when it is currently a document. For example, an element under
    // another element keeps that parent after setDocument(null).
    if(parent instanceof xml.XmlDocument || document != null) {
      parent = document;
    }
  }

  @Override
  public xml.XmlElement getParent() {
    // A document parent is reported as null here; getDocument returns it instead.
    return parent instanceof xml.XmlElement ? (xml.XmlElement) parent : null;
  }

  @Override
  public void setParent(xml.XmlElement parent) {
    // Null only clears the parent when it is currently an element, so setParent(null) never drops
    // a document parent.
    if(this.parent instanceof xml.XmlElement || parent != null) {
      this.parent = parent;
    }
  }

  @Override
  public xml.XmlElement getChild(String name) {
    // Only direct children are searched, and the first element whose name matches is returned.
    if(nodes instanceof List) {
      List list = (List) nodes;
      int listSize = list.size();
      for(int i = 0; i < listSize; i++) {
        Object obj = list.get(i);
        if(obj instanceof xml.XmlElement) {
          xml.XmlElement e = (xml.XmlElement) obj;
          if(name.equals(e.getName())) {
            return e;
          }
        }
      }
    } else if(nodes instanceof xml.XmlElement) {
      xml.XmlElement e = (xml.XmlElement) nodes;
      if(name.equals(e.getName())) {
        return e;
      }
    }
    return null;
  }

  @Override
  public Object clone() {
    Element e = (Element) super.clone();
    // Clearing both fields before copyNodes and copyAttributes stops the clone from using this
    // element's child and attribute containers as its own.
    if(e != this) {
      e.nodes = null;
      e.attributes = null;
      e.copyNodes(this);
      e.copyAttributes(this);
    }
    return e;
  }
}
