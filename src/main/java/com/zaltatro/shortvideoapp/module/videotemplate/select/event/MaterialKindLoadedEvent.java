package com.zaltatro.shortvideoapp.module.videotemplate.select.event;

/**
 * The material kinds of the picker have been loaded.
 */
public class MaterialKindLoadedEvent {
}
