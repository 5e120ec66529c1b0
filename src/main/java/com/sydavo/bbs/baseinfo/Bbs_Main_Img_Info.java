/*
 * Pairs an image path with its description text, as a plain holder with getters and setters.
 */
package com.sydavo.bbs.baseinfo;

public class Bbs_Main_Img_Info {

	String ImgPath;
	String ImgDes;
	public String getImgPath() {
		return ImgPath;
	}
	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}
	public String getImgDes() {
		return ImgDes;
	}
	public void setImgDes(String imgDes) {
		ImgDes = imgDes;
	}
	
	
}
