/*
 * Stand-in for libcpp_empty_test, the native tutorial (FTUE) engine behind ftueActivity. The
 * engine and its tutorial scenes can't be had: this keeps the tutorial style that is set and gives
 * it back, and a key the player releases ends the tutorial the way the engine does at its end:
 * it tells ftueActivity's listener the tutorial is hidden, then sends the activity to the back.
 */
#include <jni.h>

static int ftue_type;

JNIEXPORT void JNICALL Java_com_calvotor_ftue_ftueActivity_setTypeRunFTUE(JNIEnv *e, jclass c, jint type) { ftue_type = type; }
JNIEXPORT jint JNICALL Java_com_calvotor_ftue_ftueActivity_getTypeRunFTUE(JNIEnv *e, jclass c) { return ftue_type; }

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeKeyEvent(JNIEnv *e, jclass c, jint keyCode, jboolean isPressed) {
    if (isPressed) return JNI_TRUE;
    jclass ftue = (*e)->FindClass(e, "com/calvotor/ftue/ftueActivity");
    if (ftue == NULL) { (*e)->ExceptionClear(e); return JNI_FALSE; }
    jmethodID listener = (*e)->GetStaticMethodID(e, ftue, "callListener", "(I)V");
    jmethodID toBack = (*e)->GetStaticMethodID(e, ftue, "sendToBack", "()V");
    if (listener == NULL || toBack == NULL) { (*e)->ExceptionClear(e); return JNI_FALSE; }
    (*e)->CallStaticVoidMethod(e, ftue, listener, 1);
    (*e)->CallStaticVoidMethod(e, ftue, toBack);
    return JNI_TRUE;
}
