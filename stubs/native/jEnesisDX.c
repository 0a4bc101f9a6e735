/*
 * Stand-in for libjEnesisDX, the emulator core behind com.calvotor.phoenix.Emulator, and the
 * f2fPHX bridge. The core can't be had: this keeps a 64 KiB work RAM that the Get/Write*AtJenesis
 * calls read and write (addresses wrap into it, values are big-endian as on the console's CPU,
 * "decimal" values are packed BCD), writes a state file (the RAM) at the given path and reads it
 * back, keeps battery RAM at its path, and sleeps one frame in UpdateJenesis. No rendering, no
 * sound.
 */
#include "f2f_bridge.h"
#include <stdio.h>
#include <unistd.h>

#define RAM_SIZE 0x10000
#define BRAM_SIZE 0x2000
#define STATE_MAGIC "JNSTATE1"

static f2f_state phx;
static unsigned char ram[RAM_SIZE];
static unsigned char bram[BRAM_SIZE];
static char bram_path[1024];
static int tex_w, tex_h, rom_loaded, paused, foreground = 1, six_buttons, sound_on, rewind_stack, rewind_frames;
static float volume = 1.0f;
static unsigned char input[2][32];

static void no_key(JNIEnv *e, int id, int state) {}

F2F_BRIDGE(Java_com_calvotor_f2fextension_f2fPHX, phx, no_key)

#define EMU(name) JNICALL Java_com_calvotor_phoenix_Emulator_##name

static unsigned read_raw(long addr, int bytes) {
    unsigned v = 0;
    for (int i = 0; i < bytes; i++) v = (v << 8) | ram[(addr + i) & (RAM_SIZE - 1)];
    return v;
}

static void write_raw(long addr, unsigned v, int bytes) {
    for (int i = bytes - 1; i >= 0; i--, v >>= 8) ram[(addr + i) & (RAM_SIZE - 1)] = v & 0xff;
}

static unsigned from_bcd(unsigned v) {
    unsigned r = 0, m = 1;
    for (; v; v >>= 4, m *= 10) r += (v & 0xf) * m;
    return r;
}

static int write_file(const char *path, const char *magic, const void *data, size_t n) {
    FILE *f = fopen(path, "wb");
    if (!f) return 0;
    int ok = fwrite(magic, 1, strlen(magic), f) == strlen(magic) && fwrite(data, 1, n, f) == n;
    return fclose(f) == 0 && ok;
}

static int read_file(const char *path, const char *magic, void *data, size_t n) {
    char head[16] = {0};
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    int ok = fread(head, 1, strlen(magic), f) == strlen(magic) && memcmp(head, magic, strlen(magic)) == 0
             && fread(data, 1, n, f) == n;
    fclose(f);
    return ok;
}

static int with_path(JNIEnv *e, jstring p, int (*op)(const char *)) {
    if (p == NULL) return 0;
    const char *s = (*e)->GetStringUTFChars(e, p, NULL);
    int r = op(s);
    (*e)->ReleaseStringUTFChars(e, p, s);
    return r;
}

static int save_state(const char *path) { return write_file(path, STATE_MAGIC, ram, RAM_SIZE); }
static int load_state(const char *path) { return read_file(path, STATE_MAGIC, ram, RAM_SIZE); }
static int rom_exists(const char *path) { return path[0] != 0; }

JNIEXPORT void EMU(InitJenesis)(JNIEnv *e, jclass c, jint w, jint h) { tex_w = w; tex_h = h; memset(ram, 0, RAM_SIZE); }
JNIEXPORT jboolean EMU(StartGameJenesis)(JNIEnv *e, jclass c, jobject am, jstring rom) {
    rom_loaded = with_path(e, rom, rom_exists);
    return rom_loaded ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT void EMU(UpdateJenesis)(JNIEnv *e, jclass c) { usleep(16000); }
JNIEXPORT jboolean EMU(DrawFrameJenesis)(JNIEnv *e, jclass c, jint w, jint h, jboolean scan, jboolean smooth) {
    if (rewind_frames > 0) rewind_frames--;
    return rewind_frames > 0 ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT jboolean EMU(SaveGameJenesis)(JNIEnv *e, jclass c, jstring p) { return with_path(e, p, save_state) ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jboolean EMU(LoadGameJenesis)(JNIEnv *e, jclass c, jstring p, jint slot) { return with_path(e, p, load_state) ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT void EMU(SetupGameReWindStateJenesis)(JNIEnv *e, jclass c, jint n) { rewind_stack = n; }
/* Plays back one frame for each stacked state, four draws each. */
JNIEXPORT void EMU(PlayReWindJenesis)(JNIEnv *e, jclass c) { rewind_frames = rewind_stack * 4; }
JNIEXPORT void EMU(OnResumeJenesis)(JNIEnv *e, jclass c) { paused = 0; }
JNIEXPORT void EMU(OnPauseJenesis)(JNIEnv *e, jclass c) { paused = 1; }
JNIEXPORT void EMU(OnEnterBackGroundJenesis)(JNIEnv *e, jclass c) { foreground = 0; }
JNIEXPORT void EMU(OnEnterForeGroundJenesis)(JNIEnv *e, jclass c) { foreground = 1; }
JNIEXPORT void EMU(UpdateInputJenesis)(JNIEnv *e, jclass c, jbyteArray p1, jbyteArray p2, jint n) {
    jbyteArray players[2] = {p1, p2};
    for (int i = 0; i < 2; i++) {
        if (players[i] == NULL) continue;
        jsize len = (*e)->GetArrayLength(e, players[i]);
        (*e)->GetByteArrayRegion(e, players[i], 0, len < 32 ? len : 32, (jbyte *) input[i]);
    }
}
JNIEXPORT void EMU(ShutDownJenesis)(JNIEnv *e, jclass c) { rom_loaded = 0; }
JNIEXPORT void EMU(UpdateSoundVolumnJenesis)(JNIEnv *e, jclass c, jfloat v) { volume = v; }
static int save_bram(const char *unused) { return bram_path[0] && write_file(bram_path, "JNBRAM01", bram, BRAM_SIZE); }
static int load_bram(const char *unused) { return bram_path[0] && read_file(bram_path, "JNBRAM01", bram, BRAM_SIZE); }
JNIEXPORT void EMU(SaveBram)(JNIEnv *e, jclass c) { save_bram(NULL); }
JNIEXPORT void EMU(LoadBram)(JNIEnv *e, jclass c) { load_bram(NULL); }
JNIEXPORT void EMU(SetBramSavePath)(JNIEnv *e, jclass c, jstring p) {
    const char *s = (*e)->GetStringUTFChars(e, p, NULL);
    strncpy(bram_path, s, sizeof(bram_path) - 1);
    (*e)->ReleaseStringUTFChars(e, p, s);
}
JNIEXPORT void EMU(EnableSixButtonControllJenesis)(JNIEnv *e, jclass c, jboolean on) { six_buttons = on; }
JNIEXPORT void EMU(EnableSoundJenesis)(JNIEnv *e, jclass c, jboolean on) { sound_on = on; }
JNIEXPORT jint EMU(GetValueAtJenesis)(JNIEnv *e, jclass c, jlong addr, jboolean isShort, jboolean isDecimal) {
    unsigned v = read_raw(addr, isShort ? 2 : 4);
    return (jint) (isDecimal ? from_bcd(v) : v);
}
JNIEXPORT jint EMU(GetByteAtJenesis)(JNIEnv *e, jclass c, jlong addr) { return read_raw(addr, 1); }
JNIEXPORT void EMU(WriteValueAtJenesis)(JNIEnv *e, jclass c, jlong addr, jlong v, jboolean isShort) { write_raw(addr, (unsigned) v, isShort ? 2 : 4); }
JNIEXPORT void EMU(WriteByteAtJenesis)(JNIEnv *e, jclass c, jlong addr, jlong v) { write_raw(addr, (unsigned) v, 1); }
JNIEXPORT void EMU(UpdateContext)(JNIEnv *e, jclass c, jboolean inForeground) { foreground = inForeground; }
JNIEXPORT void EMU(resetControl)(JNIEnv *e, jclass c) { memset(input, 0, sizeof(input)); }
