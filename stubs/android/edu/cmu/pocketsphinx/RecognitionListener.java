/*
 * Stand-in for pocketsphinx-android's RecognitionListener (edu.cmu.pocketsphinx).
 * Why a stand-in: pocketsphinx-android is not served by the registries this build reaches, and its
 * recogniser is native code that does not run on a JVM; the recogniser is not rebuilt.
 * Written from the app's callers (VoiceControl implements it).
 */
package edu.cmu.pocketsphinx;

public interface RecognitionListener {

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onError(Exception e);

    void onTimeout();
}
