/*
 * Stand-in for the native render library ("render", loaded by dalvario.client.display.jni.Native;
 * the renderer itself is not in the repository): the JNI functions of Native's native methods, in
 * plain C, with only what their callers (NGraphics, CellImage, Benchmark) need.
 *
 * A bitmap handle is a pointer to a Bitmap (0 = none); its pixels are RGB565, and 0xffff marks a
 * transparent pixel, as in CellImage.initRaw.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define TRANSPARENT 0xffff

typedef struct {
    int width, height;
    unsigned short *pixels;
} Bitmap;

static Bitmap *newBitmap(int width, int height)
{
    Bitmap *b = malloc(sizeof(Bitmap));
    b->width = width;
    b->height = height;
    b->pixels = malloc(sizeof(unsigned short) * width * height);
    return b;
}

static Bitmap *bitmapOf(jlong handle)
{
    return (Bitmap *) (intptr_t) handle;
}

static jlong handleOf(Bitmap *b)
{
    return (jlong) (intptr_t) b;
}

/* init(revision): the library answers only for the revision it was written for. */
JNIEXPORT jboolean JNICALL Java_dalvario_client_display_jni_Native_init(JNIEnv *env, jobject self, jint revision)
{
    return revision == 1;
}

/* createBitmap(int[] argb, w, h): alpha 0 becomes transparent, other pixels RGB565. */
JNIEXPORT jlong JNICALL Java_dalvario_client_display_jni_Native_createBitmap___3III(JNIEnv *env, jobject self,
        jintArray argb, jint width, jint height)
{
    Bitmap *b = newBitmap(width, height);
    jint *src = (*env)->GetIntArrayElements(env, argb, NULL);
    int i;
    for (i = 0; i < width * height; i++) {
        unsigned int p = (unsigned int) src[i];
        if ((p >> 24) == 0)
            b->pixels[i] = TRANSPARENT;
        else
            b->pixels[i] = (((p >> 19) & 31) << 11) | (((p >> 10) & 63) << 5) | ((p >> 3) & 31);
    }
    (*env)->ReleaseIntArrayElements(env, argb, src, JNI_ABORT);
    return handleOf(b);
}

/* createBitmap(byte[] raw, w, h): two bytes a pixel, low byte first (CellImage's .raw files). */
JNIEXPORT jlong JNICALL Java_dalvario_client_display_jni_Native_createBitmap___3BII(JNIEnv *env, jobject self,
        jbyteArray raw, jint width, jint height)
{
    Bitmap *b = newBitmap(width, height);
    jbyte *src = (*env)->GetByteArrayElements(env, raw, NULL);
    int i;
    for (i = 0; i < width * height; i++)
        b->pixels[i] = (unsigned char) src[2 * i] | ((unsigned char) src[2 * i + 1] << 8);
    (*env)->ReleaseByteArrayElements(env, raw, src, JNI_ABORT);
    return handleOf(b);
}

/* getRaw(bitmap, byte[]): the pixels back in the raw format. */
JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_getRaw(JNIEnv *env, jobject self,
        jlong bitmap, jbyteArray raw)
{
    Bitmap *b = bitmapOf(bitmap);
    jbyte *dest = (*env)->GetByteArrayElements(env, raw, NULL);
    int i;
    for (i = 0; i < b->width * b->height; i++) {
        dest[2 * i] = (jbyte) (b->pixels[i] & 0xff);
        dest[2 * i + 1] = (jbyte) (b->pixels[i] >> 8);
    }
    (*env)->ReleaseByteArrayElements(env, raw, dest, 0);
}

/* createDarker(bitmap, level, levels): a new bitmap, each channel scaled by level/levels. */
JNIEXPORT jlong JNICALL Java_dalvario_client_display_jni_Native_createDarker(JNIEnv *env, jobject self,
        jlong bitmap, jint level, jint levels)
{
    Bitmap *src = bitmapOf(bitmap);
    Bitmap *b = newBitmap(src->width, src->height);
    int i;
    for (i = 0; i < src->width * src->height; i++) {
        unsigned short p = src->pixels[i];
        if (p == TRANSPARENT)
            b->pixels[i] = TRANSPARENT;
        else
            b->pixels[i] = (((p >> 11) & 31) * level / levels) << 11
                    | (((p >> 5) & 63) * level / levels) << 5
                    | ((p & 31) * level / levels);
    }
    return handleOf(b);
}

/*
 * Copies the bitmap to x,y of the destWidth x destHeight buffer, clipped to the buffer and, unless
 * clipWidth is -1, to the clip rectangle; trans skips transparent pixels.
 */
static void draw(JNIEnv *env, jlong bitmap, jshortArray data, jint destWidth, jint destHeight,
        jint x, jint y, jint clipX, jint clipY, jint clipWidth, jint clipHeight, int trans)
{
    Bitmap *b = bitmapOf(bitmap);
    int x0 = x < 0 ? 0 : x, y0 = y < 0 ? 0 : y;
    int x1 = x + b->width > destWidth ? destWidth : x + b->width;
    int y1 = y + b->height > destHeight ? destHeight : y + b->height;
    int px, py;
    jshort *dest;
    if (clipWidth != -1) {
        if (x0 < clipX) x0 = clipX;
        if (y0 < clipY) y0 = clipY;
        if (x1 > clipX + clipWidth) x1 = clipX + clipWidth;
        if (y1 > clipY + clipHeight) y1 = clipY + clipHeight;
    }
    if (x0 >= x1 || y0 >= y1)
        return;
    dest = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    for (py = y0; py < y1; py++)
        for (px = x0; px < x1; px++) {
            unsigned short p = b->pixels[(py - y) * b->width + px - x];
            if (!trans || p != TRANSPARENT)
                dest[py * destWidth + px] = (jshort) p;
        }
    (*env)->ReleasePrimitiveArrayCritical(env, data, dest, 0);
}

JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_drawImage(JNIEnv *env, jobject self,
        jlong bitmap, jshortArray data, jint destWidth, jint destHeight, jint x, jint y,
        jint clipX, jint clipY, jint clipWidth, jint clipHeight)
{
    draw(env, bitmap, data, destWidth, destHeight, x, y, clipX, clipY, clipWidth, clipHeight, 0);
}

JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_drawImageTrans(JNIEnv *env, jobject self,
        jlong bitmap, jshortArray data, jint destWidth, jint destHeight, jint x, jint y,
        jint clipX, jint clipY, jint clipWidth, jint clipHeight)
{
    draw(env, bitmap, data, destWidth, destHeight, x, y, clipX, clipY, clipWidth, clipHeight, 1);
}

/* fillBlack(short[], w, h): the buffer to black. */
JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_fillBlack(JNIEnv *env, jobject self,
        jshortArray data, jint width, jint height)
{
    jshort *dest = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    memset(dest, 0, sizeof(jshort) * width * height);
    (*env)->ReleasePrimitiveArrayCritical(env, data, dest, 0);
}

/* free(bitmap): releases it. */
JNIEXPORT void JNICALL Java_dalvario_client_display_jni_Native_free(JNIEnv *env, jobject self, jlong bitmap)
{
    Bitmap *b = bitmapOf(bitmap);
    if (b == NULL)
        return;
    free(b->pixels);
    free(b);
}
