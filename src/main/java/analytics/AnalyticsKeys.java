package analytics;

/**
 * Analytics event keys of the word lookup in the PDF reader.
 */
public class AnalyticsKeys {
    public static final String WORD_LOOKUP_SUCCESS = "pdf_get_word_success_click";
}
