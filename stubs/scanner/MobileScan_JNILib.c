/*
 * Stand-in for libMobileScan_JNILib.so, the native library behind
 * com.velbemex.mobilescan.LoadJNIscan that drives a network scanner. The scanner is a device that
 * cannot be had here, so this library plays one, written from LoadJNIscan's callers. It reaches
 * no network.
 *
 * Its scanners and its paper are settings, Java system properties read at call time:
 *   scannerstub.list   scanners as "model@ipv4", separated by commas; unset or empty: none found
 *   scannerstub.pages  a folder of page images; a scan copies them, in name order, into the scan
 *                      folder as raw page files scan<n>.jpg (flatbed: the first page; ADF: all)
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define PATH_MAX_LEN 4096
#define MAX_PAGES 256
#define SOURCE_ADF 2

static char folder_path[PATH_MAX_LEN];
static char current_ip[64];
static int scan_source, scan_mode, scan_paper, scan_resolution;
static int pages_written;

/* A copy of the system property, or NULL when it is unset; the caller frees it. */
static char *get_property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

/* Splits the next "model@ip" entry off *cursor; returns 0 when the list is used up. */
static int next_scanner(char **cursor, char **model, char **ip)
{
    char *entry;
    while ((entry = strsep(cursor, ",")) != NULL) {
        char *at = strchr(entry, '@');
        if (at != NULL && at != entry && at[1] != '\0') {
            *at = '\0';
            *model = entry;
            *ip = at + 1;
            return 1;
        }
    }
    return 0;
}

static void set_string_field(JNIEnv *env, jclass cls, jobject obj, const char *field, const char *value)
{
    jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
    (*env)->SetObjectField(env, obj, id, (*env)->NewStringUTF(env, value));
}

static void page_path(char *out, size_t size, int page)
{
    snprintf(out, size, "%sscan%d.jpg", folder_path, page);
}

static int copy_file(const char *from, const char *to)
{
    FILE *in = fopen(from, "rb");
    if (in == NULL)
        return 0;
    FILE *out = fopen(to, "wb");
    if (out == NULL) {
        fclose(in);
        return 0;
    }
    char buffer[8192];
    size_t n;
    while ((n = fread(buffer, 1, sizeof buffer, in)) > 0)
        fwrite(buffer, 1, n, out);
    fclose(in);
    return fclose(out) == 0;
}

static int compare_names(const void *a, const void *b)
{
    return strcmp(*(char *const *)a, *(char *const *)b);
}

JNIEXPORT void JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_initialize(JNIEnv *env, jobject self)
{
    folder_path[0] = '\0';
    current_ip[0] = '\0';
    scan_source = scan_mode = scan_paper = scan_resolution = 0;
    pages_written = 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_getScannerList(JNIEnv *env, jobject self)
{
    char *list = get_property(env, "scannerstub.list");
    if (list == NULL)
        return NULL;
    int count = 0;
    char *model, *ip, *cursor = strdup(list);
    char *start = cursor;
    while (next_scanner(&cursor, &model, &ip))
        count++;
    free(start);
    if (count == 0) {
        free(list);
        return NULL;
    }

    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobjectArray result = (*env)->NewObjectArray(env, count, cls, NULL);
    cursor = list;
    for (int i = 0; next_scanner(&cursor, &model, &ip); i++) {
        unsigned int a = 0, b = 0, c = 0, d = 0;
        char text[128];
        jobject scanner = (*env)->NewObject(env, cls, init);
        set_string_field(env, cls, scanner, "modelName", model);
        set_string_field(env, cls, scanner, "printerName", model);
        set_string_field(env, cls, scanner, "ipv4Addr", ip);
        snprintf(text, sizeof text, "::ffff:%s", ip);
        set_string_field(env, cls, scanner, "ipv6Addr", text);
        /* a locally administered MAC address made from the IPv4 address */
        sscanf(ip, "%u.%u.%u.%u", &a, &b, &c, &d);
        snprintf(text, sizeof text, "02:00:%02x:%02x:%02x:%02x", a & 0xff, b & 0xff, c & 0xff, d & 0xff);
        set_string_field(env, cls, scanner, "macAddr", text);
        (*env)->SetObjectArrayElement(env, result, i, scanner);
        (*env)->DeleteLocalRef(env, scanner);
    }
    free(list);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_setCurScannerNew(JNIEnv *env, jobject self, jstring ipAddr)
{
    if (ipAddr == NULL)
        return JNI_FALSE;
    const char *wanted = (*env)->GetStringUTFChars(env, ipAddr, NULL);
    char *list = get_property(env, "scannerstub.list");
    char *model, *ip, *cursor = list;
    jboolean found = JNI_FALSE;
    while (list != NULL && next_scanner(&cursor, &model, &ip)) {
        if (strcmp(ip, wanted) == 0) {
            snprintf(current_ip, sizeof current_ip, "%s", ip);
            found = JNI_TRUE;
            break;
        }
    }
    free(list);
    (*env)->ReleaseStringUTFChars(env, ipAddr, wanted);
    return found;
}

JNIEXPORT void JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_setCurScanner(JNIEnv *env, jobject self, jobject scanner)
{
    jclass cls = (*env)->GetObjectClass(env, scanner);
    jstring ip = (jstring)(*env)->GetObjectField(env, scanner, (*env)->GetFieldID(env, cls, "ipv4Addr", "Ljava/lang/String;"));
    if (ip == NULL)
        return;
    const char *chars = (*env)->GetStringUTFChars(env, ip, NULL);
    snprintf(current_ip, sizeof current_ip, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, ip, chars);
}

JNIEXPORT void JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_setScanParam(JNIEnv *env, jobject self, jint source, jint mode, jint paper, jint resolution)
{
    scan_source = source;
    scan_mode = mode;
    scan_paper = paper;
    scan_resolution = resolution;
}

JNIEXPORT void JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_setFolderPath(JNIEnv *env, jobject self, jstring path)
{
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(folder_path, sizeof folder_path, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

/* Writes the pages before it returns: by then every page has progress 100. */
JNIEXPORT void JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_startScan(JNIEnv *env, jobject self)
{
    pages_written = 0;
    char *pages = get_property(env, "scannerstub.pages");
    DIR *dir = pages != NULL && current_ip[0] != '\0' ? opendir(pages) : NULL;
    if (dir == NULL) {
        free(pages);
        return;
    }
    char *names[MAX_PAGES];
    int count = 0;
    struct dirent *entry;
    while (count < MAX_PAGES && (entry = readdir(dir)) != NULL) {
        char path[PATH_MAX_LEN];
        struct stat st;
        snprintf(path, sizeof path, "%s/%s", pages, entry->d_name);
        if (stat(path, &st) == 0 && S_ISREG(st.st_mode))
            names[count++] = strdup(path);
    }
    closedir(dir);
    qsort(names, count, sizeof names[0], compare_names);

    int wanted = scan_source == SOURCE_ADF ? count : (count > 0 ? 1 : 0);
    for (int i = 0; i < wanted; i++) {
        char target[PATH_MAX_LEN];
        page_path(target, sizeof target, i + 1);
        if (!copy_file(names[i], target))
            break;
        pages_written = i + 1;
    }
    for (int i = 0; i < count; i++)
        free(names[i]);
    free(pages);
}

JNIEXPORT jint JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_getScanProgress(JNIEnv *env, jobject self, jint page)
{
    return page >= 1 && page <= pages_written ? 100 : 0;
}

JNIEXPORT jboolean JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_pageExist(JNIEnv *env, jobject self, jint page)
{
    return page >= 1 && page <= pages_written ? JNI_TRUE : JNI_FALSE;
}

/* The raw file of a written page, cut to maxLen - 1 characters as a C buffer would; NULL for any other page. */
JNIEXPORT jstring JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_getScanFilePath(JNIEnv *env, jobject self, jint page, jint maxLen)
{
    if (page < 1 || page > pages_written || maxLen <= 0)
        return NULL;
    char path[PATH_MAX_LEN];
    page_path(path, maxLen < PATH_MAX_LEN ? (size_t)maxLen : sizeof path, page);
    return (*env)->NewStringUTF(env, path);
}

JNIEXPORT void JNICALL Java_com_velbemex_mobilescan_LoadJNIscan_cancelScan(JNIEnv *env, jobject self)
{
    pages_written = 0;
}
