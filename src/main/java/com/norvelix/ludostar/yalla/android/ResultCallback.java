package com.norvelix.ludostar.yalla.android;

/**
 * 通用结果回调类
 *
 * @param <T> 返回数据模型
 */
public interface ResultCallback<T> {
  /**
   * @param error 错误码
   * @param msg   错误信息
   * @param data  数据
   */
  void onResult(int error, String msg, T data);

}
