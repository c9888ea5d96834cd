/*
 * Stand-in for the native audio-video VAD engine (libavvad_jni) that
 * com.iflytek.inputmethod.avvad.AVVad binds. The real engine is not available; this one does
 * plain work for every native method of AVVad:
 *   - an energy VAD over 16 kHz 16-bit mono PCM: 10 ms frames, a frame is speech when log2 of its
 *     RMS amplitude exceeds the engine's default energy threshold (Constants: 9); a segment begins
 *     after BEGIN_FRAMES speech frames in a row and ends after the default end gap (Constants: 40
 *     frames) of silence;
 *   - each appended audio chunk is one output unit, paired with the last appended NV21 image,
 *     centre-cropped and scaled to 112x112 RGB;
 *   - AVVadRead answers 1 begin, 2 continue, 3 end, 4 finished after the last input, 0 nothing more;
 *   - AVVadNv12scale scales a semi-planar YUV 4:2:0 image (nearest neighbour);
 *   - init, create, reset and uninit return 0.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define SAMPLES_PER_FRAME 160      /* 10 ms at 16 kHz */
#define ENERGY_THRESHOLD 9.0       /* Constants.FACE_ENGINE_ENERGYTHRESHOLD, log2 of RMS */
#define ENDGAP_FRAMES 40           /* Constants.FACE_ENGINE_ENDGAP */
#define BEGIN_FRAMES 10            /* 100 ms of speech in a row opens a segment */
#define PREROLL_UNITS 8            /* units kept before a begin, so its onset is not cut */
#define IMAGE_SIDE 112
#define IMAGE_BYTES (IMAGE_SIDE * IMAGE_SIDE * 3)

enum { ST_NONE = 0, ST_BEGIN = 1, ST_CONTINUE = 2, ST_END = 3, ST_FINISH = 4 };

typedef struct unit {
    unsigned char *audio;
    int audio_len;
    unsigned char *image;
    int has_face;
    int status;
    struct unit *next;
} unit;

typedef struct event {
    int status;
    unit *units;
    struct event *next;
} event;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static unit *pending_head, *pending_tail;   /* appended, not yet read */
static unit *preroll_head;                  /* silence units before a begin */
static int preroll_count;
static event *events_head, *events_tail;
static int in_speech, speech_run, silence_run, finished;
static unsigned char last_image[IMAGE_BYTES];
static int has_last_image;

static void free_units(unit *u) {
    while (u) {
        unit *n = u->next;
        free(u->audio);
        free(u->image);
        free(u);
        u = n;
    }
}

static void reset_state(void) {
    free_units(pending_head);
    free_units(preroll_head);
    while (events_head) {
        event *n = events_head->next;
        free_units(events_head->units);
        free(events_head);
        events_head = n;
    }
    pending_head = pending_tail = preroll_head = NULL;
    events_tail = NULL;
    preroll_count = in_speech = speech_run = silence_run = finished = 0;
    has_last_image = 0;
}

static void push_event(int status, unit *units) {
    event *e = calloc(1, sizeof(event));
    e->status = status;
    e->units = units;
    if (events_tail) events_tail->next = e; else events_head = e;
    events_tail = e;
}

static unsigned char clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* Centre square of an NV21 image, scaled to 112x112 RGB. */
static void nv21_to_rgb112(const unsigned char *src, int w, int h, unsigned char *dst) {
    int side = w < h ? w : h;
    int x0 = (w - side) / 2, y0 = (h - side) / 2;
    const unsigned char *vu = src + w * h;
    for (int y = 0; y < IMAGE_SIDE; y++) {
        int sy = y0 + y * side / IMAGE_SIDE;
        for (int x = 0; x < IMAGE_SIDE; x++) {
            int sx = x0 + x * side / IMAGE_SIDE;
            int Y = src[sy * w + sx];
            int c = (sy / 2) * w + (sx & ~1);
            int V = vu[c] - 128, U = vu[c + 1] - 128;
            unsigned char *p = dst + (y * IMAGE_SIDE + x) * 3;
            p[0] = clamp(Y + (int) (1.402 * V));
            p[1] = clamp(Y - (int) (0.344 * U + 0.714 * V));
            p[2] = clamp(Y + (int) (1.772 * U));
        }
    }
}

/* Counts the speech and silence frames of one unit into the running totals. */
static void measure(const unit *u) {
    int samples = u->audio_len / 2;
    for (int start = 0; start < samples; start += SAMPLES_PER_FRAME) {
        int n = samples - start < SAMPLES_PER_FRAME ? samples - start : SAMPLES_PER_FRAME;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            int k = (start + i) * 2;
            short s = (short) (u->audio[k] | (u->audio[k + 1] << 8));
            sum += (double) s * s;
        }
        double rms = sqrt(sum / n);
        if (rms > 0 && log2(rms) > ENERGY_THRESHOLD) {
            speech_run++;
            silence_run = 0;
        } else {
            silence_run++;
            speech_run = 0;
        }
    }
}

/* Moves one read unit through the segment state machine. */
static void process(unit *u) {
    u->next = NULL;
    measure(u);
    if (u->status == 2) {
        /* the last input: an open segment ends with it, and the engine is finished */
        if (in_speech) {
            push_event(ST_FINISH, u);
        } else {
            free_units(u);
            push_event(ST_FINISH, NULL);
        }
        free_units(preroll_head);
        preroll_head = NULL;
        preroll_count = 0;
        in_speech = 0;
        finished = 1;
        return;
    }
    if (in_speech) {
        if (silence_run >= ENDGAP_FRAMES) {
            in_speech = 0;
            speech_run = 0;
            push_event(ST_END, u);
        } else {
            push_event(ST_CONTINUE, u);
        }
        return;
    }
    /* keep the unit as pre-roll; on a begin the pre-roll opens the segment */
    unit **tail = &preroll_head;
    while (*tail) tail = &(*tail)->next;
    *tail = u;
    preroll_count++;
    if (speech_run >= BEGIN_FRAMES) {
        in_speech = 1;
        silence_run = 0;
        push_event(ST_BEGIN, preroll_head);
        preroll_head = NULL;
        preroll_count = 0;
    } else if (preroll_count > PREROLL_UNITS) {
        unit *old = preroll_head;
        preroll_head = old->next;
        old->next = NULL;
        free_units(old);
        preroll_count--;
    }
}

JNIEXPORT jstring JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadGetVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "avvad-standin 1.0 (energy vad)");
}

static jint reset_locked(void) {
    pthread_mutex_lock(&lock);
    reset_state();
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadInit(JNIEnv *env, jobject self, jstring res, jstring conf) {
    return reset_locked();
}

JNIEXPORT jint JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadUnInit(JNIEnv *env, jobject self) {
    return reset_locked();
}

JNIEXPORT jint JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadCreateInst(JNIEnv *env, jobject self, jstring params) {
    return reset_locked();
}

JNIEXPORT jint JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadReset(JNIEnv *env, jobject self, jstring params) {
    return reset_locked();
}

JNIEXPORT jint JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadAppendAudio(JNIEnv *env, jobject self, jbyteArray buffer, jint len, jint status) {
    if (buffer == NULL) return -1;
    jsize size = (*env)->GetArrayLength(env, buffer);
    if (len > size) len = size;
    if (len < 0) len = 0;
    unit *u = calloc(1, sizeof(unit));
    u->audio = malloc(len > 0 ? len : 1);
    u->audio_len = len;
    u->status = status;
    (*env)->GetByteArrayRegion(env, buffer, 0, len, (jbyte *) u->audio);
    pthread_mutex_lock(&lock);
    if (finished) {
        pthread_mutex_unlock(&lock);
        free_units(u);
        return 0;
    }
    if (pending_tail) pending_tail->next = u; else pending_head = u;
    pending_tail = u;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Called by AvadVad as (buffer, format, width, height, step, status). */
JNIEXPORT jint JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadAppendImage(JNIEnv *env, jobject self, jbyteArray buffer, jint fmt, jint width, jint height, jint step, jint status) {
    if (buffer == NULL) return -1;
    jsize size = (*env)->GetArrayLength(env, buffer);
    pthread_mutex_lock(&lock);
    if (fmt == 6 && width > 0 && height > 0 && size >= width * height * 3 / 2) {
        jbyte *src = (*env)->GetByteArrayElements(env, buffer, NULL);
        nv21_to_rgb112((const unsigned char *) src, width, height, last_image);
        (*env)->ReleaseByteArrayElements(env, buffer, src, JNI_ABORT);
        has_last_image = 1;
    }
    /* the image pairs with the audio units appended since the last image */
    for (unit *u = pending_head; u; u = u->next) {
        if (!u->image) {
            u->image = malloc(IMAGE_BYTES);
            if (has_last_image) memcpy(u->image, last_image, IMAGE_BYTES);
            else memset(u->image, 0, IMAGE_BYTES);
            u->has_face = has_last_image;
        }
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

static jobjectArray to_audios(JNIEnv *env, unit *units, int count) {
    jclass cls = (*env)->FindClass(env, "com/iflytek/inputmethod/avvad/IcvAudio");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BII)V");
    jobjectArray arr = (*env)->NewObjectArray(env, count, cls, NULL);
    int i = 0;
    for (unit *u = units; u; u = u->next, i++) {
        jbyteArray data = (*env)->NewByteArray(env, u->audio_len);
        (*env)->SetByteArrayRegion(env, data, 0, u->audio_len, (const jbyte *) u->audio);
        jobject audio = (*env)->NewObject(env, cls, ctor, data, 0, u->status);
        (*env)->SetObjectArrayElement(env, arr, i, audio);
        (*env)->DeleteLocalRef(env, audio);
        (*env)->DeleteLocalRef(env, data);
    }
    return arr;
}

static jobjectArray to_images(JNIEnv *env, unit *units, int count) {
    jclass cls = (*env)->FindClass(env, "com/iflytek/inputmethod/avvad/IcvImage");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BIIIIZZ)V");
    jobjectArray arr = (*env)->NewObjectArray(env, count, cls, NULL);
    int i = 0;
    for (unit *u = units; u; u = u->next, i++) {
        jbyteArray data = (*env)->NewByteArray(env, IMAGE_BYTES);
        if (u->image) {
            (*env)->SetByteArrayRegion(env, data, 0, IMAGE_BYTES, (const jbyte *) u->image);
        }
        /* format 2 is ICV_PIX_FMT_RGB888 */
        jobject image = (*env)->NewObject(env, cls, ctor, data, 2, IMAGE_SIDE, IMAGE_SIDE, IMAGE_SIDE * 3,
                                          (jboolean) (u->has_face != 0), JNI_FALSE);
        (*env)->SetObjectArrayElement(env, arr, i, image);
        (*env)->DeleteLocalRef(env, image);
        (*env)->DeleteLocalRef(env, data);
    }
    return arr;
}

JNIEXPORT jobject JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadRead(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    while (pending_head && !finished) {
        unit *u = pending_head;
        pending_head = u->next;
        if (!pending_head) pending_tail = NULL;
        process(u);
    }
    event *e = events_head;
    if (e) {
        events_head = e->next;
        if (!events_head) events_tail = NULL;
    }
    pthread_mutex_unlock(&lock);

    jclass cls = (*env)->FindClass(env, "com/iflytek/inputmethod/avvad/AVVadResult");
    jobject result = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    int status = e ? e->status : ST_NONE;
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "mStatus", "I"), status);
    if (e) {
        int count = 0;
        for (unit *u = e->units; u; u = u->next) count++;
        (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, cls, "mAudios", "[Lcom/iflytek/inputmethod/avvad/IcvAudio;"),
                               to_audios(env, e->units, count));
        (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, cls, "mImages", "[Lcom/iflytek/inputmethod/avvad/IcvImage;"),
                               to_images(env, e->units, count));
        (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "mFrame", "I"), count);
        free_units(e->units);
        free(e);
    }
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_iflytek_inputmethod_avvad_AVVad_AVVadNv12scale(JNIEnv *env, jobject self, jbyteArray src_yuv, jint sw, jint sh, jint dw, jint dh) {
    if (src_yuv == NULL || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) return NULL;
    if ((*env)->GetArrayLength(env, src_yuv) < sw * sh * 3 / 2) return NULL;
    jbyte *src = (*env)->GetByteArrayElements(env, src_yuv, NULL);
    int size = dw * dh * 3 / 2;
    unsigned char *dst = malloc(size);
    for (int y = 0; y < dh; y++) {
        for (int x = 0; x < dw; x++) {
            dst[y * dw + x] = src[(y * sh / dh) * sw + x * sw / dw];
        }
    }
    /* chroma: interleaved pairs at half resolution, each pair kept together */
    for (int y = 0; y < dh / 2; y++) {
        for (int x = 0; x < dw / 2; x++) {
            int s = sw * sh + (y * (sh / 2) / (dh / 2)) * sw + (x * (sw / 2) / (dw / 2)) * 2;
            int d = dw * dh + y * dw + x * 2;
            dst[d] = src[s];
            dst[d + 1] = src[s + 1];
        }
    }
    (*env)->ReleaseByteArrayElements(env, src_yuv, src, JNI_ABORT);
    jbyteArray out = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *) dst);
    free(dst);
    return out;
}
