/*
 * Stand-in for the game's native core (the engine itself is not rebuilt): one JNI function for
 * each native method the Java side declares. Each prints its name and arguments on one line of
 * System.out and flushes.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* String.valueOf(o) as a C string that the caller frees. */
static char *text(JNIEnv *env, jobject o) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring s = (jstring) (*env)->CallStaticObjectMethod(env, string, valueOf, o);
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void say(JNIEnv *env, const char *format, ...) {
    char line[2048];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, line));
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "flush", "()V"));
}

JNIEXPORT void JNICALL Java_com_telvinix_purchase_manager_AndroidPurchase_nativeGoToShop(JNIEnv *env, jclass cls) {
    say(env, "native nativeGoToShop()");
}

JNIEXPORT void JNICALL Java_com_telvinix_purchase_manager_PurchaseManager_OnCustomBillingResponse(JNIEnv *env, jclass cls, jobject parameters) {
    char *p = text(env, parameters);
    say(env, "native OnCustomBillingResponse(%s)", p);
    free(p);
}

JNIEXPORT void JNICALL Java_com_telvinix_purchase_manager_PurchaseManager_OnSuccessfull(JNIEnv *env, jclass cls, jstring item) {
    char *i = text(env, item);
    say(env, "native OnSuccessfull(%s)", i);
    free(i);
}

JNIEXPORT void JNICALL Java_com_telvinix_purchase_manager_PurchaseManager_OnFail(JNIEnv *env, jclass cls, jstring item, jint code) {
    char *i = text(env, item);
    say(env, "native OnFail(%s, %d)", i, code);
    free(i);
}

JNIEXPORT void JNICALL Java_com_telvinix_purchase_manager_PurchaseManager_OnAlreadyPurchased(JNIEnv *env, jclass cls, jstring item) {
    char *i = text(env, item);
    say(env, "native OnAlreadyPurchased(%s)", i);
    free(i);
}

JNIEXPORT void JNICALL Java_com_telvinix_purchase_manager_PurchaseManager_ResponseProductInfo(JNIEnv *env, jclass cls, jstring item, jobject parameters) {
    char *i = text(env, item), *p = text(env, parameters);
    say(env, "native ResponseProductInfo(%s, %s)", i, p);
    free(i);
    free(p);
}

JNIEXPORT void JNICALL Java_com_telvinix_facebook_FacebookWrapper_onFacebookFailSharing(JNIEnv *env, jclass cls, jint error, jint requestID, jstring serviceId) {
    char *s = text(env, serviceId);
    say(env, "native onFacebookFailSharing(%d, %d, %s)", error, requestID, s);
    free(s);
}

JNIEXPORT void JNICALL Java_com_telvinix_facebook_FacebookWrapper_onFacebookSuccessSharing(JNIEnv *env, jclass cls, jint requestID, jstring serviceId) {
    char *s = text(env, serviceId);
    say(env, "native onFacebookSuccessSharing(%d, %s)", requestID, s);
    free(s);
}

JNIEXPORT void JNICALL Java_com_telvinix_offers_manager_AndroidOffers_nativeOfferInstalled(JNIEnv *env, jclass cls, jstring itemId, jdouble itemsCount) {
    char *i = text(env, itemId);
    say(env, "native nativeOfferInstalled(%s, %g)", i, itemsCount);
    free(i);
}
