/*
 * Listens through a PocketSphinx recognizer and turns what it hears into BACK, NEXT or REPEAT
 * commands for a VoiceControlListener. start copies the model assets off the main thread, builds
 * the decoder with an n-gram search, and then starts that search if listening is on. Each partial
 * hypothesis is matched against command words, with previousText and the pending fields carrying
 * state between calls; a match stores currentCommand and stops the decoder. The final result then
 * delivers the command, tears the decoder down and calls onRestart, so the owner must call start
 * again to keep listening.
 */
package com.dorrara.basiclibrary.voicecontrol;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorrara.dorrara.utils.StringUtils;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import edu.cmu.pocketsphinx.SpeechRecognizerSetup;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Turns recognizer hypotheses into BACK, NEXT or REPEAT commands. onPartialResult picks a command
 * from the text and stops the decoder; onResult hands that command to the listener and then
 * restarts.
 */
public class VoiceControl implements RecognitionListener {

    private static final String TAG = ".library.VoiceControl";
    /**
     * Used as the name under which the n-gram search is registered and started, not as a phrase to
     * match.
     */
    private static final String KEY_WORD = "wakeup";
    /**
     * Passed to the recognizer setup as its keyword threshold.
     */
    private static final float THRESHOLD = 1e-20F;

    /**
     * NONE means nothing to deliver; onResult notifies the listener only for the other three
     * values.
     */
    public enum Command {
        NONE,
        BACK,
        NEXT,
        REPEAT,
    }

    /**
     * Counts partial results that were empty or unchanged; it goes back to 0 only in the overflow
     * reset inside onPartialResult.
     */
    protected int partialCount = 0;
    /**
     * The last partial text taken in, so a longer later hypothesis can be cut down to its newly
     * added words.
     */
    protected String previousText = "";
    /**
     * First words of a split command ("go" or "next"), kept until a following partial supplies
     * "back", "that" or "step".
     */
    protected String pendingGo = "";
    protected String pendingNext = "";

    /**
     * Set while partials arrive, read by onResult, and cleared by restartListening.
     */
    protected Command currentCommand = Command.NONE;
    public interface VoiceControlListener {
        void onCommand(Command currentCommand);
        void onRestart();
        void onTimeout();
    }

    /**
     * Both starting the search and delivering a command need this, and it starts false, so
     * setListening(true) must come before start for anything to happen.
     */
    private boolean listening = false;

    protected SpeechRecognizer decoder;

    private VoiceControlListener listener;

    public VoiceControl(VoiceControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        if (hypothesis != null) {
            String text = hypothesis.getHypstr().toLowerCase(Locale.getDefault());
            Log.d(TAG, "listen.onPartialResult  --> raw text:" + text + ", preString:" + previousText);
            // A hypothesis over 30 characters, or more than 30 empty or repeated partials, is
            // treated as talk rather than a command: all state is dropped and the decoder stopped
            // with NONE, so onResult just restarts.
            if (text.length() > 30 || partialCount > 30) {
                currentCommand = Command.NONE;
                partialCount = 0;
                previousText = "";
                pendingGo = "";
                pendingNext = "";
                stopDecoder();
            } else {
                if (StringUtils.isEmpty(text)) {
                    partialCount++;
                } else {
                    // stop the decoder as soon as a command word is recognized, e.g. 'go back'
                    if (isNextCommand(text)) {
                        Log.d(TAG, "(text.endsWith(\"next that\") || text.endsWith(\"next\") || text.endsWith(\"step\") || text.endsWith(\"next step\") || text.endsWith(\"step that\")");
                        currentCommand = Command.NEXT;
                        stopDecoder();
                    } else if (previousText.equals(text)) {
                        if (!StringUtils.isEmpty(text)) {
                            currentCommand = Command.NONE;
                            if (text.endsWith("next step")) {
                                currentCommand = Command.NEXT;
                            }
                            if (text.endsWith("repeat that")) {
                                currentCommand = Command.REPEAT;
                            }
                            if (text.endsWith("go back")) {
                                currentCommand = Command.BACK;
                            }
                        }

                        // stop so that the final result delivers the command
                        if (currentCommand != Command.NONE) {
                            stopDecoder();
                        }
                        partialCount++;

                    } else {
                        String result = text.trim();

                        // keep only the words added since the previous partial result
                        if (text.contains(previousText) && !StringUtils.isEmpty(previousText)) {
                            String[] textArray = text.split(previousText);
                            result = textArray[textArray.length - 1].trim();
                        }
                        Log.d(TAG, "listen.onPartialResult  --> result:" + result + ", current String:" + text);
                        // A chunk over 15 characters is ignored without updating previousText, so
                        // the next partial is cut against the older text.
                        if (result.length() > 15) {
                            // skip
                        } else {
                            previousText = text;
                            // "go" or "next" is parked; a later "back", "that" or "step" completes
                            // it through flushPending, and when nothing was parked the word falls
                            // through to handleCommand.
                            if ("go".equals(result)) {
                                pendingGo = "go";
                            } else if ("back".equals(result) && flushPending()) {
                            } else if ("next".equals(result)) {
                                pendingNext = "next";
                            } else if (("that".equals(result) || "step".equals(result)) && flushPending()) {
                            } else {
                                handleCommand(result);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isNextCommand(String text) {
        return text.endsWith("next that") || text.endsWith("next") || text.endsWith("step") || text.endsWith("next step") || text.endsWith("step that");
    }

    @Override
    public void onResult(Hypothesis hypothesis) {
        if (listening && hypothesis != null && currentCommand != Command.NONE) {
            Log.d(TAG, "[RecipeActivity.Class] [onResult(Hypothesis hypothesis)] listen.onResult  --> currentCommand is :" + currentCommand + ", current String:" + previousText);
            previousText = "";
            if (listener != null) {
                listener.onCommand(currentCommand);
            }
            restartListening();
        } else {
            restartListening();
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onTimeout() {
        if (listener != null) {
            listener.onTimeout();
        }
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    private AsyncTask loadTask;

    /**
     * Any earlier load is cancelled first so only the latest task finishes setup; success ends in
     * searchKeyword on the main thread.
     */
    public void start(final WeakReference<Context> contextRef) {
        // (re)cycle task
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = null;
        loadTask = new AsyncTask() {

            protected Exception doInBackground(Object[] objects) {
                // Copies the model files into app storage and builds the decoder off the main
                // thread; any exception is returned instead of thrown.
                try {
                    Assets assets = new Assets(contextRef.get());
                    File assetDir = assets.syncAssets();
                    setupDecoder(assetDir);
                } catch (Exception e) {
                    return e;
                }

                return null;
            }

            protected void onPostExecute(Object o) {
                handleResult((Exception) o);
            }

            // A failed load is only logged, leaving the decoder unstarted.
            protected void handleResult(Exception e) {
                if (e != null) {
                    Log.d(TAG, "onPostExecute has exception");
                } else {
                    searchKeyword(KEY_WORD);
                }
            }
        }.execute();
    }

    /**
     * Stops any running search first; if startListening throws it is tried once more, and a second
     * failure propagates to the caller.
     */
    protected void searchKeyword(String command) {
        stopDecoder();
        if (listening && decoder != null) {
            try {
                decoder.startListening(command);
            } catch (Exception e) {
                decoder.startListening(command);
            }
        }
    }

    /**
     * Registers this object for the recognizer's callbacks and adds the n-gram search from
     * command.lm under KEY_WORD.
     */
    private void setupDecoder(File assetsDir) {
        decoder = null;
        try {
            decoder = SpeechRecognizerSetup.defaultSetup()
                    .setAcousticModel(new File(assetsDir, "en-us-ptm"))
                    .setDictionary(new File(assetsDir, "command.dic"))
                    .setRawLogDir(assetsDir)
                    .setKeywordThreshold(THRESHOLD)
                    .getRecognizer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        decoder.addListener(this);

        // Register the command language model search.
        File command = new File(assetsDir, "command.lm");
        decoder.addNgramSearch(KEY_WORD, command);
    }

    /**
     * Unlike stop, cancel discards the pending hypothesis, so no onResult follows; any exception
     * is logged and swallowed.
     */
    public void cancelDecoder() {
        try {
            if (decoder != null) {
                decoder.cancel();
            }
        } catch (Exception e) {
            Log.d(TAG, "cancel has exception");
        }
    }

    public void shutdownDecoder() {
        try {
            if (decoder != null) {
                decoder.shutdown();
            }
        } catch (Exception e) {
            Log.d(TAG, "shutdown has exception");
        }
    }

    /**
     * Stop ends decoding and makes the recognizer post its final hypothesis to onResult, which is
     * how a found command reaches the listener.
     */
    public void stopDecoder() {
        try {
            if (decoder != null) {
                decoder.stop();
            }
        } catch (Exception e) {
            Log.d(TAG, "stop has exception");
        }
    }

    /**
     * Clears the command, then stops, cancels and shuts down the decoder; the field keeps the
     * shut-down object until start builds a new one from onRestart.
     */
    private void restartListening() {
        currentCommand = Command.NONE;
        stopDecoder();
        cancelDecoder();

        shutdownDecoder();
        Log.d(TAG, "restartListening ...");
        if (listener != null){
            listener.onRestart();
        }

    }

    /**
     * Turns a pending "next" or "go" word into a command.
     * Returns whether anything was pending.
     */
    private boolean flushPending() {
        // Example: if both "next" and "go" are pending, NEXT is set first and then overwritten, so
        // BACK wins.
        boolean found = false;

        if (!StringUtils.isEmpty(pendingNext)) {
            pendingNext = "";
            currentCommand = Command.NEXT;
            stopDecoder();
            found = true;
        }

        if (!StringUtils.isEmpty(pendingGo)) {
            pendingGo = "";

            currentCommand = Command.BACK;
            stopDecoder();
            found = true;
        }

        return found;
    }

    /**
     * Clears both pending words, then matches the chunk whole; checks run in order, so a chunk
     * containing "repeat" always ends as REPEAT.
     */
    private void handleCommand(String text) {
        pendingNext = "";
        pendingGo = "";
        if ("go back".equals(text)) {
            currentCommand = Command.BACK;
            stopDecoder();
        }
        if ("next step".equals(text) || "next that".equals(text)) {
            currentCommand = Command.NEXT;
            stopDecoder();
        }

        if ("repeat that".equals(text) || text.contains("repeat")) {
            currentCommand = Command.REPEAT;
            stopDecoder();
        }
    }


}
