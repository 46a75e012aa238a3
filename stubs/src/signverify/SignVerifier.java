package signverify;

import com.bririzo.core.document.CPDFDocument;
import signstatus.SignStatus;

/**
 * Stand-in for the PDF SDK tools' signature verifier (outside code, not in this tree): finds signature fields through Apache PDFBox; checking certificates is outside this stand-in, so found signatures are reported UNKNOWN
 */
public class SignVerifier {
    public static boolean hasSignatures(CPDFDocument document) {
        return document != null && document.isOpened() && !document.getPdDocument().getSignatureDictionaries().isEmpty();
    }

    public static SignStatus verify(CPDFDocument document) {
        return hasSignatures(document) ? SignStatus.UNKNOWN : SignStatus.NONE;
    }
}
