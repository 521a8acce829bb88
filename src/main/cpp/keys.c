/* The native "keys" library: MainActivity.getAPIKey() returns the server's base URL as Base64
 * text. The URL is a build setting (SERVER_URL, from the pom's server.url). */
#include <jni.h>
#include <string.h>

#ifndef SERVER_URL
#define SERVER_URL "http://127.0.0.1:8089"
#endif

JNIEXPORT jstring JNICALL Java_jalnerel_live_MainActivity_getAPIKey(JNIEnv *env, jobject thiz) {
    static const char alphabet[] =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    const unsigned char *in = (const unsigned char *) SERVER_URL;
    size_t length = strlen(SERVER_URL);
    char out[4 * (sizeof(SERVER_URL) + 2) / 3 + 1];
    size_t o = 0;
    for (size_t i = 0; i < length; i += 3) {
        unsigned long triple = (unsigned long) in[i] << 16
                | (i + 1 < length ? (unsigned long) in[i + 1] << 8 : 0)
                | (i + 2 < length ? in[i + 2] : 0);
        out[o++] = alphabet[(triple >> 18) & 63];
        out[o++] = alphabet[(triple >> 12) & 63];
        out[o++] = i + 1 < length ? alphabet[(triple >> 6) & 63] : '=';
        out[o++] = i + 2 < length ? alphabet[triple & 63] : '=';
    }
    out[o] = '\0';
    return (*env)->NewStringUTF(env, out);
}
