/*
 * Walks the open document's outline depth first through PDFBox and turns each bookmark into a
 * COutlineData holding its title, its level counting from 1 and its zero-based page, or -1 when no
 * page is found. Children go into data.b() while the level is below maxLevel, and a closed
 * document or a missing outline gives an empty list.
 */
package outline;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.tools.viewer.pdfoutline.bean.COutlineData;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.PDPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF SDK tools' outline helper (outside code, not in this tree): reads the open
 * document's outline (bookmarks) through Apache PDFBox, down to maxLevel levels.
 */
public class OutlineUtils {
    public static List<COutlineData> getOutlineList(CPDFViewCtrl viewCtrl, int maxLevel) {
        List<COutlineData> list = new ArrayList<>();
        CPDFDocument document = viewCtrl.getCPdfReaderView().getPDFDocument();
        if (document == null || !document.isOpened() || document.getPdDocument().getDocumentCatalog().getDocumentOutline() == null) {
            return list;
        }
        collect(document.getPdDocument(), document.getPdDocument().getDocumentCatalog().getDocumentOutline(), 1, maxLevel, list);
        return list;
    }

    private static void collect(PDDocument doc, PDOutlineNode node, int level, int maxLevel, List<COutlineData> into) {
        for (PDOutlineItem item : node.children()) {
            int page = -1;
            try {
                PDPage target = item.findDestinationPage(doc);
                if (target != null) {
                    page = doc.getPages().indexOf(target);
                }
            } catch (IOException ignored) {
            }
            COutlineData data = new COutlineData(item.getTitle(), level, page);
            into.add(data);
            if (level < maxLevel) {
                collect(doc, item, level + 1, maxLevel, data.b());
            }
        }
    }
}
