/*
 * Stand-in for the content SDK's native "auth" library (libauth.so, not shipped with the code), which
 * com.drarorel.android.auth.Auth loads: nativeCreateRequest gives the bytes of the request string that
 * DramelorManager's interceptor sends, Base64-encoded, as the CloudAuth header: "<resource>|<time>".
 * Built by stubs/server's pom (gcc, the JDK's JNI headers) into stubs/server/target/native; the tests'
 * java.library.path points there.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jbyteArray JNICALL
Java_com_drarorel_android_auth_Auth_nativeCreateRequest(JNIEnv *env, jclass cls, jobject context, jstring resource, jlong time) {
    const char *res = resource == NULL ? "" : (*env)->GetStringUTFChars(env, resource, NULL);
    char buf[1024];
    int n = snprintf(buf, sizeof buf, "%s|%lld", res, (long long) time);
    if (resource != NULL) (*env)->ReleaseStringUTFChars(env, resource, res);
    if (n < 0) return NULL;
    if (n >= (int) sizeof buf) n = (int) sizeof buf - 1;
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) buf);
    return out;
}
