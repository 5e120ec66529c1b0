package com.sydavo.bbs;

/**
 * 发帖请求的回调类型，PostThreadHtt.HH_HttpPost 以返回值交回结果，不调用它
 */
public interface postBack
{
}
