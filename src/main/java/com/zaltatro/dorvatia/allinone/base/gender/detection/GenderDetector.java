/*
 * Classifies the gender of faces in camera frames passed in by the caller, on a dedicated
 * HandlerThread, and exposes the latest per-face results plus an overall enabled flag. init starts
 * the thread and queues model loading, detect copies a chosen frame and queues its face
 * rectangles, and release frees the classifier on that same thread. A frame is sent when the face
 * set changes or after the configured interval, and only while no classification is running.
 * Single-face and multi-face outcomes are recorded separately; once either record holds ten, a
 * majority vote sets enabled and detect stops sending frames.
 */
package com.zaltatro.dorvatia.allinone.base.gender.detection;

import android.content.ContextWrapper;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterWrapper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.privoZo.android.gender.GenderClassifier;
import com.privoZo.android.gender.GenderInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 性别识别，数据由上层传进来
 */
public class GenderDetector {

    private final String tag = "GenderDetection";

    /**
     * Message codes handled by the detection thread's handler.
     */
    private final int msgInit = 0;
    private final int msgDetect = 1;
    private final int msgRelease = 2;

    /**
     * Number of per-face slots kept in genders; results for further faces are ignored.
     */
    private final int maxResults = 5;
    /**
     * Outcomes per history; when either history reaches this count the vote is taken.
     */
    private final int windowSize = 10;
    /**
     * Minimum male score for a face to count as male; a male result below it counts as female.
     */
    private final float threshold = 0.8f;
    private long lastDetectTime = -1;
    /**
     * Minimum milliseconds between interval-driven sends, read from the recorder config at
     * construction.
     */
    private final int detectInterval;
    private HandlerThread detectThread = null;
    private Handler handler = null;
    private GenderClassifier classifier = null;
    private int width = -1;
    private int height = -1;
    /**
     * Copy of the last frame sent, width*height*4 bytes, read by classify on the detection thread.
     */
    private byte[] frameData = null;
    private boolean[] genders = new boolean[maxResults];
    /**
     * Volatile because sendDetection and classify write it on different threads and detect reads
     * it.
     */
    private volatile boolean detecting = false;
    /** While paused, detect() skips frames; the results stay as they were. */
    private volatile boolean paused = false;
    /**
     * When non-null it overrides isEnabled and makes detect ignore frames; set by setForced.
     */
    private volatile Boolean forcedValue = null;
    private boolean enabled = true;
    private EffectConfig callback = null;
    /**
     * Outcomes of single-face passes stored in order at singleFaceCount; multiFaceHistory below
     * does the same for passes with several faces.
     */
    private boolean[] singleFaceHistory = new boolean[windowSize];
    private int singleFaceCount = 0;
    private boolean[] multiFaceHistory = new boolean[windowSize];
    private int multiFaceCount = 0;
    /**
     * Set once either history holds windowSize outcomes; detect then returns at once.
     */
    private volatile boolean windowFull = false;
    /**
     * Faces of the last frame that counted as a change, sorted by left edge; currentFaces is
     * scratch for comparison. Both become null after release.
     */
    private List<FaceEntry> previousFaces = null;
    private List<FaceEntry> currentFaces = null;

    /**
     * Reads the interval from FALiveRecorder.config, and every face slot starts as female.
     */
    public GenderDetector() {
        detectInterval = FALiveRecorder.config.getGenderDetectInterval();
        previousFaces = new ArrayList<>();
        currentFaces = new ArrayList<>();
        fillResults(true);
    }

    /**
     * The model path is handed to the detection thread so the classifier is built there; if no
     * handler exists, nothing is queued.
     */
    public synchronized void init(String recognitionModelPath, EffectConfig callback) {
        this.callback = callback;
        startThread();
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = msgInit;
        message.obj = recognitionModelPath;
        handler.sendMessage(message);
    }

    /**
     * Frames are ignored with no handler, a forced value, a full window or while paused, and also
     * when either dimension is zero or negative.
     */
    public synchronized void detect(ByteBuffer rgb, LandmarkSet landmarks, int width, int height) {
        if (handler == null || forcedValue != null || windowFull || paused) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        // While a pass runs, width and height are left alone, because classify reads them together
        // with frameData on the other thread.
        boolean busy = detecting;
        if (!busy) {
            this.width = width;
            this.height = height;
        }
        long newTime = SystemClock.elapsedRealtime();
        // The first call only records the time, so interval-driven sends wait detectInterval ms
        // from the first frame.
        if (lastDetectTime == -1) {
            lastDetectTime = newTime;
        }
        // shouldDetect updates previousFaces even while busy, so a change seen during a pass is
        // not resent later except by the interval path. With a 500 ms interval, a frame 400 ms
        // after the last send is skipped and one at 600 ms is sent.
        if (shouldDetect(landmarks)) {
            if (!busy) {
                sendDetection(rgb, landmarks, newTime);
            }
        } else {
            if ((newTime - lastDetectTime) > detectInterval && hasFaces(landmarks) && !busy) {
                sendDetection(rgb, landmarks, newTime);
            }
        }
    }

    /**
     * Clearing and nulling the face lists makes shouldDetect return false from then on. The
     * release message is queued before quitSafely, so being already due it still runs on the
     * thread before the looper exits.
     */
    public synchronized void release() {
        if (previousFaces != null) {
            previousFaces.clear();
            previousFaces = null;
        }
        if (currentFaces != null) {
            currentFaces.clear();
            currentFaces = null;
        }
        if (detectThread != null) {
            try {
                handler.sendEmptyMessage(msgRelease);
                detectThread.quitSafely();
                detectThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A live thread is reused; otherwise a new thread and a handler on its looper are made, so
     * every classifier call runs on that thread.
     */
    private void startThread() {
        if (detectThread != null && detectThread.isAlive()) {
            return;
        }

        //检测线程
        detectThread = new HandlerThread("gender-detection");
        detectThread.start();
        handler = new Handler(detectThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == msgInit) {
                    initClassifier((String) msg.obj);
                } else if (msg.what == msgDetect) {
                    classify((Rect[]) msg.obj);
                } else if (msg.what == msgRelease) {
                    releaseClassifier();
                }
            }
        };
    }

    /**
     * Returns the live array classify writes, not a copy: maxResults slots, true meaning female.
     */
    public boolean[] getGenders() {
        return genders;
    }

    /** getGenders under the name the video filter reads it by. */
    public boolean[] getFemaleFlags() {
        return genders;
    }

    /** Whether the first face of the latest result is female. */
    public boolean isFemale() {
        return genders.length == 0 || genders[0];
    }

    /** Every face reads this gender until the classifier gives a result. */
    public void setInitialGender(boolean female) {
        fillResults(female);
    }

    /** Whether the classifier model has been loaded. */
    public boolean isReady() {
        return classifier != null;
    }

    /**
     * Only stops detect from sending; a pass already queued still runs and updates the results.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * A forced value wins over the flag set by setEnabled or by classify.
     */
    public boolean isEnabled() {
        if (forcedValue != null) {
            return forcedValue;
        }
        return enabled;
    }

    /**
     * Also overwrites every per-face slot with the same value; a later pass may overwrite both.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        fillResults(enabled);
    }

    /**
     * After this, detect ignores frames, and a pass already in flight refills the slots with the
     * forced value when it ends.
     */
    public void setForced(boolean forced) {
        forcedValue = forced;
        fillResults(forced);
    }

    private void sendDetection(ByteBuffer frame, LandmarkSet landmarks, long newTime) {
        // The buffer is sized from the current dimensions and reused while they stay the same. A
        // smaller frame is skipped.
        if (frameData == null || frameData.length != width * height * 4) {
            if (width > 0 && height > 0) {
                frameData = new byte[width * height * 4];
            }
        }
        if (frameData == null) {
            return;
        }
        // A frame smaller than width*height*4 bytes is dropped; a 720x1280 frame needs 3,686,400
        // bytes.
        if (frame.capacity() < frameData.length) {
            return;
        }
        // array() needs a buffer backed by an accessible array; only its first width*height*4
        // bytes are copied.
        byte[] frameArray = frame.array();
        System.arraycopy(frameArray, 0, frameData, 0, width * height * 4);
        // Drops any queued but unhandled request so only the newest frame gets classified.
        handler.removeMessages(msgDetect);
        Message message = new Message();
        message.what = msgDetect;
        Rect[] rects = new Rect[landmarks.size];
        for (int i = 0; i < landmarks.size; i++) {
            RectF rectF = landmarks.faces[i].bounds;
            rects[i] = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            // One box leaving the frame cancels the send: nothing is queued, detecting stays false
            // and lastDetectTime is unchanged, so the next frame can try again.
            if (!isInside(rects[i], this.width, this.height)) {
                return;
            }
        }
        message.obj = rects;
        // Set before sending so detect sees the busy state at once rather than when classify
        // starts.
        detecting = true;
        handler.sendMessage(message);
        lastDetectTime = newTime;
    }

    private boolean hasFaces(LandmarkSet landmarks) {
        return landmarks != null && landmarks.size > 0;
    }

    private boolean hasMultipleFaces(LandmarkSet landmarks) {
        return landmarks != null && landmarks.size > 1;
    }

    /**
     * Returns true, and records the faces in previousFaces, for the first faces seen, a changed
     * face count, or, with two or more faces, a changed per-face value after sorting by left edge.
     * No faces clears the record and returns false. One face with an unchanged count returns
     * false, leaving it to the interval path.
     */
    private boolean shouldDetect(LandmarkSet landmarks) {
        if (previousFaces == null || currentFaces == null) {
            return false; //not initialized
        }
        if (previousFaces.isEmpty()) { //no faces recorded yet
            if (hasFaces(landmarks)) {
                fillFaces(previousFaces, landmarks);
                return true;
            } else {
                return false;
            }
        }
        if (!hasFaces(landmarks)) { //face left the camera
            previousFaces.clear();
            return false;
        } else if (landmarks.size != previousFaces.size()) { //face is entering the camera
            fillFaces(previousFaces, landmarks);
            return true;
        }
        if (!hasMultipleFaces(landmarks)) { //one face in picture, both capacities are the same
            return false;
        }
        fillFaces(currentFaces, landmarks);
        //compare each face
        boolean mixChanged = false;
        // Both lists hold landmarks.size entries sorted by left edge here, so faces are matched
        // left to right.
        for (int i = 0; i < landmarks.size; i++) {
            if (currentFaces.get(i).gender != previousFaces.get(i).gender) {
                mixChanged = true;
                break;
            }
        }
        if (mixChanged) { //faces changed
            fillFaces(previousFaces, landmarks);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the list from the landmarks, storing each face's age value as the entry's gender
     * and its left edge truncated toward zero, then sorts by left edge.
     */
    private void fillFaces(List<FaceEntry> faces, LandmarkSet landmarks) {
        if (!faces.isEmpty()) {
            faces.clear();
        }
        for (int i = 0; i < landmarks.size; i++) {
            int gender = landmarks.faces[i].age;
            RectF rectF = landmarks.faces[i].bounds;

            FaceEntry face = new FaceEntry();
            face.gender = gender;
            face.left = (int) rectF.left;
            faces.add(face);
        }
        Collections.sort(faces);
    }

    /**
     * Runs on the detection thread and builds the classifier only when none exists, so a second
     * init with another path keeps the first model until release.
     */
    private void initClassifier(String recognitionModelPath) {
        if (classifier == null) {
            AIReporterWrapper aiReporterWrapper = new AIReporterWrapper();
            classifier = new GenderClassifier((ContextWrapper) FALiveRecorder.config.getContext(), recognitionModelPath, aiReporterWrapper);
            classifier.setTimeInterval(aiReporterWrapper.getTimeInterval(1));
        }
    }

    /**
     * Runs the model on the copied frame with the face rectangles and turns up to maxResults
     * results into the per-face slots, the callback, the histories and enabled.
     */
    private void classify(Rect[] rects) {
        // Set from when a request is queued until this finishes on the detection thread; detect()
        // skips queueing while it is true.
        detecting = true;
        if (classifier != null && frameData != null && width != -1 && height != -1) {
            classifier.GenderClassifyInference(frameData, width, height, rects);
            GenderInfo[] genderInfos = classifier.getResults();
            // A null or empty result leaves the slots, enabled and the histories untouched.
            if (genderInfos != null && genderInfos.length > 0) {
                // Resetting every slot to true first makes faces beyond those returned read as
                // female.
                fillResults(true);
                boolean isFemaleFace = false;
                for (int i = 0; i < genderInfos.length && i < maxResults; i++) {
                    // A face with no gender type ends the pass: earlier slots keep their new
                    // values, later ones stay true, and the callback, histories and enabled are
                    // not updated.
                    if (genderInfos[i].gendertype == GenderInfo.GenderType.GENDER_TYPE_NULL) {
                        detecting = false;
                        return;
                    }
                    // Female unless the result is male with score at least threshold: male at 0.85
                    // gives false, male at 0.6 gives true, and female at any score gives true.
                    genders[i] = genderInfos[i].gendertype != GenderInfo.GenderType.GENDER_TYPE_MALE || !(genderInfos[i].score >= threshold);
                    if (genders[i]) {
                        isFemaleFace = true;
                    }
                }
                if (callback != null) {
                    callback.onIsFemale(isFemaleFace);
                }
                // isFemaleFace is true if any face counted as female; it goes into the single- or
                // multi-face history by result count.
                if (genderInfos.length == 1) {
                    singleFaceHistory[singleFaceCount++] = isFemaleFace;
                } else {
                    multiFaceHistory[multiFaceCount++] = isFemaleFace;
                }
                // Before the window fills, enabled follows the latest pass; after that, the vote
                // decides it and detect stops sending.
                windowFull = singleFaceCount == windowSize || multiFaceCount == windowSize;
                if (windowFull) {
                    enabled = majorityVote();
                } else {
                    enabled = isFemaleFace;
                }
                if (forcedValue != null) {
                    fillResults(forcedValue);
                }
            }
        }
        detecting = false;
    }

    /**
     * Counts the full history with ties going to true, so 5 female out of 10 gives true. The
     * single-face history is checked first, and the result is true if neither is full.
     */
    private boolean majorityVote() {
        if (singleFaceCount == windowSize) {
            int countTrue = 0;
            int countFalse = 0;
            for (int i = 0; i < windowSize; i++) {
                if (singleFaceHistory[i]) {
                    countTrue++;
                } else {
                    countFalse++;
                }
            }
            return countTrue >= countFalse;
        }
        if (multiFaceCount == windowSize) {
            int countTrue = 0;
            int countFalse = 0;
            for (int i = 0; i < windowSize; i++) {
                if (multiFaceHistory[i]) {
                    countTrue++;
                } else {
                    countFalse++;
                }
            }
            return countTrue >= countFalse;
        }
        return true;
    }

    private void releaseClassifier() {
        if (classifier != null) {
            classifier.deinit();
            classifier = null;
        }
    }

    private void fillResults(boolean is) {
        for (int i = 0; i < maxResults; i++) {
            genders[i] = is;
        }
    }

    /**
     * Edges may touch the frame border: right equal to width or bottom equal to height still
     * counts as inside.
     */
    private boolean isInside(Rect rect, int width, int height) {
        if (rect.left < 0) {
            return false;
        }
        if (rect.right > width) {
            return false;
        }
        if (rect.top < 0) {
            return false;
        }
        if (rect.bottom > height) {
            return false;
        }
        return true;
    }

    /**
     * Face summary ordered by left edge, used to match faces between frames; compareWith subtracts
     * left edges, so the face further left sorts first.
     */
    private class FaceEntry implements Comparable {
        public int left;
        public int gender;

        @Override
        public int compareTo(Object o) {
            return compareWith((FaceEntry) o);
        }

        public int compareWith(FaceEntry otherFaceHolder) {
            return left - otherFaceHolder.left;
        }
    }

}
