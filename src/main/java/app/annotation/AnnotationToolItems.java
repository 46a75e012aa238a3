/*
 * Builds the fixed list of annotation tools, one AnnotationItem per AnnotToolType, in a set order
 * from the note tool to the sound tool. The first six items also carry two values from the style
 * that a StyleProvider returns for the matching EditMode. Five of those six, all but the note
 * tool, also get a dark icon next to the normal one. The other ten items carry only an icon. Each
 * call makes a new list and a new StyleProvider, so no two results share state.
 */
package app.annotation;

import cn.dorvebex.guideline.android.R;

import com.bririzo.tools.common.views.pdfproperties.pdfstyle.a_2;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;

import edit.EditMode;

import eb.StyleProvider;

import w8.AnnotationItem;

import annottool.AnnotToolType;

import java.util.ArrayList;
import java.util.List;

public class AnnotationToolItems {
    /**
     * The returned list follows the order of the add calls below, sixteen items in all. Inserting
     * or moving a block shifts the position of every later item.
     */
    public static List<AnnotationItem> createAnnotationItems(CPDFViewCtrl pdfViewCtrl) {
        List<AnnotationItem> annotationItems = new ArrayList<>();
        // The provider is built from the given view control and is used only inside this call, to
        // look up one style per EditMode.
        StyleProvider provider = new StyleProvider(pdfViewCtrl);
        a_2 noteStyle = provider.getStyle(EditMode.ANNOT_TEXT);
        // The note tool is the only styled item built with a single icon, so it uses the
        // constructor without a dark drawable.
        annotationItems.add(new AnnotationItem(AnnotToolType.TEXT, R.drawable.tools_ic_annotation_note,
                noteStyle.h(), noteStyle.v()));

        a_2 highlightStyle = provider.getStyle(EditMode.ANNOT_HIGHLIGHT);
        annotationItems.add(new AnnotationItem(AnnotToolType.HIGHLIGHT,
                R.drawable.tools_ic_annotation_highlight,
                R.drawable.tools_ic_annotation_highlight_dark,
                highlightStyle.h(), highlightStyle.v()));

        a_2 underlineStyle = provider.getStyle(EditMode.ANNOT_UNDERLINE);
        annotationItems.add(new AnnotationItem(AnnotToolType.UNDERLINE,
                R.drawable.tools_ic_annotation_underline,
                R.drawable.tools_ic_annotation_underline_dark,
                underlineStyle.h(), underlineStyle.v()));

        a_2 strikeoutStyle = provider.getStyle(EditMode.ANNOT_STRIKEOUT);
        annotationItems.add(new AnnotationItem(AnnotToolType.STRIKEOUT,
                R.drawable.tools_ic_annotation_strikeout,
                R.drawable.tools_ic_annotation_strikeout_dark,
                strikeoutStyle.h(), strikeoutStyle.v()));

        a_2 squigglyStyle = provider.getStyle(EditMode.ANNOT_SQUIGGLY);
        annotationItems.add(new AnnotationItem(AnnotToolType.SQUIGGLY,
                R.drawable.tools_ic_annotation_squiggly,
                R.drawable.tools_ic_annotation_squiggly_dark,
                squigglyStyle.h(), squigglyStyle.v()));

        a_2 inkStyle = provider.getStyle(EditMode.ANNOT_INK);
        annotationItems.add(new AnnotationItem(AnnotToolType.INK,
                R.drawable.tools_ic_annotation_ink,
                R.drawable.tools_ic_annotation_ink_dark,
                inkStyle.h(), inkStyle.v()));

        // From here on the items use the two-argument constructor, so no style is read and no dark
        // icon is given.
        annotationItems.add(new AnnotationItem(AnnotToolType.CIRCLE,
                R.drawable.tools_ic_annotation_shape_circular));

        annotationItems.add(new AnnotationItem(AnnotToolType.SQUARE,
                R.drawable.tools_ic_annotation_shape_rectangle));

        annotationItems.add(new AnnotationItem(AnnotToolType.ARROW,
                R.drawable.tools_ic_annotation_shape_arrow));

        annotationItems.add(new AnnotationItem(AnnotToolType.LINE,
                R.drawable.tools_ic_annotation_shape_line));

        annotationItems.add(new AnnotationItem(AnnotToolType.FREETEXT,
                R.drawable.tools_ic_annotation_freetext));

        annotationItems.add(new AnnotationItem(AnnotToolType.SIGNATURE,
                R.drawable.tools_ic_annotation_sign));

        annotationItems.add(new AnnotationItem(AnnotToolType.STAMP,
                R.drawable.tools_ic_annotation_stamp));

        annotationItems.add(new AnnotationItem(AnnotToolType.PIC,
                R.drawable.tools_ic_annotation_pic));

        annotationItems.add(new AnnotationItem(AnnotToolType.LINK,
                R.drawable.tools_ic_annotation_link));

        annotationItems.add(new AnnotationItem(AnnotToolType.SOUND,
                R.drawable.tools_ic_annotation_sound));

        return annotationItems;
    }
}
