package viewer;

import android.view.View;
import annottool.AnnotToolType;
import com.bririzo.core.annotation.CPDFAnnotation;
import pdfmode.PreviewMode;

/**
 * Stand-in for the PDF SDK tools' toolbar state (outside code, not in this tree): shows and hides the tool bars of the reader, with slide animations
 */
public class ToolbarStateManager {
    /** Slide animations of the tool bars. */
    public static class Animator {
        public void slideDownIn(View view) {
            view.setVisibility(View.VISIBLE);
        }

        public void slideUpIn(View view) {
            view.setVisibility(View.VISIBLE);
        }

        public void slideDownOut(View view) {
            view.setVisibility(View.GONE);
        }

        public void slideUpOut(View view) {
            view.setVisibility(View.GONE);
        }

        /** Hides the view once the given delay has passed. */
        public void hideAfter(View view, int delayMillis) {
            view.postDelayed(() -> view.setVisibility(View.GONE), delayMillis);
        }
    }

    public final Animator animator = new Animator();
    private PreviewMode mode = PreviewMode.Viewer;

    public void bind(Object fragment) {
    }

    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public void onModeChanged(PreviewMode mode) {
        this.mode = mode;
    }

    public void onAnnotationChanged(AnnotToolType type) {
    }

    public void onAnnotTypeSelected(CPDFAnnotation.Type type) {
    }
}
