/*
 * Describes one preload job for ClassPreLoader: its run-once name, the packages to scan, the
 * classes to skip and its limits.
 */
package com.zaltatro.dorvatia.preloader

interface PreLoadTask {
    /**
     * 对应module name，如：fxRoom，fxRoomOld
     */
    val taskName: String
    /**
     * 扫描类的package path
     */
    val packageArray: Array<String>
    /**
     * 需要跳过的类
     */
    val blackClasses: String
    /**
     * 单个线程加载类的数量
     */
    val maxClassSize: Int
    /**
     * 最大线程数
     */
    val maxThreadSize: Int
}
