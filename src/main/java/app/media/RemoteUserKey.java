/*
 * Extends BasicUserKey with a MediaSessionManager.RemoteUserInfo for the same package, pid and
 * uid. The info is either built from those three values or taken from an existing RemoteUserInfo,
 * and equality and hashing are inherited unchanged.
 */
package app.media;

import android.media.session.MediaSessionManager;

final class RemoteUserKey extends BasicUserKey {
    final MediaSessionManager.RemoteUserInfo remoteUserInfo;

    RemoteUserKey(String pkg, int pid, int uid) {
        super(pkg, pid, uid);
        remoteUserInfo = RemoteUserInfoFactory.create(pkg, pid, uid);
    }

    static String getPackageName(MediaSessionManager.RemoteUserInfo info) {
        return info.getPackageName();
    }

    RemoteUserKey(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        super(remoteUserInfo.getPackageName(),
                remoteUserInfo.getPid(),
                remoteUserInfo.getUid());
        this.remoteUserInfo = remoteUserInfo;
    }
}
