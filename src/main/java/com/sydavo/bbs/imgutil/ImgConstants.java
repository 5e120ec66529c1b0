/*
 * Collects constants for the image screens: a compile-time developer switch, two string keys for
 * passing an image position and a fragment index, and a fixed array of remote image addresses. The
 * array reference is final, but its elements can still be overwritten one by one.
 */
package com.sydavo.bbs.imgutil;

public class ImgConstants {

    public static class Config {

        /**
         * As a static final false, branches guarded by it can be removed at compile time, so
         * changing it takes a rebuild.
         */
        public static final boolean DEVELOPER_MODE = false;

    }

    /**
     * Keys for values passed between screens. Sender and receiver must use the same string, so
     * renaming one breaks the lookup.
     */
    public static class Extra {
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
        public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
    }

    /**
     * Fifteen fixed remote image addresses read by position 0 to 14; an index past 14 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] IMAGES = new String[]{
            "http://b.hiphotos.baidu.com/image/pic/item/4034970a304e251ff45382c2a486c9177f3e5367.jpg",
            "http://d.hiphotos.baidu.com/image/pic/item/b3fb43166d224f4ac3e415290af790529822d18f.jpg",
            "http://d.hiphotos.baidu.com/image/pic/item/dbb44aed2e738bd40863d40ba28b87d6277ff94e.jpg",
            "http://b.hiphotos.baidu.com/image/pic/item/1b4c510fd9f9d72a99167627d72a2834349bbb9e.jpg",
            "http://h.hiphotos.baidu.com/image/pic/item/8b82b9014a90f603dc14fa7d3a12b31bb051ed60.jpg",
            "http://c.hiphotos.baidu.com/image/pic/item/63d9f2d3572c11df7b93d919602762d0f703c24e.jpg",
            "http://c.hiphotos.baidu.com/image/pic/item/a8014c086e061d95c0e2510278f40ad162d9ca60.jpg",
            "http://h.hiphotos.baidu.com/image/w%3D230/sign=715054022b381f309e198aaa99014c67/7acb0a46f21fbe09841ca52e68600c338744ad4e.jpg",
            "http://h.hiphotos.baidu.com/image/pic/item/4afbfbedab64034fe7b0a43cacc379310a551d8e.jpg",
            "http://f.hiphotos.baidu.com/image/w%3D230/sign=9f17a1d9542c11dfded1b82053266255/6159252dd42a2834c955503158b5c9ea15cebf1d.jpg",
            "http://h.hiphotos.baidu.com/image/w%3D230/sign=b418d181a51ea8d38a227307a70b30cf/38dbb6fd5266d0168ec6f812942bd40735fa3528.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/64380cd7912397ddb48bfe3e5a82b2b7d0a2871d.jpg",
            "http://c.hiphotos.baidu.com/image/pic/item/54fbb2fb43166d22adb073ae452309f79152d2c1.jpg",
            "http://a.hiphotos.baidu.com/image/pic/item/0b46f21fbe096b6306de386a0f338744eaf8acc1.jpg",
            "http://b.hiphotos.baidu.com/image/pic/item/3801213fb80e7bec7d5765db2c2eb9389b506b7e.jpg"
    };
}
