package link;

/**
 * Stand-in for the PDF viewer's link tap event (outside code, not in this tree): the link that was tapped: a URI or a target page
 */
public class LinkAction {
    /** The link: its URI, or its 0-based target page. */
    public static class Link {
        private final String uri;
        private final Integer pageIndex;

        public Link(String uri, Integer pageIndex) {
            this.uri = uri;
            this.pageIndex = pageIndex;
        }

        public String getUri() {
            return uri;
        }

        public Integer getPageIndex() {
            return pageIndex;
        }
    }

    private final Link link;

    public LinkAction(Link link) {
        this.link = link;
    }

    public Link getLink() {
        return link;
    }
}
