/*
 * Stand-in for libcpp_empty_test, the native side of the first-run tutorial (ftueActivity). The
 * tutorial engine can't be had: this keeps the tutorial style that is set and gives it back.
 */
#include <jni.h>

static int ftue_type;

JNIEXPORT void JNICALL Java_com_calvotor_ftue_ftueActivity_setTypeRunFTUE(JNIEnv *e, jclass c, jint type) { ftue_type = type; }
JNIEXPORT jint JNICALL Java_com_calvotor_ftue_ftueActivity_getTypeRunFTUE(JNIEnv *e, jclass c) { return ftue_type; }
