/*
 * Wraps a nullable JadeSeiData in a plain class without data-class equality.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.event

class JadeSeiDataHolder(val data:JadeSeiData?)
