package com.zaltatro.android.kuqun.ktvgift.bean;

/**
 * Tracks a count against a fixed milestone interval
 */
public class MilestoneTracker {
    
    /** Current count */
    public int count;
    
    /** Previous count (for detecting milestone crossing) */
    public int previousCount = -1;
    
    /** Milestone interval */
    public int interval;
    
    /** Milestone label text */
    public String label;
    
    /**
     * Check if current count is a milestone
     */
    public boolean isMilestone() {
        // A zero or negative count never counts as a milestone. A zero or negative interval
        // returns early, which also avoids a modulo by zero.
        if (count <= 0 || interval <= 0) return false;
        return count % interval == 0;
    }
    
    /**
     * Check if crossed a milestone from previous count
     */
    public boolean hasCrossedMilestone() {
        // A previousCount below zero, such as the initial -1, means there is no earlier value to
        // compare.
        if (previousCount < 0 || interval <= 0) return false;
        // Tiers come from integer division. With interval 10, going from 9 to 12 moves from tier 0
        // to tier 1. A drop from 12 to 9 is also reported as a crossing.
        int prevTier = previousCount / interval;
        int currTier = count / interval;
        return prevTier != currTier;
    }
}
