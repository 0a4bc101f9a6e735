/*
 * Stand-in for the native side of the f2fextension bridge (f2fPHX, f2fRETRO). The real engine
 * libraries can't be had; this keeps what the Java side sets and gives it back. Hidden strings
 * (GETSTR, getURL, GetNotifyParam) come back empty; local notifications are switched on. No
 * rendering, no sound.
 */
#include <jni.h>
#include <stdarg.h>
#include <string.h>
#include <time.h>

#define F2F_KEYS 32
#define F2F_PLAYERS 4

typedef struct {
    jobject java_obj;      /* global reference from SetJavaObj */
    int context_set;       /* nativeSetContext was called */
    int width, height, control_mode;
    float density;
    char language[16];
    int keys[F2F_PLAYERS][F2F_KEYS];
} f2f_state;

static jstring f2f_empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

/* Year, month 1-12, day, hour, minute, second of the next notification: a day from now. */
static jintArray f2f_next_date(JNIEnv *env) {
    time_t t = time(NULL) + 24 * 60 * 60;
    struct tm tm;
    localtime_r(&t, &tm);
    jint d[6] = {tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec};
    jintArray a = (*env)->NewIntArray(env, 6);
    (*env)->SetIntArrayRegion(env, a, 0, 6, d);
    return a;
}

/* Calls a void method (name, JNI signature, arguments) of the object that SetJavaObj gave, if it
 * has one. */
static void f2f_call_void(JNIEnv *env, f2f_state *s, const char *name, const char *sig, ...) {
    if (s->java_obj == NULL) return;
    jclass c = (*env)->GetObjectClass(env, s->java_obj);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) { (*env)->ExceptionClear(env); return; }
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, s->java_obj, m, args);
    va_end(args);
}

/* Defines the JNI functions of one bridge class; PREFIX is Java_<package>_<class>. */
#define F2F_BRIDGE(PREFIX, S, ON_KEY) \
JNIEXPORT void JNICALL PREFIX##_nativeSetApkPath(JNIEnv *e, jobject o, jstring p) {} \
JNIEXPORT void JNICALL PREFIX##_nativeSetContext(JNIEnv *e, jobject o, jobject c, jobject am) { \
    S.context_set = 1; \
    /* The engine switches local notifications on; their texts stay hidden, their count the Java default. */ \
    f2f_call_void(e, &S, "setUseNotification", "(Z)V", JNI_TRUE); } \
JNIEXPORT void JNICALL PREFIX##_setScreenSize(JNIEnv *e, jobject o, jint w, jint h) { S.width = w; S.height = h; } \
JNIEXPORT void JNICALL PREFIX##_setControlMode(JNIEnv *e, jobject o, jint m) { S.control_mode = m; } \
JNIEXPORT void JNICALL PREFIX##_setLanguageCode(JNIEnv *e, jobject o, jstring code) { \
    const char *c = (*e)->GetStringUTFChars(e, code, NULL); \
    strncpy(S.language, c, sizeof(S.language) - 1); \
    (*e)->ReleaseStringUTFChars(e, code, c); } \
JNIEXPORT void JNICALL PREFIX##_setScreenScaleDesity(JNIEnv *e, jobject o, jfloat d) { S.density = d; } \
JNIEXPORT void JNICALL PREFIX##_setKeyData(JNIEnv *e, jobject o, jint id, jint state, jint player) { \
    if (id >= 0 && id < F2F_KEYS && player >= 0 && player < F2F_PLAYERS) S.keys[player][id] = state; \
    ON_KEY(e, id, state); } \
JNIEXPORT jstring JNICALL PREFIX##_GetNotifyParam(JNIEnv *e, jobject o, jint id, jint type) { return f2f_empty(e); } \
JNIEXPORT jboolean JNICALL PREFIX##_isInitParam(JNIEnv *e, jobject o) { return S.context_set ? JNI_TRUE : JNI_FALSE; } \
JNIEXPORT jintArray JNICALL PREFIX##_GetArrayDate(JNIEnv *e, jobject o) { return f2f_next_date(e); } \
JNIEXPORT void JNICALL PREFIX##_SetJavaObj(JNIEnv *e, jobject o, jobject obj) { \
    if (S.java_obj) (*e)->DeleteGlobalRef(e, S.java_obj); \
    S.java_obj = obj ? (*e)->NewGlobalRef(e, obj) : NULL; } \
JNIEXPORT jstring JNICALL PREFIX##_getURL(JNIEnv *e, jobject o, jint i) { return f2f_empty(e); } \
JNIEXPORT jstring JNICALL PREFIX##_GETSTR(JNIEnv *e, jobject o, jint i) { return f2f_empty(e); } \
JNIEXPORT void JNICALL PREFIX##_clearJni(JNIEnv *e, jobject o) { \
    if (S.java_obj) (*e)->DeleteGlobalRef(e, S.java_obj); \
    S.java_obj = NULL; } \
JNIEXPORT void JNICALL PREFIX##_callFuncBtnOK(JNIEnv *e, jobject o) {} \
JNIEXPORT void JNICALL PREFIX##_callFuncBtnCancel(JNIEnv *e, jobject o) {} \
JNIEXPORT void JNICALL PREFIX##_readDataAssert(JNIEnv *e, jobject o, jstring p, jstring z, jlong off, jlong len) {}
