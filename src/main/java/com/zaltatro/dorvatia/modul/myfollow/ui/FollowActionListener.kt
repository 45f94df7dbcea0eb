/*
 * Callback for a user's follow status change, given as an int.
 */
package com.zaltatro.dorvatia.modul.myfollow.ui

interface FollowActionListener {
    fun onFollowChanged(userId: Long, status: Int)
}
