/*
 * Stand-in for pocketsphinx-android's Hypothesis (edu.cmu.pocketsphinx).
 * Why a stand-in: pocketsphinx-android is not served by the registries this build reaches, and its
 * recogniser is native code that does not run on a JVM; the recogniser is not rebuilt.
 * Written from the app's callers (VoiceControl): the recognised text.
 */
package edu.cmu.pocketsphinx;

public class Hypothesis {

    private final String hypstr;

    public Hypothesis(String hypstr) {
        this.hypstr = hypstr;
    }

    public String getHypstr() {
        return hypstr;
    }
}
