package com.zaltatro.shortvideo.common.base;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

import java.util.List;

/**
 * Puts a downloaded template on a session whose materials were already merged (its audio, its
 * unzipped resource folder) and opens the edit page for it.
 */
public class TemplateApplier {
    /** Extra of the edit page intent: the effect type the import asked for. */
    public static final String KEY_EFFECT_TYPE = "key_effect_type";

    public static boolean applyTemplate(Context context, RecordSession session, List<ImportMaterial> materials,
                                        BeatEntity template, int effectType) {
        if (session == null || template == null) {
            return false;
        }
        session.setBeatEntity(template);
        if (template.audio != null) {
            session.setAudioEntity(template.audio);
        }
        if (template.res != null) {
            session.setBeatTemplatePath(template.res.localPath);
        }
        Bundle extras = new Bundle();
        extras.putInt(KEY_EFFECT_TYPE, effectType);
        return EditPageLauncher.launch(context, session, materials, null, 1, null, extras);
    }
}
