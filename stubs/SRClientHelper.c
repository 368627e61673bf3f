/*
 * Stand-in for the maker's native SRClientHelper library (libSRClientHelper.so),
 * the microphone behind it and its recognition server, none of which can be had here.
 * It does the work from real input: the "device" is a raw 16-bit signed little-endian
 * mono 16 kHz PCM file, and the "server" hears each tone in it as the word of the
 * vocabulary ("word" settings) whose frequency is nearest.
 * Only the functions that jp.co.velvolix.speechrec calls; callbacks run on the calling thread.
 */
#define _POSIX_C_SOURCE 200809L

#include <errno.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MESSAGE_LEN 1024
#define NOTIFY_READY 1
#define NOTIFY_RECORD 2
#define NOTIFY_SENTENCE_END 3
#define NOTIFY_RESULT 5
#define NOTIFY_COMPLETE 6
#define RATE 16000.0
#define CHUNK 1600          /* samples a RECORD brings: 100 ms */
#define FRAME 160           /* samples a frame: 10 ms */
#define VOICED_LEVEL 500.0  /* mean absolute sample above which a frame is voiced */
#define ERROR_NO 1          /* error number where no system errno applies */

typedef struct {
	char successful;
	char type[32];
	int error_no;
	char message[MESSAGE_LEN];
} src_info;

typedef struct {
	short *data;
	int size;
} src_record;

typedef struct {
	double point;
	char *sentence_str;
	char *xml_str;
} src_nbest;

typedef struct src_helper src_helper;
typedef void (*src_callback)(src_helper *helper, void *data);

typedef struct {
	char *label;
	double hz;
} vocabulary_word;

struct src_helper {
	src_callback callback[NOTIFY_COMPLETE + 1];
	void *data[NOTIFY_COMPLETE + 1];
	char *device;
	vocabulary_word *words;
	int word_count;
	short *samples;
	size_t sample_count;
	int open;
	char *sentence_str;
	char *xml_str;
};

static int succeed(src_info *info)
{
	memset(info, 0, sizeof *info);
	info->successful = 1;
	return 0;
}

static int fail(src_info *info, const char *type, int error_no, const char *format, ...)
{
	va_list args;
	memset(info, 0, sizeof *info);
	snprintf(info->type, sizeof info->type, "%s", type);
	info->error_no = error_no;
	va_start(args, format);
	vsnprintf(info->message, sizeof info->message, format, args);
	va_end(args);
	return -1;
}

static void notify(src_helper *helper, int type, void *data)
{
	if (helper->callback[type])
		helper->callback[type](helper, data);
}

src_helper *src_helper_create(src_info *err)
{
	src_helper *helper = calloc(1, sizeof(src_helper));
	if (helper == NULL)
		fail(err, "create", errno, "cannot allocate the helper");
	else
		succeed(err);
	return helper;
}

int src_helper_regist_callback(src_helper *helper, int notify_type, src_callback fnc,
		void *data, src_info *err)
{
	if (notify_type < NOTIFY_READY || notify_type > NOTIFY_COMPLETE)
		return fail(err, "option", ERROR_NO, "unknown notify type %d", notify_type);
	helper->callback[notify_type] = fnc;
	helper->data[notify_type] = data;
	return succeed(err);
}

static int add_word(src_helper *helper, const char *value, src_info *err)
{
	char label[256];
	double hz;
	vocabulary_word *words;
	if (sscanf(value, "%255s %lf", label, &hz) != 2 || hz <= 0)
		return fail(err, "option", ERROR_NO, "word must be LABEL HZ: %s", value);
	words = realloc(helper->words, (helper->word_count + 1) * sizeof *words);
	words[helper->word_count].label = strdup(label);
	words[helper->word_count].hz = hz;
	helper->words = words;
	helper->word_count++;
	return succeed(err);
}

int src_helper_set_option(src_helper *helper, const char *key, const char *value, src_info *err)
{
	if (strcmp(key, "device") == 0) {
		free(helper->device);
		helper->device = strdup(value);
		return succeed(err);
	}
	if (strcmp(key, "word") == 0)
		return add_word(helper, value, err);
	return fail(err, "option", ERROR_NO, "unknown option key: %s", key);
}

int src_helper_initialize(src_helper *helper, const char *name, src_info *err)
{
	char line[1024];
	FILE *file = fopen(name, "r");
	if (!file)
		return fail(err, "initialize", errno, "cannot open settings file %s: %s", name, strerror(errno));
	succeed(err);
	while (fgets(line, sizeof line, file)) {
		char *value;
		line[strcspn(line, "\r\n")] = '\0';
		if (line[0] == '\0' || line[0] == '#')
			continue;
		value = strchr(line, '=');
		if (value)
			*value++ = '\0';
		if (src_helper_set_option(helper, line, value ? value : "", err) != 0)
			break;
	}
	fclose(file);
	return err->successful ? 0 : -1;
}

/* Reads up to one chunk of little-endian samples onto the kept ones; returns how many. */
static size_t read_chunk(src_helper *helper, FILE *file)
{
	unsigned char bytes[CHUNK * 2];
	size_t count = fread(bytes, 2, CHUNK, file);
	short *samples = realloc(helper->samples, (helper->sample_count + CHUNK) * sizeof(short));
	helper->samples = samples;
	for (size_t i = 0; i < count; i++)
		samples[helper->sample_count + i] = (short)(bytes[2 * i] | bytes[2 * i + 1] << 8);
	return count;
}

int src_helper_start(src_helper *helper, src_info *err)
{
	FILE *file;
	size_t count;
	if (helper->open)
		return fail(err, "state", ERROR_NO, "a recognition is already open");
	if (!helper->device)
		return fail(err, "device", ERROR_NO, "no device is set");
	file = fopen(helper->device, "rb");
	if (!file)
		return fail(err, "device", errno, "cannot open device %s: %s", helper->device, strerror(errno));
	helper->open = 1;
	helper->sample_count = 0;
	notify(helper, NOTIFY_READY, helper->data[NOTIFY_READY]);
	while ((count = read_chunk(helper, file)) > 0) {
		src_record *record = helper->data[NOTIFY_RECORD];
		if (record) {
			record->data = helper->samples + helper->sample_count;
			record->size = (int)count;
		}
		helper->sample_count += count;
		notify(helper, NOTIFY_RECORD, record);
	}
	fclose(file);
	notify(helper, NOTIFY_SENTENCE_END, helper->data[NOTIFY_SENTENCE_END]);
	return succeed(err);
}

static int frame_voiced(const short *frame)
{
	double sum = 0;
	for (int i = 0; i < FRAME; i++)
		sum += abs(frame[i]);
	return sum / FRAME > VOICED_LEVEL;
}

static double frequency(const short *samples, size_t count)
{
	size_t crossings = 0;
	for (size_t i = 1; i < count; i++)
		crossings += (samples[i - 1] < 0) != (samples[i] < 0);
	return crossings / (2 * (count / RATE));
}

static const vocabulary_word *nearest_word(const src_helper *helper, double hz)
{
	const vocabulary_word *nearest = NULL;
	for (int i = 0; i < helper->word_count; i++)
		if (!nearest || fabs(hz - helper->words[i].hz) < fabs(hz - nearest->hz))
			nearest = &helper->words[i];
	return nearest;
}

/* Writes the word heard in the run of voiced frames [first, end) and returns its score. */
static double recognize_word(const src_helper *helper, size_t first, size_t end, int index,
		FILE *sentence, FILE *xml)
{
	double hz = frequency(helper->samples + first * FRAME, (end - first) * FRAME);
	const vocabulary_word *word = nearest_word(helper, hz);
	const char *label = word ? word->label : "";
	double score = word ? fmax(0, 1 - fabs(hz - word->hz) / word->hz) : 0;
	fprintf(sentence, "%s%s", index > 0 ? " " : "", label);
	fprintf(xml, "<Word><Label>%s</Label><Score>%g</Score><StartPoint>%g</StartPoint>"
			"<EndPoint>%g</EndPoint></Word>", label, score, first * FRAME / RATE, end * FRAME / RATE);
	return score;
}

/* Recognises the kept samples into sentence_str and xml_str; returns how many words were heard. */
static int recognize(src_helper *helper, double *point)
{
	size_t sentence_size, xml_size, frames = helper->sample_count / FRAME, first = 0;
	int words = 0, voiced_before = 0;
	double total = 0;
	FILE *sentence = open_memstream(&helper->sentence_str, &sentence_size);
	FILE *xml = open_memstream(&helper->xml_str, &xml_size);
	fputs("<Nbest><Sentence>", xml);
	for (size_t i = 0; i <= frames; i++) {
		int voiced = i < frames && frame_voiced(helper->samples + i * FRAME);
		if (voiced && !voiced_before)
			first = i;
		else if (!voiced && voiced_before)
			total += recognize_word(helper, first, i, words++, sentence, xml);
		voiced_before = voiced;
	}
	*point = words > 0 ? total / words : 0;
	fprintf(xml, "<Score>%g</Score></Sentence></Nbest>", *point);
	fclose(sentence);
	fclose(xml);
	return words;
}

int src_helper_stop(src_helper *helper, src_info *err)
{
	double point;
	int words;
	if (!helper->open)
		return fail(err, "state", ERROR_NO, "no recognition is open");
	free(helper->sentence_str);
	free(helper->xml_str);
	words = recognize(helper, &point);
	helper->open = 0;
	if (words == 0) {
		src_info *info = helper->data[NOTIFY_COMPLETE];
		fail(info, "recognize", ERROR_NO, "no speech was found in %s", helper->device);
		notify(helper, NOTIFY_COMPLETE, info);
	} else {
		src_nbest *nbest = helper->data[NOTIFY_RESULT];
		if (nbest) {
			nbest->point = point;
			nbest->sentence_str = helper->sentence_str;
			nbest->xml_str = helper->xml_str;
		}
		notify(helper, NOTIFY_RESULT, nbest);
		notify(helper, NOTIFY_COMPLETE, NULL);
	}
	return succeed(err);
}

int src_helper_cancel(src_helper *helper, src_info *err)
{
	if (!helper->open)
		return fail(err, "state", ERROR_NO, "no recognition is open");
	helper->sample_count = 0;
	helper->open = 0;
	notify(helper, NOTIFY_COMPLETE, NULL);
	return succeed(err);
}

int src_helper_release(src_helper *helper, src_info *err)
{
	for (int i = 0; i < helper->word_count; i++)
		free(helper->words[i].label);
	free(helper->words);
	free(helper->device);
	free(helper->samples);
	free(helper->sentence_str);
	free(helper->xml_str);
	free(helper);
	return succeed(err);
}
