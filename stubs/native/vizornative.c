/*
 * vizornative.c - stand-in for the native game engine library libvizornative.
 *
 * Used for builds and tests under Robolectric (or on any host JVM), where the real engine
 * cannot be had. It exports every `native` method declared in the Java sources (67 JNI
 * functions) and draws nothing. Behaviour:
 *   - getLibraryAbi returns the machine name from uname(2), e.g. "x86_64" or "aarch64";
 *   - the crash counter is a decimal number in the file "crash_counter" inside the folder
 *     given to setCrashCounterFileDir (no folder set: reads give 0, increments do nothing);
 *   - getThreadId returns the calling thread's kernel id, getMainThreadId the id of the
 *     thread that loaded the library;
 *   - lifecycle calls and every callback that hands a result or event to the engine print
 *     one line to stdout, then flush: the Java method name followed by its arguments as
 *     name=value (longs and ints in decimal, booleans true/false, strings in double quotes
 *     with '"' and '\' escaped and control characters as \xNN, byte arrays as lowercase
 *     hex, null as null), e.g.
 *         InputListener_onTextChanged pointer=1 ctxPointer=2 text="abc"
 *     When the environment names a file in VIZORNATIVE_LOG, each line is appended there too,
 *     so tests can read what reached the engine;
 *   - the per-frame calls (onUpdate, onDraw, callPerformGc) and the rest return at once.
 *
 * Build: gcc -std=c99 -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libvizornative.so vizornative.c
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/syscall.h>
#include <sys/utsname.h>
#include <unistd.h>

#define CRASH_COUNTER_FILE "crash_counter"

static jint main_thread_id;
static char crash_counter_path[4096];
static pthread_mutex_t crash_counter_lock = PTHREAD_MUTEX_INITIALIZER;

static jint current_thread_id(void) {
    return (jint) syscall(SYS_gettid);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    main_thread_id = current_thread_id();
    return JNI_VERSION_1_6;
}

/* ---- one output line per call: line_begin, put_* for each argument, line_end ---- */

static pthread_mutex_t line_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *line;
static char *line_text;
static size_t line_size;

static void line_begin(const char *name) {
    pthread_mutex_lock(&line_lock);
    line = open_memstream(&line_text, &line_size);
    fputs(name, line);
}

static void line_end(void) {
    fputc('\n', line);
    fclose(line);
    fputs(line_text, stdout);
    fflush(stdout);
    const char *log_path = getenv("VIZORNATIVE_LOG");
    FILE *log = log_path ? fopen(log_path, "a") : NULL;
    if (log != NULL) {
        fputs(line_text, log);
        fclose(log);
    }
    free(line_text);
    pthread_mutex_unlock(&line_lock);
}

static void say(const char *name) {
    line_begin(name);
    line_end();
}

static void put_long(const char *key, jlong value) {
    fprintf(line, " %s=%lld", key, (long long) value);
}

static void put_int(const char *key, jint value) {
    fprintf(line, " %s=%d", key, (int) value);
}

static void put_bool(const char *key, jboolean value) {
    fprintf(line, " %s=%s", key, value ? "true" : "false");
}

static void put_string(JNIEnv *env, const char *key, jstring value) {
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    if (chars == NULL) {
        fprintf(line, " %s=null", key);
        return;
    }
    fprintf(line, " %s=\"", key);
    for (const unsigned char *p = (const unsigned char *) chars; *p; p++) {
        if (*p == '"' || *p == '\\') fprintf(line, "\\%c", *p);
        else if (*p < 0x20 || *p == 0x7f) fprintf(line, "\\x%02x", *p);
        else fputc(*p, line);
    }
    fputc('"', line);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void put_bytes(JNIEnv *env, const char *key, jbyteArray value) {
    jbyte *bytes = value ? (*env)->GetByteArrayElements(env, value, NULL) : NULL;
    if (bytes == NULL) {
        fprintf(line, " %s=null", key);
        return;
    }
    jsize length = (*env)->GetArrayLength(env, value);
    fprintf(line, " %s=", key);
    for (jsize i = 0; i < length; i++) fprintf(line, "%02x", (unsigned char) bytes[i]);
    (*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
}

/* ---- crash counter file; call with crash_counter_lock held ---- */

static int read_crash_counter(void) {
    int value = 0;
    FILE *file = crash_counter_path[0] ? fopen(crash_counter_path, "r") : NULL;
    if (file == NULL) return 0;
    if (fscanf(file, "%d", &value) != 1) value = 0;
    fclose(file);
    return value;
}

static void write_crash_counter(int value) {
    FILE *file = crash_counter_path[0] ? fopen(crash_counter_path, "w") : NULL;
    if (file == NULL) return;
    fprintf(file, "%d\n", value);
    fclose(file);
}

/* com.ellelin.mobile.android.NativeApp */
JNIEXPORT jint JNICALL Java_com_ellelin_mobile_android_NativeApp_getCrashCounter(
        JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&crash_counter_lock);
    int value = read_crash_counter();
    pthread_mutex_unlock(&crash_counter_lock);
    return value;
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_incrementCrashCounter(
        JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&crash_counter_lock);
    write_crash_counter(read_crash_counter() + 1);
    pthread_mutex_unlock(&crash_counter_lock);
}

/* bytes: the folder path in UTF-8, length: number of bytes to use */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_setCrashCounterFileDir(
        JNIEnv *env, jclass cls, jbyteArray bytes, jint length) {
    char dir[sizeof crash_counter_path];
    jsize size = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
    if (length < 0) length = 0;
    if (length > size) length = size;
    if ((size_t) length >= sizeof dir) length = 0;
    if (length > 0) (*env)->GetByteArrayRegion(env, bytes, 0, length, (jbyte *) dir);
    dir[length] = '\0';
    pthread_mutex_lock(&crash_counter_lock);
    int n = length > 0 ? snprintf(crash_counter_path, sizeof crash_counter_path, "%s/%s",
                                  dir, CRASH_COUNTER_FILE) : 0;
    if (n <= 0 || (size_t) n >= sizeof crash_counter_path) crash_counter_path[0] = '\0';
    pthread_mutex_unlock(&crash_counter_lock);
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onCanvasCreated(
        JNIEnv *env, jclass cls) {
    say("onCanvasCreated");
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onStart(
        JNIEnv *env, jclass cls) {
    say("onStart");
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onResume(
        JNIEnv *env, jclass cls) {
    say("onResume");
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onPause(
        JNIEnv *env, jclass cls) {
    say("onPause");
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onUnpause(
        JNIEnv *env, jclass cls) {
    say("onUnpause");
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onDraw(
        JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onUpdate(
        JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onSuspend(
        JNIEnv *env, jclass cls) {
    say("onSuspend");
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onStop(
        JNIEnv *env, jclass cls) {
    say("onStop");
}

JNIEXPORT jint JNICALL Java_com_ellelin_mobile_android_NativeApp_getThreadId(
        JNIEnv *env, jclass cls) {
    return current_thread_id();
}

JNIEXPORT jint JNICALL Java_com_ellelin_mobile_android_NativeApp_getMainThreadId(
        JNIEnv *env, jclass cls) {
    return main_thread_id ? main_thread_id : (jint) getpid();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_onLowMemory(
        JNIEnv *env, jclass cls) {
    say("onLowMemory");
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_android_NativeApp_callPerformGc(
        JNIEnv *env, jclass cls) {
}

JNIEXPORT jstring JNICALL Java_com_ellelin_mobile_android_NativeApp_getLibraryAbi(
        JNIEnv *env, jclass cls) {
    struct utsname names;
    return (*env)->NewStringUTF(env, uname(&names) == 0 ? names.machine : "unknown");
}

/* com.ellelin.mobile.api.chinaverification.AndroidChinaVerificationProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_chinaverification_AndroidChinaVerificationProtocol_ChinaLoginListener_1onLoginSuccess(
        JNIEnv *env, jclass cls, jlong listener, jlong contextPtr, jbyteArray data) {
    line_begin("ChinaLoginListener_onLoginSuccess");
    put_long("listener", listener);
    put_long("contextPtr", contextPtr);
    put_bytes(env, "data", data);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_chinaverification_AndroidChinaVerificationProtocol_ChinaLoginListener_1onLogout(
        JNIEnv *env, jclass cls, jlong listener, jlong contextPtr, jint logoutType) {
    line_begin("ChinaLoginListener_onLogout");
    put_long("listener", listener);
    put_long("contextPtr", contextPtr);
    put_int("logoutType", logoutType);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_chinaverification_AndroidChinaVerificationProtocol_ChinaLoginListener_1onMessage(
        JNIEnv *env, jclass cls, jlong listener, jlong contextPtr, jint msgCode, jstring msg) {
    line_begin("ChinaLoginListener_onMessage");
    put_long("listener", listener);
    put_long("contextPtr", contextPtr);
    put_int("msgCode", msgCode);
    put_string(env, "msg", msg);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_chinaverification_AndroidChinaVerificationProtocol_PaymentListener_1onSuccess(
        JNIEnv *env, jclass cls, jlong listener, jlong contextPtr, jstring cpOrderId, jstring sdkOrderId, jstring payType) {
    line_begin("PaymentListener_onSuccess");
    put_long("listener", listener);
    put_long("contextPtr", contextPtr);
    put_string(env, "cpOrderId", cpOrderId);
    put_string(env, "sdkOrderId", sdkOrderId);
    put_string(env, "payType", payType);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_chinaverification_AndroidChinaVerificationProtocol_PaymentListener_1onFail(
        JNIEnv *env, jclass cls, jlong listener, jlong contextPtr, jstring cpOrderId, jstring sdkOrderId, jstring payType, jstring errMsg) {
    line_begin("PaymentListener_onFail");
    put_long("listener", listener);
    put_long("contextPtr", contextPtr);
    put_string(env, "cpOrderId", cpOrderId);
    put_string(env, "sdkOrderId", sdkOrderId);
    put_string(env, "payType", payType);
    put_string(env, "errMsg", errMsg);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_chinaverification_AndroidChinaVerificationProtocol_PaymentListener_1onCancel(
        JNIEnv *env, jclass cls, jlong listener, jlong contextPtr, jstring cpOrderId) {
    line_begin("PaymentListener_onCancel");
    put_long("listener", listener);
    put_long("contextPtr", contextPtr);
    put_string(env, "cpOrderId", cpOrderId);
    line_end();
}

/* com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_consentmanagement_AndroidConsentManagementProtocol_ConsentSetupHandler_1onSuccess(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jboolean shouldCollectConsent, jboolean consentRequiredAtLocation, jstring appliedSettingId) {
    line_begin("ConsentSetupHandler_onSuccess");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bool("shouldCollectConsent", shouldCollectConsent);
    put_bool("consentRequiredAtLocation", consentRequiredAtLocation);
    put_string(env, "appliedSettingId", appliedSettingId);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_consentmanagement_AndroidConsentManagementProtocol_ConsentSetupHandler_1onFailure(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray error, jstring description) {
    line_begin("ConsentSetupHandler_onFailure");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "error", error);
    put_string(env, "description", description);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_consentmanagement_AndroidConsentManagementProtocol_OnConsentFormDismissedCallback_1onConsentFormDismissed(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jboolean shouldCollectConsent, jstring appliedSettingId, jbyteArray userInteraction) {
    line_begin("OnConsentFormDismissedCallback_onConsentFormDismissed");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bool("shouldCollectConsent", shouldCollectConsent);
    put_string(env, "appliedSettingId", appliedSettingId);
    put_bytes(env, "userInteraction", userInteraction);
    line_end();
}

/* com.ellelin.mobile.api.device.AndroidDeviceApiProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_device_AndroidDeviceApiProtocol_DeviceOrientationListener_1onDeviceOrientationChanged(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray currentInterfaceOrientation, jbyteArray newDeviceOrientation) {
    line_begin("DeviceOrientationListener_onDeviceOrientationChanged");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "currentInterfaceOrientation", currentInterfaceOrientation);
    put_bytes(env, "newDeviceOrientation", newDeviceOrientation);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_device_AndroidDeviceApiProtocol_DisplayMetricsChangedListener_1onDisplayMetricsChanged(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray displayMetricsData) {
    line_begin("DisplayMetricsChangedListener_onDisplayMetricsChanged");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "displayMetricsData", displayMetricsData);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_device_AndroidDeviceApiProtocol_MediaVolumeStateListener_1onMediaVolumeStateChanged(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jboolean isMediaVolumeOn) {
    line_begin("MediaVolumeStateListener_onMediaVolumeStateChanged");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bool("isMediaVolumeOn", isMediaVolumeOn);
    line_end();
}

/* com.ellelin.mobile.api.gcommerce.AndroidGCommerceProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_gcommerce_AndroidGCommerceProtocol_IGCommerceListener_1onPurchased(
        JNIEnv *env, jclass cls, jlong sharedPtr, jlong callbackCtx) {
    line_begin("IGCommerceListener_onPurchased");
    put_long("sharedPtr", sharedPtr);
    put_long("callbackCtx", callbackCtx);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_gcommerce_AndroidGCommerceProtocol_IGCommerceListener_1onError(
        JNIEnv *env, jclass cls, jlong sharedPtr, jlong callbackCtx, jstring error) {
    line_begin("IGCommerceListener_onError");
    put_long("sharedPtr", sharedPtr);
    put_long("callbackCtx", callbackCtx);
    put_string(env, "error", error);
    line_end();
}

/* com.ellelin.mobile.api.interaction.AndroidUserInteractionApiProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_interaction_AndroidUserInteractionApiProtocol_InputListener_1onTextChanged(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring text) {
    line_begin("InputListener_onTextChanged");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "text", text);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_interaction_AndroidUserInteractionApiProtocol_InputListener_1onFinished(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring text) {
    line_begin("InputListener_onFinished");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "text", text);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_interaction_AndroidUserInteractionApiProtocol_MotionEventListener_1onMotionEvent(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray eventData) {
    line_begin("MotionEventListener_onMotionEvent");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "eventData", eventData);
    line_end();
}

/* com.ellelin.mobile.api.minigames.AndroidMiniGamesProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_minigames_AndroidMiniGamesProtocol_IResultListener_1onWin(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring text) {
    line_begin("IResultListener_onWin");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "text", text);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_minigames_AndroidMiniGamesProtocol_IResultListener_1onLose(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring text) {
    line_begin("IResultListener_onLose");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "text", text);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_minigames_AndroidMiniGamesProtocol_IResultListener_1onError(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray error, jstring errorMessage, jstring text) {
    line_begin("IResultListener_onError");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "error", error);
    put_string(env, "errorMessage", errorMessage);
    put_string(env, "text", text);
    line_end();
}

/* com.ellelin.mobile.api.network.AndroidNetworkApiProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_HttpResponseHandler_1handle(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray response) {
    line_begin("HttpResponseHandler_handle");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "response", response);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_HttpResponseHandler_1onFailed(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray error) {
    line_begin("HttpResponseHandler_onFailed");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "error", error);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_NetworkStateListener_1onConnectivityStatusChanged(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jboolean isInternetConnectionAvailable) {
    line_begin("NetworkStateListener_onConnectivityStatusChanged");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bool("isInternetConnectionAvailable", isInternetConnectionAvailable);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_HostDNSResolverListener_1onResolved(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring ips) {
    line_begin("HostDNSResolverListener_onResolved");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "ips", ips);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_HostDNSResolverListener_1onFailed(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring errorMessage) {
    line_begin("HostDNSResolverListener_onFailed");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "errorMessage", errorMessage);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadToFileListener_1progressStart(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jlong contentLengthBytes) {
    line_begin("DownloadToFileListener_progressStart");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_long("contentLengthBytes", contentLengthBytes);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadToFileListener_1progressUpdate(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jlong loadedBytes) {
    line_begin("DownloadToFileListener_progressUpdate");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_long("loadedBytes", loadedBytes);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadToFileListener_1progressFinish(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer) {
    line_begin("DownloadToFileListener_progressFinish");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadToFileListener_1progressError(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray error) {
    line_begin("DownloadToFileListener_progressError");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "error", error);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadProgressListener_1progressStart(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jlong contentLength) {
    line_begin("DownloadProgressListener_progressStart");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_long("contentLength", contentLength);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadProgressListener_1progressUpdate(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray bytes) {
    line_begin("DownloadProgressListener_progressUpdate");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "bytes", bytes);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadProgressListener_1progressFinish(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer) {
    line_begin("DownloadProgressListener_progressFinish");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_network_AndroidNetworkApiProtocol_DownloadProgressListener_1progressError(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray error) {
    line_begin("DownloadProgressListener_progressError");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "error", error);
    line_end();
}

/* com.ellelin.mobile.api.system.AndroidSystemToolsProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_DialogResultListener_1onDialogFinished(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray value) {
    line_begin("DialogResultListener_onDialogFinished");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "value", value);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_QuickActionListener_1onFetchQuickAction(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring type, jbyteArray userInfo) {
    line_begin("QuickActionListener_onFetchQuickAction");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "type", type);
    put_bytes(env, "userInfo", userInfo);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_RequestRatingListener_1onShown(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jboolean value) {
    line_begin("RequestRatingListener_onShown");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bool("value", value);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_PermissionListener_1onPermissionGranted(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray permission) {
    line_begin("PermissionListener_onPermissionGranted");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "permission", permission);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_PermissionListener_1onPermissionDenied(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jbyteArray permission, jstring error) {
    line_begin("PermissionListener_onPermissionDenied");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bytes(env, "permission", permission);
    put_string(env, "error", error);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_MemoryUsageListener_1onMemoryUsageUpdated(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jint memoryUsageMb) {
    line_begin("MemoryUsageListener_onMemoryUsageUpdated");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_int("memoryUsageMb", memoryUsageMb);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_LogListener_1onSuccess(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring sentTo) {
    line_begin("LogListener_onSuccess");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "sentTo", sentTo);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_LogListener_1onError(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jstring error) {
    line_begin("LogListener_onError");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_string(env, "error", error);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_system_AndroidSystemToolsProtocol_PlatformServicesCallback_1onFinished(
        JNIEnv *env, jclass cls, jlong pointer, jlong ctxPointer, jboolean result) {
    line_begin("PlatformServicesCallback_onFinished");
    put_long("pointer", pointer);
    put_long("ctxPointer", ctxPointer);
    put_bool("result", result);
    line_end();
}

/* com.ellelin.mobile.api.tracking.AndroidTrackingApiProtocol */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApiProtocol_ConsentDialogCompletionHandler_1handleTrackingConsentDialog(
        JNIEnv *env, jclass cls, jlong nativePointer, jlong ctx) {
    line_begin("ConsentDialogCompletionHandler_handleTrackingConsentDialog");
    put_long("nativePointer", nativePointer);
    put_long("ctx", ctx);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApiProtocol_UpdateConversionCompletionHandler_1onFailure(
        JNIEnv *env, jclass cls, jlong nativePointer, jlong ctx, jbyteArray type, jstring message) {
    line_begin("UpdateConversionCompletionHandler_onFailure");
    put_long("nativePointer", nativePointer);
    put_long("ctx", ctx);
    put_bytes(env, "type", type);
    put_string(env, "message", message);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApiProtocol_UpdateConversionCompletionHandler_1onSuccess(
        JNIEnv *env, jclass cls, jlong nativePointer, jlong ctx) {
    line_begin("UpdateConversionCompletionHandler_onSuccess");
    put_long("nativePointer", nativePointer);
    put_long("ctx", ctx);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApiProtocol_AgeRangeAvailabilityHandler_1onSuccess(
        JNIEnv *env, jclass cls, jlong nativePointer, jlong ctx, jboolean isAgeRangeAvailable) {
    line_begin("AgeRangeAvailabilityHandler_onSuccess");
    put_long("nativePointer", nativePointer);
    put_long("ctx", ctx);
    put_bool("isAgeRangeAvailable", isAgeRangeAvailable);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApiProtocol_AgeRangeAvailabilityHandler_1onFailure(
        JNIEnv *env, jclass cls, jlong nativePointer, jlong ctx, jbyteArray error, jstring message) {
    line_begin("AgeRangeAvailabilityHandler_onFailure");
    put_long("nativePointer", nativePointer);
    put_long("ctx", ctx);
    put_bytes(env, "error", error);
    put_string(env, "message", message);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApiProtocol_RequestAgeRangeHandler_1onSuccess(
        JNIEnv *env, jclass cls, jlong nativePointer, jlong ctx, jbyteArray responseType, jbyteArray lowerBound, jbyteArray upperBound, jstring signalType) {
    line_begin("RequestAgeRangeHandler_onSuccess");
    put_long("nativePointer", nativePointer);
    put_long("ctx", ctx);
    put_bytes(env, "responseType", responseType);
    put_bytes(env, "lowerBound", lowerBound);
    put_bytes(env, "upperBound", upperBound);
    put_string(env, "signalType", signalType);
    line_end();
}

JNIEXPORT void JNICALL Java_com_ellelin_mobile_api_tracking_AndroidTrackingApiProtocol_RequestAgeRangeHandler_1onFailure(
        JNIEnv *env, jclass cls, jlong nativePointer, jlong ctx, jbyteArray error, jstring message) {
    line_begin("RequestAgeRangeHandler_onFailure");
    put_long("nativePointer", nativePointer);
    put_long("ctx", ctx);
    put_bytes(env, "error", error);
    put_string(env, "message", message);
    line_end();
}

/* com.ellelin.mobile.network.AndroidNetworkApiProvider */
JNIEXPORT void JNICALL Java_com_ellelin_mobile_network_AndroidNetworkApiProvider_native_1networkStateChanged(
        JNIEnv *env, jobject self, jlong pointer, jboolean isConnected) {
    line_begin("native_networkStateChanged");
    put_long("pointer", pointer);
    put_bool("isConnected", isConnected);
    line_end();
}
