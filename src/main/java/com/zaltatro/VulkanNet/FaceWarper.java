/*
 * Expands a face landmark set into 212 output points. setLandmarks stores the caller's landmarks
 * and fills 134 warpedPoints, each a weighted average of two landmarks taken from weightTable,
 * then calls updateOutputPoints. That method copies point references from landmarks and
 * warpedPoints into outputPoints through the index-pair tables. It computes the remaining points
 * by rotating a source point about landmark 46 so the 74–77 line is level, adding a table offset
 * scaled by the 74–77 distance, and rotating back. setSize must supply nonzero pixel dimensions
 * first, because coordinates are scaled to pixels for the rotation and divided back afterwards.
 */
package com.zaltatro.VulkanNet;

import android.graphics.PointF;

public class FaceWarper {
    /**
     * Pixel dimensions from setSize; both start at 0 and are used as divisors in
     * updateOutputPoints, so they must be set before landmarks arrive.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Must stay above interpolationTable: field initializers run in textual order, so below it the
     * table would be built with 0 in place of 1.7.
     */
    private float scaleFactor = 1.7f;
    /**
     * Must stay above contourTable for the same initializer-order reason as scaleFactor.
     */
    private float scaleFactorTwo = 2.0f;
    /**
     * Replaced by the caller's array in setLandmarks before any read, so that array must hold at
     * least 104 points; the highest index read is 103.
     */
    private PointF[] landmarks = new PointF[106];
    /**
     * Indexed by the first value of each weightTable row (0–133). setLandmarks writes x and y into
     * these same objects, so outputPoints entries that share them see the new values.
     */
    private PointF[] warpedPoints = new PointF[134];
    /**
     * Entries 0–72 (except 73), 113–124 and 125–188 are set to the very PointF objects of
     * warpedPoints or landmarks. Entries 73, 74–112 and 189–211 keep their constructor objects and
     * are written field by field; those slots are never reassigned, so these writes never alter
     * landmarks or warpedPoints.
     */
    private PointF[] outputPoints = new PointF[212];
    /**
     * Rows of four: output index, source point index, then an x and y offset in units of a quarter
     * of the leveled 74–77 distance. For example, the first row places output 74 at landmark 43
     * moved 0.304565 of that quarter distance along the rotated y axis. Offsets for outputs 75–96
     * are multiplied by 1.7.
     */
    private float[] interpolationTable = new float[] {
            74, 43, 0, -0.304565f, 75, 11, -0.55825f * scaleFactor, -0.0440058f * scaleFactor,
            76, 9, 0.201846f * scaleFactor, -0.367069f * scaleFactor, 77, 8, 0.133006f * scaleFactor,
            -0.37646f * scaleFactor, 78, 7, 0.0686002f * scaleFactor, -0.405473f * scaleFactor, 79, 6,
            0.0213438f * scaleFactor, -0.397744f * scaleFactor, 80, 5, -0.0354834f * scaleFactor,
            -0.407854f * scaleFactor, 81, 4, -0.0902729f * scaleFactor, -0.403751f * scaleFactor, 82, 3,
            -0.182179f * scaleFactor, -0.391738f * scaleFactor, 83, 2, -0.32877f * scaleFactor,
            -0.341501f * scaleFactor, 84, 1, -0.400695f * scaleFactor, -0.311485f * scaleFactor, 85, 0,
            -0.502142f * scaleFactor, -0.236146f * scaleFactor, 86, 33, 0.55825f * scaleFactor,
            -0.0440053f * scaleFactor, 87, 31, -0.201846f * scaleFactor, -0.367069f * scaleFactor, 88, 30,
            -0.133006f * scaleFactor, -0.376461f * scaleFactor, 89, 29, -0.0686002f * scaleFactor,
            -0.405473f * scaleFactor, 90, 28, -0.0213434f * scaleFactor, -0.397744f * scaleFactor, 91, 27,
            0.0354839f * scaleFactor, -0.407855f * scaleFactor, 92, 26, 0.0902729f * scaleFactor,
            -0.403751f * scaleFactor, 93, 25, 0.182179f * scaleFactor, -0.391738f * scaleFactor, 94, 24,
            0.32877f * scaleFactor, -0.341502f * scaleFactor, 95, 23, 0.400695f * scaleFactor,
            -0.311485f * scaleFactor, 96, 22, 0.502142f * scaleFactor, -0.236146f * scaleFactor, 97, 44,
            -0.21573299f, -0.05303144f, 98, 45, -0.301914f, 0.110089f, 99, 46, -0.221242f, 0.286352f, 100,
            47, 0.00894195f, 0.363774f, 101, 48, 0.177131f, 0.327452f, 102, 49, 0.217303f, 0.310886f, 103,
            50, 0.214067f, 0.23956f, 104, 57, 0.21573299f, -0.05303144f, 105, 58, 0.301915f, 0.110089f,
            106, 59, 0.221242f, 0.286352f, 107, 60, -0.00894195f, 0.363775f, 108, 61, -0.177131f,
            0.327452f, 109, 62, -0.217303f, 0.310886f, 110, 63, -0.214067f, 0.23956f, 111, 78,
            -0.0160716f, -0.314331f, 112, 79, 0.0160716f, -0.314331f
    };

    /**
     * Same four-value row layout as interpolationTable, for outputs 189–211, with offsets for
     * 191–211 multiplied by 2.0. The values for 189 and 190 are replaced by midpoints at the end
     * of updateOutputPoints.
     */
    private float[] contourTable= new float[] { 189, 44, -0.703972f, 0.0228414f, 190, 44, 0.703972f,
            0.0228414f, 191, 80, -0.342445f * scaleFactorTwo, 0, 192, 81, 0.342445f * scaleFactorTwo, 0,
            193, 82, -0.423956f * scaleFactorTwo, 0, 194, 83, 0.423956f * scaleFactorTwo, 0, 195, 119,
            -0.360898f * scaleFactorTwo, 0.0238449f * scaleFactorTwo, 196, 120, -0.383276f * scaleFactorTwo,
            -0.0631632f * scaleFactorTwo, 197, 121, -0.349605f * scaleFactorTwo, -0.119316f * scaleFactorTwo,
            198, 122, -0.313178f * scaleFactorTwo, -0.141004f * scaleFactorTwo, 199, 123,
            -0.243919f * scaleFactorTwo, -0.198011f * scaleFactorTwo, 200, 124, -0.152447f * scaleFactorTwo,
            -0.269427f * scaleFactorTwo, 201, 125, -0.118597f * scaleFactorTwo, -0.29468f * scaleFactorTwo,
            202, 126, 0, -0.328605f * scaleFactorTwo, 203, 127, 0.118597f * scaleFactorTwo,
            -0.294679f * scaleFactorTwo, 204, 128, 0.152448f * scaleFactorTwo, -0.269428f * scaleFactorTwo,
            205, 129, 0.243919f * scaleFactorTwo, -0.19801f * scaleFactorTwo, 206, 130,
            0.313178f * scaleFactorTwo, -0.141004f * scaleFactorTwo, 207, 131, 0.349605f * scaleFactorTwo,
            -0.119316f * scaleFactorTwo, 208, 132, 0.383276f * scaleFactorTwo, -0.0631632f * scaleFactorTwo,
            209, 133, 0.360898f * scaleFactorTwo, 0.0238458f * scaleFactorTwo, 210, 70,
            -0.299862f * scaleFactorTwo, 0.0981971f * scaleFactorTwo, 211, 86, 0.299862f * scaleFactorTwo,
            0.0981971f * scaleFactorTwo
    };

    /**
     * Pairs of output index and warpedPoints index for outputs 0–69. Outputs 0–10 take 11–21 and
     * outputs 11–21 take 10 down to 0. Outputs 22–32 take 33–43 and 33–43 take 32 down to 22.
     * Outputs 44–69 take the same index.
     */
    private int[] edgeIndexMap = new int[] { 0, 11, 1, 12, 2, 13, 3, 14, 4, 15, 5, 16, 6, 17, 7, 18,
            8, 19, 9, 20, 10, 21, 11, 10, 12, 9, 13, 8, 14, 7, 15, 6, 16, 5, 17, 4, 18, 3, 19, 2, 20, 1,
            21, 0, 22, 33, 23, 34, 24, 35, 25, 36, 26, 37, 27, 38, 28, 39, 29, 40, 30, 41, 31, 42, 32, 43,
            33, 32, 34, 31, 35, 30, 36, 29, 37, 28, 38, 27, 39, 26, 40, 25, 41, 24, 42, 23, 43, 22, 44,
            44, 45, 45, 46, 46, 47, 47, 48, 48, 49, 49, 50, 50, 51, 51, 52, 52, 53, 53, 54, 54, 55, 55, 56,
            56, 57, 57, 58, 58, 59, 59, 60, 60, 61, 61, 62, 62, 63, 63, 64, 64, 65, 65, 66, 66, 67, 67, 68,
            68, 69, 69
    };

    /**
     * Pairs of output index and landmarks index: outputs 113–120 reference landmarks 44–51, and
     * 121–124 reference landmarks 80–83.
     */
    private int[] directIndexMap = new int[] { 113, 44, 114, 45, 115, 46, 116, 47, 117, 48, 118, 49,
            119, 50, 120, 51, 121, 80, 122, 81, 123, 82, 124, 83
    };

    /**
     * Pairs of output index and warpedPoints index covering outputs 125–188.
     */
    private int[] warpedIndexMap = new int[] { 125, 71, 126, 72, 127, 73, 128, 74, 129, 75, 130, 76,
            131, 77, 132, 78, 133, 79, 134, 80, 135, 81, 136, 82, 137, 83, 138, 84, 139, 85, 140, 88,
            141, 89, 142, 90, 143, 91, 144, 92, 145, 93, 146, 94, 147, 95, 148, 96, 149, 97, 150, 98,
            151, 99, 152, 100, 153, 101, 154, 102, 155, 104, 156, 105, 157, 106, 158, 107, 159, 108,
            160, 109, 161, 110, 162, 111, 163, 112, 164, 113, 165, 114, 166, 115, 167, 116, 168, 117,
            169, 118, 170, 119, 171, 120, 172, 121, 173, 122, 174, 123, 175, 124, 176, 125, 177, 126,
            178, 127, 179, 128, 180, 129, 181, 130, 182, 131, 183, 132, 184, 133, 185, 70, 186, 86,
            187, 87, 188, 103
    };

    /**
     * Rows of five: target warpedPoints index, landmark indices b and c, and their integer
     * weights. For example, row 0, 57, 52, 1, 2 gives warpedPoints[0] = (landmarks[57] +
     * 2·landmarks[52]) / 3, and rows with b equal to c copy a landmark. Targets run 0–133 once
     * each.
     */
    private int[] weightTable = new int[] { 0, 57, 52, 1, 2, 1, 57, 52, 2, 1, 2, 57, 57, 1, 1, 3, 73,
            57, 2, 3, 4, 73, 57, 4, 1, 5, 56, 73, 1, 4, 6, 56, 73, 3, 2, 7, 56, 56, 1, 1, 8, 55, 56, 1,
            2, 9, 55, 56, 2, 1, 10, 55, 55, 1, 1, 11, 52, 52, 1, 1, 12, 52, 53, 2, 1, 13, 52, 53, 1, 2,
            14, 53, 53, 1, 1, 15, 53, 72, 3, 2, 16, 53, 72, 1, 4, 17, 72, 54, 4, 1, 18, 72, 54, 2, 3, 19,
            54, 54, 1, 1, 20, 54, 55, 2, 1, 21, 54, 55, 1, 2, 22, 62, 61, 1, 2, 23, 62, 61, 2, 1, 24, 62,
            62, 1, 1, 25, 76, 62, 2, 3, 26, 76, 62, 4, 1, 27, 63, 76, 1, 4, 28, 63, 76, 3, 2, 29, 63, 63,
            1, 1, 30, 58, 63, 1, 2, 31, 58, 63, 2, 1, 32, 58, 58, 1, 1, 33, 61, 61, 1, 1, 34, 61, 60, 2,
            1, 35, 61, 60, 1, 2, 36, 60, 60, 1, 1, 37, 60, 75, 3, 2, 38, 60, 75, 1, 4, 39, 75, 59, 4, 1,
            40, 75, 59, 2, 3, 41, 59, 59, 1, 1, 42, 59, 58, 2, 1, 43, 59, 58, 1, 2, 44, 33, 33, 1, 1, 45,
            33, 34, 2, 3, 46, 34, 35, 8, 3, 47, 35, 35, 1, 1, 48, 35, 36, 2, 3, 49, 36, 37, 4, 1, 50, 37,
            37, 1, 1, 51, 33, 64, 2, 3, 52, 64, 65, 4, 1, 53, 65, 65, 1, 1, 54, 65, 66, 2, 3, 55, 66, 67,
            4, 1, 56, 67, 67, 1, 1, 57, 42, 42, 1, 1, 58, 42, 41, 2, 3, 59, 41, 40, 8, 3, 60, 40, 40, 1,
            1, 61, 40, 39, 2, 3, 62, 39, 38, 4, 1, 63, 38, 38, 1, 1, 64, 42, 71, 2, 3, 65, 71, 70, 4, 1,
            66, 70, 70, 1, 1, 67, 70, 69, 2, 3, 68, 69, 68, 4, 1, 69, 68, 68, 1, 1, 70, 84, 84, 1, 1, 71,
            84, 85, 2, 1, 72, 84, 85, 1, 2, 73, 85, 85, 1, 1, 74, 85, 86, 2, 1, 75, 85, 86, 1, 2, 76, 86,
            86, 1, 1, 77, 86, 87, 1, 1, 78, 87, 87, 1, 1, 79, 87, 88, 1, 1, 80, 88, 88, 1, 1, 81, 88, 89,
            2, 1, 82, 88, 89, 1, 2, 83, 89, 89, 1, 1, 84, 89, 90, 2, 1, 85, 89, 90, 1, 2, 86, 90, 90, 1,
            1, 87, 96, 96, 1, 1, 88, 96, 97, 3, 1, 89, 96, 97, 1, 1, 90, 96, 97, 1, 3, 91, 97, 97, 1, 1,
            92, 97, 98, 3, 1, 93, 97, 98, 1, 1, 94, 97, 98, 1, 3, 95, 98, 98, 1, 1, 96, 98, 99, 3, 1, 97,
            98, 99, 1, 1, 98, 98, 99, 1, 3, 99, 99, 99, 1, 1, 100, 99, 100, 3, 1, 101, 99, 100, 1, 1,
            102, 99, 100, 1, 3, 103, 100, 100, 1, 1, 104, 96, 103, 3, 1, 105, 96, 103, 1, 1, 106, 96,
            103, 1, 3, 107, 103, 103, 1, 1, 108, 103, 102, 3, 1, 109, 103, 102, 1, 1, 110, 103, 102, 1,
            3, 111, 102, 102, 1, 1, 112, 102, 101, 3, 1, 113, 102, 101, 1, 1, 114, 102, 101, 1, 3, 115,
            101, 101, 1, 1, 116, 101, 100, 3, 1, 117, 101, 100, 1, 1, 118, 101, 100, 1, 3, 119, 84, 95,
            2, 1, 120, 84, 95, 1, 2, 121, 95, 95, 1, 1, 122, 95, 94, 2, 1, 123, 95, 94, 1, 2, 124, 94,
            94, 1, 1, 125, 94, 93, 1, 1, 126, 93, 93, 1, 1, 127, 93, 92, 1, 1, 128, 92, 92, 1, 1, 129,
            92, 91, 2, 1, 130, 92, 91, 1, 2, 131, 91, 91, 1, 1, 132, 91, 90, 2, 1, 133, 91, 90, 1, 2
    };

    /**
     * Gives every slot its own zeroed point, so the field-by-field writes later never meet null.
     */
    public FaceWarper () {
        for (int i = 0; i < 106; ++i) {
            landmarks[i] = new PointF();
            landmarks[i].x = 0;
            landmarks[i].y = 0;
        }
        for (int i = 0; i < 134; ++i) {
            warpedPoints[i] = new PointF();
            warpedPoints[i].x = 0;
            warpedPoints[i].y = 0;
        }
        for (int i = 0; i < 212; ++i) {
            outputPoints[i] = new PointF();
            outputPoints[i].x = 0;
            outputPoints[i].y = 0;
        }
    }

    /**
     * Only stores the values; no points are recomputed until the next setLandmarks.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLandmarks(PointF[] landmarks) {
        // Null input returns early and leaves the previous landmarks and outputs as they were.
        if (landmarks == null) {
            return;
        }
        // Keeps the caller's array itself, and several outputPoints entries reference its PointF
        // objects, so later changes made by the caller show through them.
        this.landmarks = landmarks;
        /**
         * 通过两个关键点的加权插值计算补充点
         */
        int count = weightTable.length;
        // Each step reads one five-value row. The weights become floats so the division is not
        // integer division, and every table weight is at least 1, so d + e is never zero.
        for (int i = 0; i < count; i = i + 5) {
            int a = weightTable[i];
            int b = weightTable[i + 1];
            int c = weightTable[i + 2];
            float d = (float)weightTable[i + 3] * 1.0f;
            float e = (float)weightTable[i + 4] * 1.0f;
            float x = (landmarks[b].x * d + landmarks[c].x * e) / (d + e);
            float y = (landmarks[b].y * d + landmarks[c].y * e) / (d + e);
            warpedPoints[a].x = x;
            warpedPoints[a].y = y;
        }
        // Must run after all warpedPoints are filled, because the copy tables and the rotation
        // loops read them.
        updateOutputPoints();
    }

    private void updateOutputPoints() {
        int count = edgeIndexMap.length;
        /**
         * 根据74与77点计算旋转角度，以46点为旋转中心
         * */
        double b = landmarks[74].x * width;
        double c = landmarks[74].y * height;
        double d = landmarks[77].x * width;
        double e = landmarks[77].y * height;
        double f = landmarks[46].x * width;
        double g = landmarks[46].y * height;
        double h = 0;
        // h is minus the angle of the 74→77 line, so rotating by h levels it. If both points share
        // an x, the slope is infinite and atan gives ±π/2.
        h = -Math.atan((e - c) / (d - b));
        // i, j and k, l are landmarks 74 and 77 after rotation by h about landmark 46. i and k
        // stay in pixels, while j and l are divided by height.
        double i = Math.cos(h) * (b - f) - Math.sin(h) * (c - g) + f;
        double j = ((b - f) * Math.sin(h) + (c - g) * Math.cos(h) + g) / height;
        double k = Math.cos(h) * (d - f) - Math.sin(h) * (e - g) + f;
        double l = ((d - f) * Math.sin(h) + (e - g) * Math.cos(h) + g) / height;
        // m is a quarter of the leveled horizontal distance as a fraction of width; for example,
        // points 200 px apart in a 1000 px wide frame give m = 0.05.
        double m = k / width - i / width;
        m *= 0.25;
        // n is a quarter of the leveled vertical gap as a fraction of height, near 0 because the
        // rotation levels the line.
        double n = l - j;
        n *= 0.25;
        // Copies object references, so these outputs follow later writes to warpedPoints.
        for (int i1 = 0; i1 < count; i1 = i1 + 2) {
            int a = edgeIndexMap[i1];
            int b1= edgeIndexMap[i1 + 1];
            outputPoints[a] = warpedPoints[b1];
        }
        // Outputs 70–72 reference landmark objects directly, while 73 stays its own object and
        // receives the midpoint of warpedPoints 50 and 63.
        outputPoints[70] = landmarks[78];
        outputPoints[71] = landmarks[43];
        outputPoints[72] = landmarks[79];
        outputPoints[73].x = (warpedPoints[50].x + warpedPoints[63].x) * 0.5f;
        outputPoints[73].y = (warpedPoints[50].y + warpedPoints[63].y) * 0.5f;

        /**
         * 顶点先旋转，再做位置偏移，最后旋转回原方向
         * */
        int o = interpolationTable.length;

        for (int p = 0; p < o; p = p + 4) {
            int v1 = (int)interpolationTable[p];
            int v2 = (int)interpolationTable[p + 1];
            double v3 = (double)interpolationTable[p + 2];
            double v4 = (double)interpolationTable[p + 3];
            double v5 = warpedPoints[v2].x * width - f;
            double v6 = warpedPoints[v2].y * height - g;
            // Sources 43, 78 and 79 are read from the raw landmarks instead of warpedPoints.
            if (v2 == 43 || v2 == 78 || v2 == 79) {
                v5 = landmarks[v2].x * width - f;
                v6 = landmarks[v2].y * height - g;
            }
            // Rotates the source by h about landmark 46; x stays in pixels and y is divided by
            // height.
            double v7 = Math.cos(h) * v5 - Math.sin(h) * v6 + f;
            double v8 = (v5 * Math.sin(h) + v6 * Math.cos(h) + g) / height;
            // Adds the offset in the leveled frame, with v3 along the line and v4 across it. The y
            // term is multiplied by width/height so equal offsets cover equal pixels. For the
            // first row, with m = 0.05 and width 1000, y moves by 0.304565·0.05·1000 ≈ 15.2 px;
            // both values then return to pixels relative to landmark 46.
            v7 = (v7 / width + m * v3 + n * v4) * width - f;
            v8 = (v8 + (n * v3 - m * v4) * width / height) * height - g;
            // Rotates back by -h about landmark 46, then stores the result as fractions of width
            // and height.
            double v9 = Math.cos(-h) * v7 - Math.sin(-h) * v8 + f;
            double v10 = v7 * Math.sin(-h) + v8 * Math.cos(-h) + g;
            outputPoints[v1].x = (float)v9 / (float)width;
            outputPoints[v1].y = (float)v10 / (float)height;
        }

        int index;
        /** 解析directIndexMap数组，直接引用原始关键点*/
        o = directIndexMap.length;
        for (index = 0; index < o; index = index + 2) {
            int v1 = directIndexMap[index];
            int v2 = directIndexMap[index + 1];
            // Shares the landmark object, so this output follows any later change to that
            // landmark.
            outputPoints[v1] = landmarks[v2];
        }

        /** 解析warpedIndexMap数组，直接引用插值点*/
        o = warpedIndexMap.length;
        for (index = 0; index < o; index = index + 2) {
            int v1 = warpedIndexMap[index];
            int v2 = warpedIndexMap[index + 1];
            outputPoints[v1] = warpedPoints[v2];
        }

        /** 解析contourTable数组，旋转后偏移*/
        o = contourTable.length;
        // Same rotate, offset and rotate-back steps as the interpolation loop, applied to outputs
        // 189–211.
        for (int p = 0; p < o; p = p + 4) {
            int v1 = (int)contourTable[p];
            int v2 = (int)contourTable[p + 1];
            double v3 = (double)contourTable[p + 2];
            double v4 = (double)contourTable[p + 3];
            double v5 = warpedPoints[v2].x * width - f;
            double v6 = warpedPoints[v2].y * height - g;
            // Sources 44 and 80–83 are read from the raw landmarks instead of warpedPoints.
            if (v2 == 44 || v2 == 80 || v2 == 81 || v2 == 82 || v2 == 83) {
                v5 = landmarks[v2].x * width - f;
                v6 = landmarks[v2].y * height - g;
            }
            double v7 = Math.cos(h) * v5 - Math.sin(h) * v6 + f;
            double v8 = (v5 * Math.sin(h) + v6 * Math.cos(h) + g) / height;
            v7 = (v7 / width + m * v3 + n * v4) * width - f;
            v8 = (v8 + (v3 * n - m * v4) * width / height) * height - g;
            double v9 = Math.cos(-h) * v7 - Math.sin(-h) * v8 + f;
            double v10 = v7 * Math.sin(-h) + v8 * Math.cos(-h) + g;
            outputPoints[v1].x = (float)v9 / (float)width;
            outputPoints[v1].y = (float)v10 / (float)height;
        }
        // Must run after the interpolation and direct loops, since it reads outputs 76 and 87 from
        // the first and 113 (landmark 44) from the second. It also overwrites the contour results
        // for 189 and 190.
        outputPoints[189].x = (outputPoints[76].x + outputPoints[113].x) * 0.5f;
        outputPoints[189].y = (outputPoints[76].y + outputPoints[113].y) * 0.5f;
        outputPoints[190].x = (outputPoints[87].x + outputPoints[113].x) * 0.5f;
        outputPoints[190].y = (outputPoints[87].y + outputPoints[113].y) * 0.5f;
    }
}
