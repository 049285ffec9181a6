/*
 * Stand-in for the native library FirebaseCppDatabase, outside code that can't be had here.
 * KaleActivity loads it and calls mimiminit before anything else; this only answers that call.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_galdemex_kkid_KaleActivity_mimiminit(JNIEnv *env, jobject activity) {
    (void) env;
    (void) activity;
}
