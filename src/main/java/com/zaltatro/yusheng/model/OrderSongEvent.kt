/*
 * An empty class that carries no data; only its type matters.
 */
package com.zaltatro.yusheng.model

class OrderSongEvent
