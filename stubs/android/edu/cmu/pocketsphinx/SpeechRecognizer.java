/*
 * Stand-in for pocketsphinx-android's SpeechRecognizer (edu.cmu.pocketsphinx).
 * Why a stand-in: pocketsphinx-android is not served by the registries this build reaches, and its
 * recogniser is native code that does not run on a JVM; the recogniser is not rebuilt.
 * Written from the app's callers (VoiceControl). It hears nothing by itself: while it listens, a
 * test hands it speech with hear(phrase), and it reports to its listeners on the main looper as a
 * device would: beginning of speech, a partial result for each word with the text heard so far in
 * this listening, end of speech. stop() ends listening and reports the final result (null when
 * nothing was heard); cancel() ends it without a result; after shutdown() it cannot listen again.
 */
package edu.cmu.pocketsphinx;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {

    private static SpeechRecognizer lastCreated;

    private final List<RecognitionListener> listeners = new ArrayList<>();
    private final Map<String, File> searches = new HashMap<>();
    private String searchName;
    private boolean listening;
    private boolean shutDown;
    /** Counts listenings, so speech handed to an earlier one is not reported in a later one. */
    private int session;
    private String heardText = "";

    SpeechRecognizer() {
        synchronized (SpeechRecognizer.class) {
            lastCreated = this;
        }
    }

    /** Test only: the recogniser made last, or null. */
    public static synchronized SpeechRecognizer getLastCreatedForTest() {
        return lastCreated;
    }

    public synchronized void addListener(RecognitionListener listener) {
        listeners.add(listener);
    }

    public synchronized void addNgramSearch(String name, File file) {
        searches.put(name, file);
    }

    /** Throws for a search that was never added or after shutdown, as nothing could be heard. */
    public synchronized boolean startListening(String searchName) {
        if (shutDown) {
            throw new IllegalStateException("recognizer is shut down");
        }
        if (!searches.containsKey(searchName)) {
            throw new IllegalArgumentException("no search named " + searchName);
        }
        this.searchName = searchName;
        listening = true;
        session++;
        heardText = "";
        return true;
    }

    public synchronized boolean stop() {
        if (!listening) {
            return false;
        }
        listening = false;
        session++;
        final Hypothesis result = heardText.isEmpty() ? null : new Hypothesis(heardText);
        post(new Runnable() {
            @Override
            public void run() {
                for (RecognitionListener listener : listenersNow()) {
                    listener.onResult(result);
                }
            }
        });
        return true;
    }

    public synchronized boolean cancel() {
        boolean wasListening = listening;
        listening = false;
        session++;
        return wasListening;
    }

    public synchronized void shutdown() {
        cancel();
        shutDown = true;
    }

    /** The search last started, or null. */
    public synchronized String getSearchName() {
        return searchName;
    }

    /** Test only: whether the recogniser is listening now. */
    public synchronized boolean isListening() {
        return listening;
    }

    /**
     * Test only: speech as if the user said phrase. Ignored unless listening; the reports are
     * posted to the main looper and stop as soon as listening ends. Returns whether it was heard.
     */
    public synchronized boolean hear(String phrase) {
        if (!listening) {
            return false;
        }
        final int heardIn = session;
        post(new Runnable() {
            @Override
            public void run() {
                if (isListeningIn(heardIn)) {
                    for (RecognitionListener listener : listenersNow()) {
                        listener.onBeginningOfSpeech();
                    }
                }
            }
        });
        for (final String word : phrase.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    Hypothesis partial;
                    synchronized (SpeechRecognizer.this) {
                        if (!isListeningIn(heardIn)) {
                            return;
                        }
                        heardText = heardText.isEmpty() ? word : heardText + " " + word;
                        partial = new Hypothesis(heardText);
                    }
                    for (RecognitionListener listener : listenersNow()) {
                        listener.onPartialResult(partial);
                    }
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (isListeningIn(heardIn)) {
                    for (RecognitionListener listener : listenersNow()) {
                        listener.onEndOfSpeech();
                    }
                }
            }
        });
        return true;
    }

    private synchronized boolean isListeningIn(int heardIn) {
        return listening && session == heardIn;
    }

    private synchronized List<RecognitionListener> listenersNow() {
        return new ArrayList<>(listeners);
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
