/*
 * Serializable holder of four strings, with no parsing of its own.
 */
package model2;

import java.io.Serializable;

public class Record implements Serializable {
	
	public String url;
	public String title;
	public String remark;
	
	public String content;
	
}
