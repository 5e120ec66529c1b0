package com.sydavo.bbs.imgutil;

/**
 * 相册中的一张图片
 */
public class ImageItem {
}
