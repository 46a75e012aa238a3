package com.bririzo.ui.proxy;

import com.bririzo.core.annotation.CPDFAnnotation;

/**
 * Stand-in for the PDF SDK's CPDFBaseAnnotImpl (outside code, not in this tree): the view-side proxy of an annotation on a page view
 */
public class CPDFBaseAnnotImpl {
    protected CPDFAnnotation annotation;

    public CPDFAnnotation onGetAnnotation() {
        return annotation;
    }

    public CPDFAnnotation.Type getAnnotType() {
        return annotation == null ? CPDFAnnotation.Type.UNKNOWN : annotation.getType();
    }
}
