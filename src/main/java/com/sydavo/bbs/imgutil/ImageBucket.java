/*
 * Groups a named list of image items; count is a separate public field, not derived from the list.
 */
package com.sydavo.bbs.imgutil;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
