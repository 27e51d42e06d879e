/*
 * Serializable record holding one album picture's address, which ImageAdapter displays.
 */
package com.alretix.txy.bean;

import java.io.Serializable;

/**
 * 相册图片
 */
public class CarImageBean implements Serializable {
	public String WebImgUrl;
}
