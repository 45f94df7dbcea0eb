package com.zaltatro.dorvatia.modul.mainframe.entity;

/** Declared by CategoryEventListener as the item of a battle click; nothing reads it yet. */
public class BattlePkInfoEntity {
}
