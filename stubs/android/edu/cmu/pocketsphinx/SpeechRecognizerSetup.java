/*
 * Stand-in for pocketsphinx-android's SpeechRecognizerSetup (edu.cmu.pocketsphinx).
 * Why a stand-in: pocketsphinx-android is not served by the registries this build reaches, and its
 * recogniser is native code that does not run on a JVM; the recogniser is not rebuilt.
 * Written from the app's callers (VoiceControl): the settings are kept; no model is loaded.
 */
package edu.cmu.pocketsphinx;

import java.io.File;
import java.io.IOException;

public class SpeechRecognizerSetup {

    private File acousticModel;
    private File dictionary;
    private File rawLogDir;
    private float keywordThreshold;

    private SpeechRecognizerSetup() {
    }

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup();
    }

    public SpeechRecognizerSetup setAcousticModel(File acousticModel) {
        this.acousticModel = acousticModel;
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        this.dictionary = dictionary;
        return this;
    }

    public SpeechRecognizerSetup setRawLogDir(File rawLogDir) {
        this.rawLogDir = rawLogDir;
        return this;
    }

    public SpeechRecognizerSetup setKeywordThreshold(float keywordThreshold) {
        this.keywordThreshold = keywordThreshold;
        return this;
    }

    public SpeechRecognizer getRecognizer() throws IOException {
        return new SpeechRecognizer();
    }
}
