/*
 * Empty class with no members, constructor parameters or supertype.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model

class StarHolder
