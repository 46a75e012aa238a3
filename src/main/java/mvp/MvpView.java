package mvp;

/** A screen a presenter reports to. */
public interface MvpView {
}
