/*
 * Callback contract for handing a PDF link action to whatever handles it.
 */
package app.pdf;

import link.LinkAction;

public interface LinkListener {
    void handleLink(LinkAction linkAction);
}
