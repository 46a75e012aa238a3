/*
 * Identifies a media client by package name, process id and user id, and treats a negative pid as
 * unknown. When both keys have a pid of zero or more, all three values must match; otherwise only
 * the package and uid are compared.
 */
package app.media;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

class BasicUserKey implements UserKey {

    private String packageName;
    private int pid;
    private int uid;

    BasicUserKey(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BasicUserKey)) {
            return false;
        }

        BasicUserKey basicUserKey = (BasicUserKey) o;
        // For example, ("a", -1, 10) equals ("a", 42, 10), but ("a", 7, 10) does not equal ("a",
        // 42, 10).
        if (this.pid >= 0 && basicUserKey.pid >= 0) {
            return TextUtils.equals(this.packageName, basicUserKey.packageName)
                    && this.pid == basicUserKey.pid
                    && this.uid == basicUserKey.uid;
        } else {
            return TextUtils.equals(this.packageName, basicUserKey.packageName)
                    && this.uid == basicUserKey.uid;
        }
    }

    @Override
    public int hashCode() {
        // The pid is left out of the hash, so keys that compare equal without a pid still produce
        // the same hash code.
        return ObjectsCompat.hash(this.packageName, this.uid);
    }

}
