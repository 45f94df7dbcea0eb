package com.zaltatro.shortvideoapp.module.videotemplate.select.kind;

import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of the user's materials for the intelligent selection, shared by the picker pages
 * (MaterialKindLoadedEvent tells that they changed).
 */
public class MaterialKindCollector {
    private static final MaterialKindCollector INSTANCE = new MaterialKindCollector();

    private final List<MaterialKind> kinds = new ArrayList<>();

    public static MaterialKindCollector getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isEmpty() {
        return kinds.isEmpty();
    }

    /** A copy of the kinds. */
    public synchronized List<MaterialKind> getKinds() {
        return new ArrayList<>(kinds);
    }
}
