package com.iflytek.inputmethod.depend.input.aitalk.entities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host's speech result: an id, a confidence, a sentence type, whether it is final,
 * and its slots of candidate words.
 */
public class AitalkResult {
    public final int id;
    public final int confidence;
    public final int type;
    public final boolean isFinal;
    public final List<Slot> slots = new ArrayList<>();

    public AitalkResult(int id, int confidence, int type, boolean isFinal) {
        this.id = id;
        this.confidence = confidence;
        this.type = type;
        this.isFinal = isFinal;
    }

    public void addSlot(String name, int count, int[] ids, String[] words, int confidence) {
        slots.add(new Slot(name, count, ids, words, confidence));
    }

    /**
     * The first word of each slot, joined.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Slot slot : slots) {
            if (slot.words != null && slot.words.length > 0 && slot.words[0] != null) {
                sb.append(slot.words[0]);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "AitalkResult{text=" + getText() + ", final=" + isFinal + ", slots=" + slots + "}";
    }

    public static class Slot {
        public final String name;
        public final int count;
        public final int[] ids;
        public final String[] words;
        public final int confidence;

        Slot(String name, int count, int[] ids, String[] words, int confidence) {
            this.name = name;
            this.count = count;
            this.ids = ids;
            this.words = words;
            this.confidence = confidence;
        }

        @Override
        public String toString() {
            return Arrays.toString(words);
        }
    }
}
