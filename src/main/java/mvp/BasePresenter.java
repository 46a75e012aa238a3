package mvp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/** Holds its view weakly (cleared when the view goes) and the model that loads its data. */
public class BasePresenter {
    public Reference viewRef;
    public Object model;

    public void attachView(MvpView view) {
        viewRef = new WeakReference<>(view);
    }

    public MvpView getView() {
        return viewRef == null ? null : (MvpView) viewRef.get();
    }
}
