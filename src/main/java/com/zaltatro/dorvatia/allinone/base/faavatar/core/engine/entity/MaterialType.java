package com.zaltatro.dorvatia.allinone.base.faavatar.core.engine.entity;

/**
 * The parts of a virtual avatar that a material can dress: the base model and face, and the
 * pieces laid over them.
 */
public enum MaterialType {
    BASIC_MODEL,
    FACE,
    HAIRSTYLE,
    MUSTACHE,
    GLASS,
    EYEBROW,
    EYELID,
    EYELASH
}
