/*
 * Stand-in for libRetroEngineJNI, the RetroEngine that runs the three RetroEngine titles, and the
 * f2fRETRO bridge. The engine can't be had: this keeps the state the Java side sets and gives it
 * back, counts main-loop frames, and makes the two calls back the engine makes: a pause request
 * (BACK or START pressed in play) to the bound online module's handlePauseMenu(), and the pause
 * menu's Home (index 3) to the activity's exitGame(). No rendering, no sound.
 */
#include "f2f_bridge.h"

#define GAME_MODE_PLAY 1
#define KEY_BACK 11
#define KEY_START 12
#define PAUSE_BTN_HOME 3

static f2f_state retro;
static jobject online_module;   /* bindJavaObject2JNI */
static int sonic_type, game_mode, sound_play, language, device_type, bit_depth, refresh_rate;
static int screen_w, screen_h, volume_music, volume_sfx, online_caps, started;
static long main_loops;
static int globals[256];
static int key_data[64];

static void retro_on_key(JNIEnv *e, int id, int state) {
    if (state != 1 || game_mode != GAME_MODE_PLAY || online_module == NULL) return;
    if (id != KEY_BACK && id != KEY_START) return;
    jclass c = (*e)->GetObjectClass(e, online_module);
    jmethodID m = (*e)->GetMethodID(e, c, "handlePauseMenu", "()I");
    if (m == NULL) { (*e)->ExceptionClear(e); return; }
    (*e)->CallIntMethod(e, online_module, m);
}

F2F_BRIDGE(Java_com_calvotor_f2fextension_f2fRETRO, retro, retro_on_key)

#define RE(name) JNICALL Java_com_fenreria_rsdk_RetroEngine_##name

JNIEXPORT void RE(bindJavaENV)(JNIEnv *e, jclass c) {}
JNIEXPORT void RE(bindJavaObject2JNI)(JNIEnv *e, jclass c, jobject obj) {
    if (online_module) (*e)->DeleteGlobalRef(e, online_module);
    online_module = obj ? (*e)->NewGlobalRef(e, obj) : NULL;
}
JNIEXPORT void RE(setAPKDirectory)(JNIEnv *e, jclass c, jstring s, jlong off, jlong seek) {}
JNIEXPORT void RE(startup)(JNIEnv *e, jclass c) { started = 1; game_mode = GAME_MODE_PLAY; main_loops = 0; }
JNIEXPORT void RE(processMainLoop)(JNIEnv *e, jclass c) { if (started) main_loops++; }
JNIEXPORT void RE(clearKeyData)(JNIEnv *e, jclass c) { memset(key_data, 0, sizeof(key_data)); }
JNIEXPORT void RE(setKeyData)(JNIEnv *e, jclass c, jint code, jint state) {
    if (code >= 0 && code < 64) key_data[code] = state;
    retro_on_key(e, code, state);
}
JNIEXPORT void RE(clearTouchData)(JNIEnv *e, jclass c) {}
JNIEXPORT void RE(setTouch)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint i) {}
JNIEXPORT void RE(addTouch)(JNIEnv *e, jclass c, jfloat x, jfloat y, jint i) {}
JNIEXPORT void RE(removeTouch)(JNIEnv *e, jclass c, jint i) {}
JNIEXPORT void RE(setSaveFileName)(JNIEnv *e, jclass c, jstring f) {}
JNIEXPORT void RE(setSonicType)(JNIEnv *e, jclass c, jint t) { sonic_type = t; }
JNIEXPORT void RE(setRefreshRateRatio)(JNIEnv *e, jclass c, jint r) { refresh_rate = r; }
JNIEXPORT void RE(setBitDepth)(JNIEnv *e, jclass c, jint b) { bit_depth = b; }
JNIEXPORT void RE(setScreenDimensions)(JNIEnv *e, jclass c, jint w, jint h) { screen_w = w; screen_h = h; }
JNIEXPORT void RE(setSoundPlay)(JNIEnv *e, jclass c, jint p) { sound_play = p; }
JNIEXPORT void RE(setGameVolume)(JNIEnv *e, jclass c, jint music, jint sfx) { volume_music = music; volume_sfx = sfx; }
JNIEXPORT void RE(setGameLanguage)(JNIEnv *e, jclass c, jint l) { language = l; }
JNIEXPORT void RE(setGameDeviceType)(JNIEnv *e, jclass c, jint t) { device_type = t; }
JNIEXPORT void RE(setGameMode)(JNIEnv *e, jclass c, jint m) { game_mode = m; }
JNIEXPORT jint RE(getGameMode)(JNIEnv *e, jclass c) { return game_mode; }
JNIEXPORT void RE(handleBtnPauseAtIdx)(JNIEnv *e, jclass c, jint idx) {
    if (idx == PAUSE_BTN_HOME) {
        f2f_call_void(e, &retro, "exitGame", "()V");
    } else {
        game_mode = GAME_MODE_PLAY;
        sound_play = 1;
    }
}
JNIEXPORT jint RE(isRestartBtnUnAvailable)(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT void RE(setGlobalVariable)(JNIEnv *e, jclass c, jint id, jint v) { if (id >= 0 && id < 256) globals[id] = v; }
JNIEXPORT jint RE(getGlobalVariable)(JNIEnv *e, jclass c, jint id) { return id >= 0 && id < 256 ? globals[id] : 0; }
JNIEXPORT void RE(setOnlineCapabilities)(JNIEnv *e, jclass c, jint caps) { online_caps = caps; }
JNIEXPORT void RE(receive2PVSMatchCode)(JNIEnv *e, jclass c, jint code) {}
JNIEXPORT void RE(receive2PVSData)(JNIEnv *e, jclass c, jbyteArray d) {}
JNIEXPORT void RE(shutdown)(JNIEnv *e, jclass c) { started = 0; game_mode = 0; }
JNIEXPORT void RE(setVersionNumber)(JNIEnv *e, jclass c, jstring v) {}
JNIEXPORT void RE(createAudioBufferQueue)(JNIEnv *e, jclass c) {}
JNIEXPORT void RE(startAudioBufferQueue)(JNIEnv *e, jclass c) {}
JNIEXPORT void RE(stopAudioBufferQueue)(JNIEnv *e, jclass c) {}
JNIEXPORT void RE(createDeviceTextures)(JNIEnv *e, jclass c) {}
