package constants;

import android.util.SparseArray;

/**
 * Branch names by branch id, for guidelines that arrive without a branch name.
 * No table of the names stands in the app, so it starts empty.
 */
public class BranchConstants {
    public static final SparseArray<String> branchNames = new SparseArray<>();
}
