/*
 * Character data that stores its text string and returns it unchanged.
 */
package dom;

public class TextContent extends TextBase implements xml.CharData {

  public String text;

  public TextContent(String text) {
    this.text = text;
  }

  @Override
  public String getText() {
    return text;
  }
}
