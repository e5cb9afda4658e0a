package com.lanveza.pangolinsdk;

/**
 * Lifecycle of a single ad, as driven by BannerAd.
 */
public enum AdStatus {
    NONE, // 未加载
    LOADING, // 加载中
    READY, // 准备显示
    RENDERING, // 渲染中
    APPEAR, // 正在显示
    DISAPPEAR // 消失
}
